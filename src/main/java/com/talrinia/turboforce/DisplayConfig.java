package com.talrinia.turboforce;

import com.talrinia.common.GameApp;

// this game's settings, and the two flags of the loading run
public class DisplayConfig {

    // production ad unit ids (placeholders)
    public static String[] interstitialUnitIds = {"ca-app-pub-0000000000000000/0000000000"};
    public static String[] bannerUnitIds = {"ca-app-pub-0000000000000000/0000000000"};
    public static String[] rewardUnitIds = {"ca-app-pub-0000000000000000/0000000000"};
    public static String[] rewardUnitIdsAlt = {"ca-app-pub-0000000000000000/0000000000"};

    // true while the loading sequence runs
    public static boolean isLoading = false;
    // set to end the loading sequence at its next tick
    public static boolean stopRequested = false;

    public static int loadSteps = 10;
    public static int pressStartStep = 3;
    public static boolean loadForHiscore = true;
    public static String romName = "turbofrc";
    // 0 landscape, 1 portrait
    public static int orientation = 0;
    public static int rewardCoinTarget = 5;
    public static boolean pauseSuppressed = false;
    public static int fontScaleType = 0;
    public static int scoreType = GameApp.LAST_4_BYTES;
    public static int minimumScore = 1000;
    public static boolean canSurvival = true;
}
