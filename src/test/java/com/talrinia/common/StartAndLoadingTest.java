package com.talrinia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.seleuco.mame4droid.Emulator;
import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.FileHelper;
import com.talrinia.turboforce.GameSceneActivity;
import com.talrinia.turboforce.MainActivity;
import com.talrinia.turboforce.R;

import DraraNix.AdmobManager;
import DraraNix.RewardedVideoManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

public class StartAndLoadingTest extends GameTestBase {

    @Test
    public void titleScreenOpensAndInstallsTheGameFilesOnTheFirstRunOnly() {
        assertEquals(MainActivity.class.getName(), launchIntent().getComponent().getClassName());
        MainActivity title = openTitle().get();
        assertEquals(View.VISIBLE, title.findViewById(R.id.btn_start).getVisibility());
        // The first open installs under <files>/talrinia the ROM zip, save states 1 and 2, and a
        // hi directory.
        File root = new File(title.getFilesDir(), "talrinia");
        File rom = new File(root, "roms/" + DisplayConfig.romName + ".zip");
        File state1 = new File(root, "sta/" + DisplayConfig.romName + "/1.sta");
        assertTrue(rom.isFile());
        assertTrue(state1.isFile());
        assertTrue(new File(root, "sta/" + DisplayConfig.romName + "/2.sta").isFile());
        assertTrue(new File(root, "hi").isDirectory());

        // Deleting two installed files and reopening shows that a later run does not reinstall
        // them.
        rom.delete();
        state1.delete();
        openTitle();
        assertFalse("a later run installs nothing", rom.exists());
        assertFalse(state1.exists());

        // Removing the marker and clearing the cached dirPath brings back the states but not the
        // ROM.
        new File(root, "saves/dont-delete-for-hiscore.bin").delete();
        FileHelper.dirPath = null; // as in a new process
        openTitle();
        assertTrue("without its marker the hiscore update copies the states again", state1.isFile());
        assertFalse(rom.exists());
    }

    @Test
    public void startButtonLoadsTheGameUntilAModeIsChosen() {
        GameSceneActivity game = openGame(openTitle().get()).get();
        int ui = game.getWindow().getDecorView().getSystemUiVisibility();
        // The game screen hides the navigation bar in sticky immersive mode, and these are the
        // only flags set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, ui);
        View loading = game.findViewById(R.id.frame_loading);
        ProgressBar progress = game.findViewById(R.id.progress_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue("taken from the ROM list", Emulator.isInMAME());

        // Even after 30 s of idling, loading goes on and the progress bar has advanced, since only
        // a mode choice ends it.
        idle(30000);
        assertTrue("waits for a mode", DisplayConfig.isLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(progress.getProgress() > 0);

        // Mode 3 ends loading, shows the cover frame and hides the loading frame as INVISIBLE, not
        // GONE.
        chooseMode(game, R.id.btn_mode3);
        assertFalse(DisplayConfig.isLoading);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frame_cover).getVisibility());
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void modeButtonsRequestTheRewardedAd() {
        GameSceneActivity game = openGame(openTitle().get()).get();
        game.findViewById(R.id.btn_mode1).performClick();
        assertTrue(RewardedVideoManager.isLoading);
        assertEquals(1, RewardedVideoManager.adMode);
        idle(10);
        assertTrue(RewardedVideoManager.isLoaded);

        // reset_reward and clearing isLoaded put the manager back in an unloaded state, so the
        // next click is checked on its own.
        GameMenu.reset_reward();
        RewardedVideoManager.isLoaded = false;
        game.findViewById(R.id.btn_mode2).performClick();
        assertTrue(RewardedVideoManager.isLoading);
        assertEquals(2, RewardedVideoManager.adMode);

        GameMenu.reset_reward();
        // With ads off, the button only shows a toast, and the expected text keeps its leading and
        // trailing spaces.
        AppUtils.admobOn = false;
        game.findViewById(R.id.btn_mode1).performClick();
        assertEquals(" admob is off. ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Thrown from checkExit so that System.exit becomes a RuntimeException the test can catch
     * instead of stopping the test JVM.
     */
    private static class ExitCalled extends SecurityException {
    }

    @Test
    public void leavingTheAppWhileLoadingEndsTheProcess() {
        ActivityController<MainActivity> title = openTitle();
        ActivityController<GameSceneActivity> game = openGame(title.get());
        // The title is stopped first, so the game screen is the last screen left in the foreground
        // when it stops.
        title.pause().stop();
        // The manager allows every permission, so the test can still remove it later, and turns
        // only exit calls into ExitCalled.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            game.pause().stop();
            fail("the process goes on");
        } catch (RuntimeException e) {
            // The exit may arrive wrapped by the lifecycle calls, so the cause chain is walked; a
            // chain that ends without ExitCalled fails the null check.
            Throwable cause = e;
            while (!(cause instanceof ExitCalled)) {
                cause = cause.getCause();
                assertNotNull(e.toString(), cause);
            }
        } finally {
            // Removing the manager in the finally keeps it from affecting later tests.
            System.setSecurityManager(null);
        }
        // Besides exiting, stopping while loading clears isLoading and finishes the game activity.
        assertFalse(DisplayConfig.isLoading);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void leavingTheAppWhilePlayingOpensThePauseMenu() {
        ActivityController<MainActivity> title = openTitle();
        ActivityController<GameSceneActivity> game = openGame(title.get());
        // Mode 3 ends loading first, so the stop below happens during play.
        chooseMode(game.get(), R.id.btn_mode3);
        title.pause().stop();
        game.pause().stop();
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.frame_menu).getVisibility());
        assertTrue(Emulator.isPaused());
    }

    @Test
    public void titleScreenShowsItsBannerAndReleasesItOnDestroy() {
        ActivityController<MainActivity> title = openTitle();
        idle(10);
        AdView banner = AdmobManager.bannerView;
        ViewGroup container = title.get().findViewById(R.id.layout_banner);
        assertSame(banner, container.getChildAt(0));

        // Destroying the title releases the shared bannerView, so a reopened title builds a new
        // banner and places it first in layout_banner.
        title.pause().stop().destroy();
        assertNull(AdmobManager.bannerView);

        title = openTitle();
        idle(10);
        container = title.get().findViewById(R.id.layout_banner);
        assertNotSame(banner, container.getChildAt(0));
        assertSame(AdmobManager.bannerView, container.getChildAt(0));
    }
}
