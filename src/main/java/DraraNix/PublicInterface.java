package DraraNix;

import android.content.Context;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.BannerHost;

/**
 * Static entry points that send banner and interstitial setup to AdmobManager and keep the banner
 * view across pause, resume and release.
 */
public class PublicInterface {

    // バナー広告を初期化する。
    public static void init_banner(Context c,int type) {
        // 常にフッターの点だけを考慮する。
        AdmobManager.loadBanner(c);
    }

    // 動画を初期化する。
    public static void init_inter(Context c) {
        AdmobManager.loadInterstitial(c);
    }

    // バナーリソース開放
    public static void  release_banner()
    {
        // Also clears BannerHost.bannerContainer; after a release, resume_banner finds a null view
        // and builds a fresh banner.
        if( AdmobManager.bannerView != null )
        {
            AdmobManager.bannerView.pause();
            AdmobManager.bannerView.destroy();
            AdmobManager.bannerView = null;
            BannerHost.bannerContainer = null;
        }
    }

    // バナー画面復帰
    public static void  resume_banner()
    {
        if( AdmobManager.bannerView != null )
        {
            AdmobManager.bannerView.resume();
            AppUtils.NSLog( " ban try to resume ! " );
        }
        else
        {
            AppUtils.NSLog( " create new ban and load ! " );
            // A new banner is built with the app-wide context whenever none exists, either because
            // it was released or because it was never created.
            AdmobManager.loadBanner( AppUtils.context );
        }
    }
}
