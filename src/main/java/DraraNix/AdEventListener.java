/*
 * Receives banner and interstitial ad callbacks from the Google Mobile Ads SDK and logs each one
 * with a prefix picked from the ad type given to the constructor. A closed interstitial starts
 * loading the next one through AdmobManager. A loaded footer banner is passed to
 * BannerHost.showBanner, with a toast first when log output is on.
 */
package DraraNix;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.BannerHost;
import com.google.android.gms.ads.AdListener;

// 広告表示のイベント処理
final class AdEventListener extends AdListener
{


    private String strPrefix;
    private int adType;
    // 広告の状態変化をキャッチ（1: フッター, 2: ヘッダー, 3: インタースティシャル）
    public AdEventListener(int type) {
        super();
        // Types other than 1, 2 or 3 leave strPrefix null, so their log lines start with the text
        // "null".
        this.adType = type;
        // inter もある；


        switch (adType) {
            case 1:
                strPrefix = "footer ";
                break;
            case 2:
                strPrefix = "header ";
                break;
            case 3:
                strPrefix = "inter ";
                break;
        }
    }
    @Override final public void onAdClicked() {AppUtils.NSLog(strPrefix + "AdClicked!");}
    @Override final public void onAdClosed() {
        AppUtils.NSLog(strPrefix + "adm AdClosed!");

        // Reloading on close keeps an interstitial fetched after each dismissal; loadInterstitial
        // puts a fresh instance in AdmobManager.interstitialView.
        if( adType == 3 )
        {
            AdmobManager.loadInterstitial(
                    AppUtils.context
            );
        }
    }

    @Override final public void onAdFailedToLoad(int errorCode) {AppUtils.NSLog(strPrefix +  "adm AdFailedToLoad!");}
    @Override final public void onAdImpression() {AppUtils.NSLog(strPrefix + "AdImpression!");}
    @Override final public void onAdLeftApplication() {
        AppUtils.NSLog(strPrefix + "adm AdLeftApplication!");
    }
    @Override final public void onAdLoaded() {

        // Type 2 only has a prefix; a header load does nothing here, and only footer banners are
        // attached.
        if( adType == 1 ) {
            if (AppUtils.is_log_output()) {
                Log.i("myinfo2020", "adm ban AdLoaded!");
                Context context = AppUtils.context;
                String message = "ban received";

                Toast toast = Toast.makeText( context, message, Toast.LENGTH_LONG );
                toast.show();
            }

            // Passes the shared view that loadBanner stored before it registered this listener and
            // started the load.
            BannerHost.showBanner(
                AdmobManager.bannerView
            );

        }
        else if( adType == 3){
            AppUtils.NSLog(strPrefix + "adm inter AdLoaded!");
        }

    }
    @Override  final public void onAdOpened() {
        AppUtils.NSLog(strPrefix +  "adm AdOpened!");
    }
}
