package com.talrinia.common;

// server result 1001: the user id exists
class RankingSave$JsToJava$2 implements Runnable {
    @Override
    public void run() {
        RankingSave.setDialogMode(RankingSave.CASE_CREATE, RankingSave.ERROR_USER_ID_EXISTS);
    }
}
