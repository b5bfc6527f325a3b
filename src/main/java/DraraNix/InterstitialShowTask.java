package DraraNix;

import com.talrinia.turboforce.AppUtils;

/**
 * Runs on the main thread and shows the current interstitial only if it has finished loading, then
 * records the show time; any exception, including a null interstitialView, is caught and logged.
 */
final class InterstitialShowTask implements Runnable
{
    @Override
    final
    public void run() {
        try {


            if (!AdmobManager.interstitialView.isLoaded()) {
                AppUtils.NSLog("adm not Loaded! ");
            }else {
                AdmobManager.interstitialView.show(); // フルスクリーン広告を表示
                // 表示をしたので、最後に表示した時を記録する。
                AdmobManager.recordShowTime();
            }
        }catch (Exception e)
        {
            AppUtils.NSLog("adm error001:" + e.getMessage());
        }
    }
}
