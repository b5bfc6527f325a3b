/*
 * Keeps a static flag saying whether an active network is connected, refreshed by check. It also
 * keeps a per-install random id stored in the default preferences.
 */
package com.talrinia.turboforce;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.UUID;

public class NetworkInfo {

    private static final String KEY_UID = "key_uid";

    public static boolean isNetOK = false;

    public static void check(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = manager.getActiveNetworkInfo();
        // No active network counts as offline, and so does a network that exists but is not
        // connected.
        isNetOK = active != null && active.isConnected();
    }

    // a random id, made once and kept in the preferences
    public static String getUID() {
        // getPreferences returns null before the application context is set, so this must run
        // after application start.
        SharedPreferences preferences = BannerHost.getPreferences();
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            // The first call makes and stores a random UUID; each later call reads the same value
            // back.
            uid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
