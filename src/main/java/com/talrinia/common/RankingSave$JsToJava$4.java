package com.talrinia.common;

// server result 1003: wrong password
class RankingSave$JsToJava$4 implements Runnable {
    @Override
    public void run() {
        RankingSave.setDialogMode(RankingSave.CASE_CREATE, RankingSave.ERROR_PASSWORD_WRONG);
    }
}
