/*
 * Sets up the single rewarded video ad object and loads ads from one of two unit ID lists, chosen
 * by adMode. initialize must run before loadForMode, requestAd or show, because they use
 * rewardedVideoAd; it picks the test or DisplayConfig lists and registers the shared listener. The
 * listener updates isLoading and isLoaded and calls requestAd again after each close.
 */
package DraraNix;

import android.content.Context;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Random;

// 報酬動画のマネージャー
public final class RewardedVideoManager {

    // 現在ロードされているユニットIDリスト
    private static String[] videoUnitIds;
    /**
     * Alternate list, used when adMode is 2.
     */
    private static String[] videoUnitIdsAlt;

    // テスト用のユニットID
    private static String testRewardUnitId1 = "ca-app-pub-3940256099942544/5224354917";
    private static String testRewardUnitId2 = "ca-app-pub-3940256099942544/5224354917";
    private static String testRewardUnitId3 = "ca-app-pub-3940256099942544/5224354917";
    private static String[] testUnitIds = {
            testRewardUnitId1,
            testRewardUnitId2,
            testRewardUnitId3
    };

    private static String appId;

    // 擬似乱数を生成
    private static Random random = new Random();


    // リワード動画のイベントを受け取るリスナのインスタンス
    private static RewardedVideoEventListener rewardedListener = new RewardedVideoEventListener();

    // リワード広告用のインスタンス
    public static RewardedVideoAd rewardedVideoAd;

    public static boolean isLoading = false;

    /**
     * 1 selects videoUnitIds and 2 selects videoUnitIdsAlt; any other value makes requestAd load
     * nothing.
     */
    public static int adMode = 1;
    /**
     * Written by the listener: set true when an ad loads and false when an ad closes.
     */
    public static boolean isLoaded = false;

    // 初期化
    public static void initialize(){

        // ユニットIDの初期化
        // 本番テストの切り分け
        if (AppUtils.is_admob_test()) {
            appId = "ca-app-pub-3940256099942544~3347511713";
            videoUnitIds = testUnitIds;
            videoUnitIdsAlt = testUnitIds;
        } else {
            appId = "ca-app-pub-0000000000000000~0000000000";
            videoUnitIds = DisplayConfig.rewardUnitIds;
            videoUnitIdsAlt = DisplayConfig.rewardUnitIdsAlt;
        }

        MobileAds.initialize(
                AppUtils.context,
                appId
        );

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(
                AppUtils.context // Context
        );

        // リワードイベント補足用リスナを登録
        rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);

    }

    // リワードロード準備
    public static void loadForMode(Context context, int mode){
        // The stored mode also controls the reload after a close and whether the close notifies
        // the game.
        adMode = mode;
        requestAd();
    }

    public static void show() {
        // Calls show without checking isLoaded itself.
        rewardedVideoAd.show();  // 広告表示
    }

    // 広告をリクエスト
    static void requestAd() {
        // リワード動画の読み込み
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set before the load call; the listener clears it when the load succeeds or fails.
        isLoading = true;
        if (adMode == 1) {
            rewardedVideoAd.loadAd(
                    videoUnitIds[random.nextInt(videoUnitIds.length)],
                    adRequest
            );
        } else if (adMode == 2) {
            rewardedVideoAd.loadAd(
                    videoUnitIdsAlt[random.nextInt(videoUnitIdsAlt.length)],
                    adRequest
            );
        } else {
            // Unknown modes clear the flag at once, because no load was started.
            isLoading = false;
        }
    }
}
