/*
 * Base for the Robolectric UI tests. Its helpers drive the real activities through the manifest's
 * launch intent, button clicks and synthetic touches. They also advance the main looper's clock so
 * posted loading steps and delays run. Subclasses chain them: openTitle, then openGame with the
 * title activity, then chooseMode, then touch or click on controls.
 */
package com.talrinia.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.GameSceneActivity;
import com.talrinia.turboforce.MainActivity;
import com.talrinia.turboforce.NetworkInfo;
import com.talrinia.turboforce.R;

import DraraNix.AdmobManager;
import DraraNix.RewardedVideoManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

// Starts the app's screens as a user would; the app keeps its state in static fields, which
// outlive each test's application, so they are set back before each test.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void resetStaticState() {
        // A loading run left from an earlier test would otherwise keep isLoading true, or end the
        // next run at its first tick.
        DisplayConfig.isLoading = false;
        DisplayConfig.stopRequested = false;
        // Landscape is the default; tests that need portrait set 1 before opening the game screen.
        DisplayConfig.orientation = 0;
        GameApp.mame4droid = null;
        GameApp.state_emu = 0;
        GameApp.isPlayerSelect = false;
        GameApp.isModeSelect = false;
        // Menu and indicators are released as onDestroy would release them, because tests do not
        // always destroy their activities.
        GameMenu.release_menu();
        GameMenu.reset_reward();
        InputIndicator.indicator_free();
        InputIndicator.isButtonAAutoOn = false;
        // Ad managers start unloaded, so each test sees its own loads.
        RewardedVideoManager.isLoaded = false;
        RewardedVideoManager.isLoading = false;
        AdmobManager.bannerView = null;
        AppUtils.admobOn = true;
        AppUtils.toShowAdmob = false;
        NetworkInfo.isNetOK = false;
        RankingSave.sharedPreferences = GameApp.sharedPreferences;
        RankingSave.loading = false;
        RankingSave.isScoreProcessing = false;
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within the given time, moving the fake clock
        // forward. chooseMode waits 60000 ms for the loading sequence to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the manifest's launcher activity
    static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the installed package, so openTitle starts the activity that the manifest
        // marks as launcher, with its category.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static ActivityController<MainActivity> openTitle() {
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
    }

    // presses the title screen's start button and opens the game screen it asks for
    static ActivityController<GameSceneActivity> openGame(MainActivity title) {
        title.findViewById(R.id.btn_start).performClick();
        // Robolectric only records the intent from the click and does not launch it, so the game
        // screen is built here from the recorded intent.
        Intent intent = shadowOf(title).getNextStartedActivity();
        return Robolectric.buildActivity(GameSceneActivity.class, intent).setup();
    }

    // presses a mode button and waits until the loading sequence is over
    static void chooseMode(GameSceneActivity game, int modeButtonId) {
        game.findViewById(modeButtonId).performClick();
        idle(60000);
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment at (0, 0). The A+ button reacts through a touch
        // listener that consumes events rather than through clicks, so it needs this instead of
        // performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
