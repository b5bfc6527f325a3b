package com.talrinia.common;

// server result 1000: saved
class RankingSave$JsToJava$1 implements Runnable {
    @Override
    public void run() {
        RankingSave.setDialogMode(RankingSave.CASE_SAVED, RankingSave.ERROR_NONE);
    }
}
