/*
 * Handles rewarded video callbacks and shows a short toast for each one when log output is on. A
 * reward passes its amount to a get_reward method through GameBridge.invokeStatic. Closing clears
 * RewardedVideoManager.isLoaded, requests the next ad, and in mode 1 calls
 * GameBridge.onRewardClosed. Load success and load failure reset the manager's isLoading flag,
 * which requestAd sets before each load, and success also sets isLoaded.
 */
package DraraNix;

import android.content.Context;
import android.widget.Toast;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.GameBridge;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * リワード動画のイベントを補足するリスナクラス
 */

public final class RewardedVideoEventListener implements RewardedVideoAdListener {

    // リワードイベント時に呼ばれる
    @Override
    public final void onRewarded(RewardItem reward) {
        // 動画視聴が完了したので報酬を Target に渡す

        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad triggered reward ::: " + reward.getAmount() + " coins got !",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }



        // The reward amount is what gets passed on; for example, a reward of 50 leads to
        // get_reward(50).
        int id = reward.getAmount();



        // The int is boxed into the Object array and matched against the int.class parameter type
        // given alongside it.
        GameBridge.invokeStatic(
            "com.talrinia.common.GameMenu",
            "get_reward",new Class[]{int.class},new Object[]{id}
        );

    }

    // リワード広告が閉じた時に呼ばれる
    @Override
    public final void onRewardedVideoAdClosed() {
        // リワード広告をロードし直す

        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad closed.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
        AppUtils.NSLog( " Ad close/ " );
        try {
            // isLoaded is cleared before the request, so it stays false if requestAd throws.
            RewardedVideoManager.isLoaded = false;
            RewardedVideoManager.requestAd();
        } catch (Exception ex) {
            AppUtils.NSLog("error_reward:" + ex.getLocalizedMessage());
        } finally {
            // Placed in finally so the game is told even when reloading fails; in mode 2 the ad
            // closes without this call.
            if( RewardedVideoManager.adMode == 1 )
            {
                GameBridge.onRewardClosed();
            }
        }
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int i) {

        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad failed to load.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
        // Only isLoading is cleared, which lets a later request start.
        RewardedVideoManager.isLoading = false;
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad left application.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad loaded.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
        // Both flags change together, so a loaded ad is never also reported as still loading.
        RewardedVideoManager.isLoaded = true;
        RewardedVideoManager.isLoading = false;

    }

    @Override
    public final void onRewardedVideoAdOpened() {
        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad opened.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
    }

    @Override
    public final void onRewardedVideoStarted() {

        if( AppUtils.is_log_output() )
        {
            Context context = AppUtils.context;

            Toast toast = Toast.makeText(
                    context,
                    "Ad started.",
                    Toast.LENGTH_SHORT
            );

            toast.show();
        }
    }
}
