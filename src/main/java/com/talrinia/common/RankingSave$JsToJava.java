package com.talrinia.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.talrinia.turboforce.AppUtils;

class RankingSave$JsToJava {
    @JavascriptInterface
    public static void getDataMode(String str) {
        AppUtils.NSLog("getDataMode:" + str);
        String result;
        try {
            result = str.split("\\|")[0];
        } catch (Exception e) {
            AppUtils.NSLog("getDataMode error:" + e.getMessage());
            result = null;
        }
        if ("1000".equals(result)) {
            new Handler(Looper.getMainLooper()).post(new RankingSave$JsToJava$1());
        } else if ("1001".equals(result)) {
            new Handler(Looper.getMainLooper()).post(new RankingSave$JsToJava$2());
        } else if ("1002".equals(result)) {
            new Handler(Looper.getMainLooper()).post(new RankingSave$JsToJava$3());
        } else if ("1003".equals(result)) {
            new Handler(Looper.getMainLooper()).post(new RankingSave$JsToJava$4());
        }
    }
}
