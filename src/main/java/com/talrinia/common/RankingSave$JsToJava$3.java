package com.talrinia.common;

// server result 1002: the user id does not exist
class RankingSave$JsToJava$3 implements Runnable {
    @Override
    public void run() {
        RankingSave.setDialogMode(RankingSave.CASE_CREATE, RankingSave.ERROR_USER_ID_NOT_EXISTS);
    }
}
