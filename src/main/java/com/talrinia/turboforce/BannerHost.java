/*
 * Holds the title screen's banner container and gives out the app's default shared preferences.
 * Both rely on static state that other code sets before these methods are used.
 */
package com.talrinia.turboforce;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class BannerHost {

    // the title screen's banner container
    public static ViewGroup bannerContainer;

    // adds the loaded banner to the container once
    public static void showBanner(AdView banner) {
        // The call does nothing if no container has been set, no banner is passed, or the banner
        // already has a parent. Android throws if a view that has a parent is added again.
        if (bannerContainer == null || banner == null || banner.getParent() != null) {
            return;
        }
        bannerContainer.addView(banner);
    }

    public static SharedPreferences getPreferences() {
        // Returns null until the application has stored its context, so callers must not run that
        // early.
        if (AppUtils.context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(AppUtils.context);
    }
}
