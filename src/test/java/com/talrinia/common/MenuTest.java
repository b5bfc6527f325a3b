/*
 * Robolectric tests of the game screen's pause menu, reward ad and input indicators. Each drives
 * the title and game activities through GameTestBase and checks views, emulator pad data and
 * static state. The first test covers cancel, restart, and exit with the interstitial and its
 * spacing. The second covers training mode's watch-ad coin and continue. The third covers the
 * direction, touch, button and auto-fire indicators in landscape and portrait.
 */
package com.talrinia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.seleuco.mame4droid.Emulator;
import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.BannerHost;
import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.GameSceneActivity;
import com.talrinia.turboforce.MainActivity;
import com.talrinia.turboforce.R;

import DraraNix.AdmobManager;
import DraraNix.RewardedVideoManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends GameTestBase {

    private static TextView item(GameSceneActivity game, int id) {
        return game.findViewById(id);
    }

    private static long lastInterstitial() {
        // The time stored when an interstitial was last shown, or 0 if none has been.
        return BannerHost.getPreferences().getLong("KEY_LAST_SHOW", 0L);
    }

    @Test
    public void pauseMenuCancelsRestartsAndExitsToTheInterstitial() {
        ActivityController<MainActivity> title = openTitle();
        GameSceneActivity game = openGame(title.get()).get();
        // Mode button 3 is free play, as the menu title checked below shows.
        chooseMode(game, R.id.btn_mode3);
        View menu = game.findViewById(R.id.frame_menu);
        View menuButton = game.findViewById(R.id.frame_input_indicator);

        menuButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Opening the menu pauses the emulator, and item 2 is hidden in free play.
        assertTrue(Emulator.isPaused());
        assertEquals("MODE:FREE PLAY", item(game, R.id.txt_menu_title).getText().toString());
        assertEquals(View.INVISIBLE, item(game, R.id.txt_menuitem_02).getVisibility());
        // Item 5 cancels: the menu hides and emulation resumes.
        touch(item(game, R.id.txt_menuitem_05));
        assertEquals("cancel", View.INVISIBLE, menu.getVisibility());
        assertFalse(Emulator.isPaused());

        menuButton.performClick();
        // Item 1 restarts and runs the loading sequence again; idling 60000 ms lets it finish.
        touch(item(game, R.id.txt_menuitem_01));
        assertTrue("restart", DisplayConfig.isLoading);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frame_loading).getVisibility());
        idle(60000);
        assertFalse(DisplayConfig.isLoading);

        // The title is paused while the game screen is in front, so resuming it below runs
        // onResume the way returning to it would.
        title.pause();
        menuButton.performClick();
        // Item 3 exits: the game screen finishes and, on the title's resume, an interstitial is
        // shown and its time is stored.
        touch(item(game, R.id.txt_menuitem_03));
        assertTrue("exit", game.isFinishing());
        title.resume();
        idle(10);
        long shownAt = lastInterstitial();
        assertTrue("the interstitial is shown", shownAt > 0);
        // After the show, an interstitial is loaded and ready again.
        assertTrue(AdmobManager.interstitialView.isLoaded());

        // A second request made at once leaves the stored time unchanged, because shows must be at
        // least 180 s apart.
        AppUtils.toShowAdmob = true;
        title.pause().resume();
        idle(10);
        assertEquals("not again within 180 s", shownAt, lastInterstitial());
        assertTrue(AdmobManager.interstitialView.isLoaded());
    }

    @Test
    public void trainingRewardAddsACoinAndContinues() {
        // Portrait, so the menu opens from the portrait menu button, btn_menu_por.
        DisplayConfig.orientation = 1;
        GameSceneActivity game = openGame(openTitle().get()).get();
        // Mode button 1 is training; a rewarded ad has loaded by the time loading ends.
        chooseMode(game, R.id.btn_mode1);
        assertTrue(RewardedVideoManager.isLoaded);
        View menuButton = game.findViewById(R.id.btn_menu_por);
        TextView watchAd = item(game, R.id.txt_menuitem_03);
        View continueButton = game.findViewById(R.id.txt_btn_continue);

        menuButton.performClick();
        // In this mode item 3 is the watch-ad item, as its tag shows.
        assertEquals(GameMenu.MENU_ITEM_WATCH_AD, GameApp.objToInt(watchAd.getTag()));
        touch(watchAd);
        assertEquals(1, GameMenu.currentCoins);
        // The reward inserts a coin, seen as 512 in pad slot 0, and shows the continue button.
        assertEquals("a coin is inserted", 512L, Emulator.padData[0]);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        idle(100);
        touch(continueButton);
        // Continue presses start, 256, on the current gamepad's slot.
        assertEquals("continue presses start", 256L, Emulator.padData[GameApp.gamepad_no_current]);

        idle(100);
        // At the coin target the watch-ad item is gray. Touching it leaves the menu open, the
        // loaded ad unused and the coin count unchanged.
        GameMenu.currentCoins = DisplayConfig.rewardCoinTarget;
        menuButton.performClick();
        assertEquals(GameMenu.MENU_ITEM_WATCH_AD, GameApp.objToInt(watchAd.getTag()));
        touch(watchAd);
        assertEquals("the gray item ignores touches", View.VISIBLE, game.findViewById(R.id.frame_menu).getVisibility());
        assertTrue(RewardedVideoManager.isLoaded);
        assertEquals(DisplayConfig.rewardCoinTarget, GameMenu.currentCoins);
    }

    @Test
    public void inputIndicatorsFollowTheInput() {
        MainActivity title = openTitle().get();
        ActivityController<GameSceneActivity> landscape = openGame(title);
        GameSceneActivity game = landscape.get();
        // In landscape the portrait stick stays INVISIBLE.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.input_stick).getVisibility());
        chooseMode(game, R.id.btn_mode3);

        // With these arguments the left and up indicators show, right stays hidden, and the menu
        // button is hidden.
        InputIndicator.dealDirectIndicator(5, 1);
        assertEquals(View.VISIBLE, game.findViewById(R.id.txt_indicator_l).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.txt_indicator_u).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.txt_indicator_r).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.btn_menu).getVisibility());
        // The touch indicator shows the label it is given, here B, in txt_indicator_c.
        InputIndicator.dealTouchIndicator(true, "B");
        assertEquals(View.VISIBLE, game.findViewById(R.id.txt_indicator_c).getVisibility());
        assertEquals("B", item(game, R.id.txt_indicator_c).getText().toString());
        // Button value 16384 makes the second button indicator visible.
        InputIndicator.dealButtonIndicator(true, 16384);
        assertEquals(View.VISIBLE, game.findViewById(R.id.txt_indicator_btn_2).getVisibility());

        View autoFire = game.findViewById(R.id.txt_indicator_btn_3);
        // Touching A+ turns auto-fire on. After 10 ms the timed press has ended, leaving pad slot
        // 0 at 0, emulator value 31 at 3 and the third button indicator shown.
        touch(game.findViewById(R.id.btn_a_plus));
        assertTrue(InputIndicator.isButtonAAutoOn);
        idle(10);
        assertEquals("a timed press, then released", 0L, Emulator.padData[0]);
        assertEquals(3, (int) Emulator.values.get(31));
        assertEquals(View.VISIBLE, autoFire.getVisibility());
        // Opening the menu clears auto-fire, setting value 31 back to 0 and hiding that indicator.
        game.findViewById(R.id.frame_input_indicator).performClick();
        assertFalse("the menu clears auto-fire", InputIndicator.isButtonAAutoOn);
        assertEquals(0, (int) Emulator.values.get(31));
        assertEquals(View.INVISIBLE, autoFire.getVisibility());

        // 256 + 65 = 321 lights the right-up indicator white, while up keeps another colour.
        GameApp.showDirectIndicator(256 + 65);
        assertEquals(Color.WHITE, GameApp.directIndicator[GameApp.INDICATOR_RIGHT_UP].getCurrentTextColor());
        assertNotEquals(Color.WHITE, GameApp.directIndicator[GameApp.INDICATOR_UP].getCurrentTextColor());

        // The purple theme switches the menu icon and sets the base colour to rgb(128, 0, 128).
        InputIndicator.setIndicatorPurple();
        assertEquals(R.drawable.icon_menu_purple, shadowOf(game.findViewById(R.id.btn_menu).getBackground()).getCreatedFromResId());
        assertEquals(Color.rgb(128, 0, 128), ((ColorDrawable) game.findViewById(R.id.txt_indicator_base).getBackground()).getColor());

        // The landscape screen is destroyed before the portrait one opens from the same title, so
        // its release runs before the static views are set again.
        landscape.destroy();
        DisplayConfig.orientation = 1;
        game = openGame(title).get();
        chooseMode(game, R.id.btn_mode3);
        View stick = game.findViewById(R.id.input_stick);
        assertEquals(View.VISIBLE, stick.getVisibility());
        // 80 with 0 shows the right-down stick image; 0 and 0 return to the plain stick.
        InputIndicator.dealDirectIndicator(80, 0);
        assertEquals(R.drawable.por_stick_rightdown, shadowOf(stick.getBackground()).getCreatedFromResId());
        InputIndicator.dealDirectIndicator(0, 0);
        assertEquals(R.drawable.por_stick, shadowOf(stick.getBackground()).getCreatedFromResId());
    }
}
