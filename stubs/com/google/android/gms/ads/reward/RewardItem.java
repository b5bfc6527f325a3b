/*
 * Stand-in for the ad SDK's reward (ad service that can't be had here).
 */
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
