/*
 * Holds the static banner and interstitial ad objects and picks a random ad unit ID for each load,
 * from fixed test lists or DisplayConfig lists depending on AppUtils.is_admob_test(). loadBanner
 * and loadInterstitial build new ad objects wired to the shared AdEventListener instances.
 * tryShowInterstitial allows a show at most once per 180 seconds, using a timestamp in
 * BannerHost's SharedPreferences. It posts an InterstitialShowTask to the main thread, and that
 * task calls recordShowTime after a successful show.
 */
package DraraNix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.BannerHost;
import com.talrinia.turboforce.DisplayConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

// AdMob 広告サービスプロバイダー

public final class AdmobManager {

    /**
     * Replaced on every loadBanner call; PublicInterface reads it to pause, resume and release the
     * banner.
     */
    public static AdView bannerView; // バナー広告
    public static InterstitialAd interstitialView; // フルスクリーン広告

    // ユニットIDリスト

    // バナーで使用中のユニットIDリスト
    private static String[] currentUnitIds;
    // intestitial のユニットIDリスト
    private static String[] interstitialUnitIds;
    private static String[] testInterstitialUnitIds = {
            "ca-app-pub-3940256099942544/1712485313",
            "ca-app-pub-3940256099942544/4411468910",
            "ca-app-pub-3940256099942544/5135589807"
    };
    /**
     * Banner list used in test mode; loadBanner draws one entry at random on each call.
     */
    public static String[] bannerUnitIds = {
            "ca-app-pub-3940256099942544/6300978111",
            "ca-app-pub-3940256099942544/6300978111",
            "ca-app-pub-3940256099942544/6300978111"
    };


    // イベントのシンクを受け取るリスナのインスタンス（1: フッター, 3: インタースティシャル）
    private static AdEventListener bannerListener = new AdEventListener( 1 );
    /**
     * One listener per ad type is shared by every ad object this class creates.
     */
    private static AdEventListener interstitialListener = new AdEventListener( 3 );

    // 擬似乱数を生成
    private static Random random = new Random();

    static {

        // テスト/本番でユニットIDリストを切り替え
        String status;
        // The static block runs once, on first use of the class, so the interstitial list is fixed
        // for the process, while the banner list is chosen again on each loadBanner call.
        if (AppUtils.is_admob_test()) {
            interstitialUnitIds = testInterstitialUnitIds;
            status = " admob テスト！！！ ";
        } else {
            interstitialUnitIds = DisplayConfig.interstitialUnitIds;
            status = " admob 本番　！！！ ";
        }

        AppUtils.NSLog(status);

        AppUtils.NSLog(" GoogleAds initialize :" + interstitialUnitIds.length);

    }

    // バナーを生成する
    public static void loadBanner(Context c){

        // The old view is destroyed before the field is overwritten so that its resources are
        // released.
        if(bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }

        // AdView のインスタンス初期化
        bannerView = new AdView(c);

        // Footer 広告の読み込み
        AdRequest adRequest = new AdRequest.Builder().build();

        // AdMob ユニットIDの抽選
        currentUnitIds = AppUtils.is_admob_test() ? bannerUnitIds : DisplayConfig.bannerUnitIds;
        // nextInt(length) returns 0 to length-1; for three entries it picks index 0, 1 or 2, and
        // an empty array makes nextInt throw IllegalArgumentException.
        String unitId = currentUnitIds[random.nextInt(currentUnitIds.length)];

        // An empty entry returns here after bannerView already holds the new AdView, which has no
        // unit ID and no load started.
        if( unitId.length() == 0 )
        {
            AppUtils.NSLog( "no ban as unit is empty" );
            return;
        }
        bannerView.setAdUnitId(unitId);
        bannerView.setAdSize(AdSize.BANNER); // 取得するサイズの設定

        // バナーの状態を取得するためリスナの登録
        bannerView.setAdListener(bannerListener);
        // Loading runs asynchronously; the view is shown from AdEventListener.onAdLoaded.
        bannerView.loadAd(adRequest); //広告の読み込み開始

    }

    // フルスクリーン広告を表示する
    public static boolean tryShowInterstitial() {

        // Zero means no show has been recorded; it is also the result when preferences are missing
        // or hold no entry.
        long last_time = 0L;

        // 摩擦回避の為時間を見て表示するかどうかを決める。
        if( BannerHost.getPreferences() != null )
        {
            last_time = BannerHost.getPreferences().getLong(
                "KEY_LAST_SHOW",0L
            );
        }
        boolean flag;

        // 未記録、または前回表示から 180 秒以上経過していれば表示可能
        if(last_time == 0L) {
            flag = true;
        }
        else {
            long elapsed = System.currentTimeMillis() -last_time;

            // Example: a show recorded 100000 ms ago gives 100000 < 180000, so this is false; at
            // 180000 ms or more a show is allowed.
            flag = elapsed >= 180000L;
        }

        if( !flag )
        {
            AppUtils.NSLog("ADM 時間足りない！");
            return false;
        }

        // 時間充足の場合表示
        new Handler(Looper.getMainLooper()).post(new InterstitialShowTask());

        // True means the show task was queued, even if the task later finds no loaded ad and shows
        // nothing.
        return true;

    }

    /**
     * Writes the current time under KEY_LAST_SHOW, the key tryShowInterstitial reads; apply writes
     * asynchronously. Without preferences nothing is stored, so later checks read 0 and allow a
     * show.
     */
    public static void recordShowTime()
    {

        // SharedPreferences データを更新
        if( BannerHost.getPreferences() != null )
        {
            SharedPreferences.Editor editor = BannerHost.getPreferences().edit();
            editor.putLong( "KEY_LAST_SHOW", System.currentTimeMillis() );
            editor.apply();
        }

    }

    // フルスクリーン広告を生成する
    public static void loadInterstitial(Context c){

        //  インタースティシャル生成
        AdRequest adRequest = new AdRequest.Builder().build();
        // The nested finally blocks make construction and then loadAd run even when an earlier
        // step throws; each step logs its own error tag.
        try
        {
            if(interstitialView != null) {
                // Only drops the reference; the old interstitial is not destroyed.
                interstitialView = null;
            }

            System.gc();
        }catch (Exception e)
        {
            AppUtils.NSLog("init_inter error001:" + e.getMessage());
        }finally
        {
            try{
                interstitialView = new InterstitialAd(c);
                // Draws from the list set in the static block, in the same way as the banner pick.
                interstitialView.setAdUnitId(interstitialUnitIds[random.nextInt(interstitialUnitIds.length)]);
                interstitialView.setAdListener(interstitialListener);
            }catch (Exception e){
                AppUtils.NSLog("init_inter error002:" + e.getMessage());
            }finally {
                try {
                    // The field is null only when the constructor threw, because it was cleared
                    // just before.
                    if(interstitialView !=null)
                    {
                        interstitialView.loadAd(adRequest);
                    }
                }catch (Exception e)
                {
                    AppUtils.NSLog("init_inter error003:" + e.getMessage());
                }
            }
        }

    }
}
