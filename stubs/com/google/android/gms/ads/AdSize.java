/*
 * Stand-in for the ad SDK's banner size (ad service that can't be had here).
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
