package com.talrinia.common;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.ServerConfig;

import java.util.Locale;

public class RankingRead {

    // loads the ranking page of the type, the user's own when mine, into the title screen
    public static void tryToGetRanking(boolean mine, int type) {
        String userId = mine ? RankingSave.sharedPreferences.getString(RankingSave.KEY_USER_ID, "") : "";
        WebView rankingView = RankingSave.activityTop.findViewById(AppUtils.getResourceId("webview_ranking", "id"));
        rankingView.loadUrl(String.format(Locale.US, ServerConfig.rankingUrlFormat, type, Uri.encode(userId)));
        rankingView.setVisibility(View.VISIBLE);
    }
}
