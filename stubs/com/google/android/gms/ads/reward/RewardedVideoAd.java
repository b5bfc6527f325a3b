/*
 * Stand-in for the ad SDK's rewarded ad (ad service that can't be had here): a load with a unit
 * id reports loaded on the main looper; showing a loaded ad reports opened, started, rewarded
 * (REWARD_AMOUNT coins, as the ad unit would be set up on the ad server) and closed, and the ad
 * is then no longer loaded; showing an unloaded ad does nothing.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public static final int REWARD_AMOUNT = 10;

    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (adUnitId == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem("coins", REWARD_AMOUNT));
            listener.onRewardedVideoAdClosed();
        }
    }
}
