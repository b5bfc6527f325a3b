package com.talrinia.common;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.ServerConfig;

public class RankingSave$MyWebviewClientSave extends WebViewClient {
    @Override
    public void onPageFinished(WebView webView, String str) {
        AppUtils.NSLog(" my saving load finish ");
        RankingSave.loading = false;
        webView.loadUrl("javascript:" + String.format("window.runjs.getDataMode(%s)", new Object[]{"document.getElementsByTagName('result0')[0].innerHTML"}));
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        AppUtils.NSLog("onReceivedError:" + str);
        RankingSave.loading = false;
        RankingSave.setDialogMode(1, 1010);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        httpAuthHandler.proceed(ServerConfig.authUser, ServerConfig.authPassword);
    }
}
