package com.talrinia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.v;
import com.talrinia.turboforce.BannerHost;
import com.talrinia.turboforce.DisplayConfig;

import DraraNix.AdmobManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RulesTest extends GameTestBase {

    /**
     * Points PREF_INSTALLATION_DIR at <files>/talrinia so the code under test looks for
     * hi/<romName>.hi there; commit writes the preference synchronously, before the file is read.
     */
    private File hiFile() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "talrinia/");
        GameApp.sharedPreferences.edit().putString("PREF_INSTALLATION_DIR", dir.getAbsolutePath()).commit();
        return new File(dir, "hi/" + DisplayConfig.romName + ".hi");
    }

    /**
     * Each int becomes one byte, since FileOutputStream.write keeps its low 8 bits. The file is
     * overwritten rather than appended, so each case starts from exactly its own bytes, and mkdirs
     * creates hi/ on the first write.
     */
    private static void write(File file, int... bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        for (int b : bytes) {
            out.write(b);
        }
        out.close();
    }

    @Test
    public void getMyScoreReadsTheScoreWhereTheScoreTypeSays() throws IOException {
        File hi = hiFile();
        // The expected scores show each decoding. LAST_3_BYTES reads 01 23 45 as the BCD digits
        // 012345 = 12345, and LAST_2_BYTES reads 12 34 and appends two zeros (123400). HARDHEAD2
        // swaps its two BCD bytes (34 12 gives 1234), GEMINI takes one digit per byte, and both
        // HEX types read binary 0x01E240 = 123456, either big-endian or reversed.
        int[][] cases = {
                // scoreType, expected score, file bytes
                {GameApp.LAST_2_BYTES, 123400, 0x99, 0x12, 0x34},
                {GameApp.LAST_3_BYTES, 12345, 0x99, 0x01, 0x23, 0x45},
                {GameApp.LAST_4_BYTES, 123456, 0x99, 0x00, 0x12, 0x34, 0x56},
                {GameApp.LAST_5_BYTES, 123456789, 0x99, 0x01, 0x23, 0x45, 0x67, 0x89},
                {GameApp.FIRST_4_BYTES, 987654, 0x00, 0x98, 0x76, 0x54, 0x99},
                {GameApp.FIRST_3_BYTES_HEX_REVERSE, 123456, 0x40, 0xE2, 0x01, 0x99},
                {GameApp.LAST_7_BYTES_GEMINI, 1234567, 0x09, 1, 2, 3, 4, 5, 6, 7},
                {GameApp.LAST_2_BYTES_HARDHEAD2, 1234, 0x99, 0x34, 0x12},
                {GameApp.FIRST_3_BYTES_HEX, 123456, 0x01, 0xE2, 0x40, 0x99},
        };
        // scoreType is a shared static, restored in the finally so that later tests see it
        // unchanged even if a case fails.
        int savedType = DisplayConfig.scoreType;
        try {
            for (int[] c : cases) {
                // Drops the scoreType and the expected score; the rest of the row is the file's
                // bytes.
                int[] bytes = new int[c.length - 2];
                System.arraycopy(c, 2, bytes, 0, bytes.length);
                write(hi, bytes);
                DisplayConfig.scoreType = c[0];
                // Reset so that a score left by the previous case cannot satisfy the assertion.
                RankingSave.myScore = -1;
                RankingSave.getMyScore(null);
                assertEquals("scoreType " + c[0], c[1], RankingSave.myScore);
            }
        } finally {
            DisplayConfig.scoreType = savedType;
        }
    }

    @Test
    public void getMyScoreWaitsForAMissingHiscoreFile() throws IOException {
        File hi = hiFile();
        RankingSave.myScore = -1;
        RankingSave.getMyScore(null);
        assertEquals(-1, RankingSave.myScore);

        // The file appears only after the first call found nothing. The expected 12345 (BCD 01 23
        // 45) shows that getMyScore goes on checking for the file and reads it within 1180 ms of
        // idling.
        write(hi, 0x00, 0x01, 0x23, 0x45);
        idle(1180);
        assertEquals(12345, RankingSave.myScore);
    }

    @Test
    public void interstitialIsShownAtMostOnceIn180Seconds() {
        AdmobManager.loadInterstitial(RuntimeEnvironment.getApplication());
        idle(10);
        assertTrue("never shown", AdmobManager.tryShowInterstitial());
        idle(10);
        // KEY_LAST_SHOW holds the time of the last show in milliseconds; a nonzero value shows
        // that the show was recorded.
        long shownAt = BannerHost.getPreferences().getLong("KEY_LAST_SHOW", 0L);
        assertTrue(shownAt > 0);

        assertFalse("too soon", AdmobManager.tryShowInterstitial());

        // Backdating the last show by 180000 ms makes the next show due, so a show needs at least
        // 180 s since the previous one.
        BannerHost.getPreferences().edit().putLong("KEY_LAST_SHOW", System.currentTimeMillis() - 180000L).commit();
        assertTrue("due", AdmobManager.tryShowInterstitial());
    }

    @Test
    public void rewardAddsCoinsInTrainingAndUploadsTheScoreInWorldRanking() {
        // In training mode (1), a reward of 25 is expected to leave currentCoins at 2.
        GameMenu.gameMode = 1;
        GameMenu.get_reward(25);
        assertEquals(2, GameMenu.currentCoins);

        GameMenu.gameMode = 2;
        // api is zeroed so that matching SDK_INT later proves the reward path filled in the upload
        // parameters.
        RankingSave.paraForSave.api = 0;
        GameMenu.get_reward(10);
        // In world ranking mode (2), the reward starts score processing at once, resets myScore to
        // -1 and returns gameMode to 0; the upload parameters are filled only after idling.
        assertTrue(RankingSave.isScoreProcessing);
        assertEquals(-1, RankingSave.myScore);
        assertEquals(0, GameMenu.gameMode);
        idle(518);
        assertEquals(Build.VERSION.SDK_INT, RankingSave.paraForSave.api);
        assertNotNull(RankingSave.paraForSave.uid);
    }

    @Test
    public void openVideoUrlStartsTheVideoForEachHost() {
        // Both YouTube URL forms become vnd.youtube:<id>, while a URL on any other host is opened
        // exactly as given.
        String[][] cases = {
                {"https://www.youtube.com/watch?v=AbC12", "vnd.youtube:AbC12"},
                {"https://youtu.be/XyZ9", "vnd.youtube:XyZ9"},
                {"https://www.ixigua.com/6789", "https://www.ixigua.com/6789"},
        };
        for (String[] c : cases) {
            GameApp.openVideoUrl(c[0]);
            // Robolectric records each started activity intent, and getNextStartedActivity takes
            // them in order, one per case.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(c[1], started.getDataString());
        }
    }

    @Test
    public void startMyGameTakesTheEmulatorFromTheRomListToAStartedGame() {
        Robolectric.buildActivity(v.class).create();
        assertFalse(Emulator.isInMAME());

        GameApp.startMyGame(GameApp.MODE_STARTGAME_LOADSTATE);
        assertEquals(GameApp.STATE_EMU_ROMLIST, GameApp.state_emu);
        assertTrue("the game is loaded from the ROM list", Emulator.isInMAME());

        idle(20000);
        assertEquals("waits for a player", GameApp.STATE_EMU_WAITSELECTSTA, GameApp.state_emu);
        assertTrue(DisplayConfig.isLoading);

        // Setting both selection flags lets the start sequence move past the wait state.
        GameApp.isPlayerSelect = true;
        GameApp.isModeSelect = true;
        idle(60000);
        assertFalse(DisplayConfig.isLoading);
        assertEquals(0, GameApp.state_emu);
        assertFalse(Emulator.isPaused());
        // padData keeps only the last bits set, so 256 must be the final press of the sequence.
        assertEquals("start pressed", 256L, Emulator.padData[0]);
    }
}
