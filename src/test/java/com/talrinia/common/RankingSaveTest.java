/*
 * Robolectric tests of saving a hiscore to the ranking server from the title screen. A hi file is
 * written under the app's files folder and the game is played and exited. The tests then check the
 * create-user checks, the offline message, the save URL, each server reply and the ranking page
 * shown afterwards. A second test checks when a score dialog appears at all.
 */
package com.talrinia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.GameSceneActivity;
import com.talrinia.turboforce.MainActivity;
import com.talrinia.turboforce.NetworkInfo;
import com.talrinia.turboforce.R;
import com.talrinia.turboforce.ServerConfig;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class RankingSaveTest extends GameTestBase {

    private static void writeScore(MainActivity title, int... bytes) throws IOException {
        File hi = new File(title.getFilesDir(), "talrinia/hi/" + DisplayConfig.romName + ".hi");
        FileOutputStream out = new FileOutputStream(hi);
        // Each int is written as one byte, in the order given.
        for (int b : bytes) {
            out.write(b);
        }
        out.close();
    }

    private static String text(MainActivity title, int id) {
        return ((TextView) title.findViewById(id)).getText().toString();
    }

    private static void enter(MainActivity title, String user, String password) {
        ((EditText) title.findViewById(R.id.txt_input_username)).setText(user);
        ((EditText) title.findViewById(R.id.txt_input_password)).setText(password);
        title.findViewById(R.id.btn_user_create).performClick();
    }

    private static String savingUrl() throws Exception {
        // webView is a private static field of RankingSave, read by reflection to get the last URL
        // it loaded.
        Field field = RankingSave.class.getDeclaredField("webView");
        field.setAccessible(true);
        return shadowOf((WebView) field.get(null)).getLastLoadedUrl();
    }

    private static void serverAnswers(String result) {
        // Clears loading, then feeds the reply to the JavaScript bridge and lets its posted UI
        // work run.
        RankingSave.loading = false;
        RankingSave.JsToJava.getDataMode(result);
        idle(10);
    }

    @Test
    public void exitAndSaveSendsTheScoreToTheWorldRanking() throws Exception {
        MainActivity title = openTitle().get();
        // Bytes 00 01 23 45 read as BCD give 00, 01, 23, 45, which is 12345, the score checked in
        // the save message and the URL.
        writeScore(title, 0x00, 0x01, 0x23, 0x45);
        GameSceneActivity game = openGame(title).get();
        // Mode button 2 is the mode sent as mod=1 in the save URL below.
        chooseMode(game, R.id.btn_mode2);
        game.findViewById(R.id.frame_input_indicator).performClick();
        touch(game.findViewById(R.id.txt_menuitem_03));
        assertTrue(game.isFinishing());
        // Within 600 ms the title screen notices the score and opens the create-user dialog.
        idle(600);
        assertEquals("the create-user dialog", View.VISIBLE, title.findViewById(R.id.frame_reg).getVisibility());

        // A blank name, a too-short name, and names containing | or # are each rejected with their
        // own message.
        String[][] checks = {
                {" ", "secret", title.getString(R.string.txt_txt_user_blank)},
                {"Ace", "secret", title.getString(R.string.txt_txt_user_short)},
                {"Ace|Pilot", "secret", title.getString(R.string.txt_txt_include_special)},
                {"Ace#Pilot", "secret", title.getString(R.string.txt_txt_include_special)},
        };
        for (String[] check : checks) {
            enter(title, check[0], check[1]);
            assertEquals(check[2], text(title, R.id.txt_error_reg));
        }
        // A space in the name and # in the password are accepted, and the save dialog shows the
        // score.
        enter(title, "Ace Pilot", "se#cret");
        assertEquals(View.VISIBLE, title.findViewById(R.id.frame_scoresave).getVisibility());
        assertTrue(text(title, R.id.txt_save_message).contains("12345"));

        ConnectivityManager connectivity = (ConnectivityManager) title.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, check clears isNetOK, so saving stops at the offline message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkInfo.check(title);
        title.findViewById(R.id.btn_scoresave).performClick();
        assertEquals(title.getString(R.string.txt_txt_message1), text(title, R.id.txt_error_save));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        NetworkInfo.check(title);
        title.findViewById(R.id.btn_scoresave).performClick();
        // The user and password are URI-encoded: the space becomes %20 and # becomes %23.
        assertTrue(savingUrl(), savingUrl().startsWith(ServerConfig.host + "/ranking/save?game=28&user=Ace%20Pilot&pass=se%23cret&mod=1&score=12345&api="));

        // A load error from the WebView client shows the unknown-error text.
        new RankingSave.MyWebviewClientSave().onReceivedError(null, -2, "unreachable", savingUrl());
        assertEquals(title.getString(R.string.txt_txt_error_unknown), text(title, R.id.txt_error_save));

        int[] errors = {R.string.txt_txt_user_exists, R.string.txt_txt_user_not_exists, R.string.txt_txt_password_wrong};
        for (int i = 0; i < errors.length; i++) {
            // Replies 1001, 1002 and 1003 reopen the create-user dialog with the user-exists,
            // user-not-exists and wrong-password messages in turn.
            serverAnswers("100" + (i + 1) + "|");
            assertEquals(View.VISIBLE, title.findViewById(R.id.frame_reg).getVisibility());
            assertEquals(title.getString(errors[i]), text(title, R.id.txt_error_reg));
        }
        // 1000 means saved: the alert confirms it and the user id is stored in the preferences.
        serverAnswers("1000|");
        assertEquals(View.VISIBLE, title.findViewById(R.id.frame_alert).getVisibility());
        assertEquals(title.getString(R.string.txt_txt_score_saved), text(title, R.id.txt_alert_message));
        assertEquals("Ace Pilot", GameApp.sharedPreferences.getString(RankingSave.KEY_USER_ID, ""));

        // Closing the alert shows the ranking page of type 1 for everyone, with a blank user.
        title.findViewById(R.id.btn_alertclose).performClick();
        WebView ranking = title.findViewById(R.id.webview_ranking);
        assertEquals(View.VISIBLE, ranking.getVisibility());
        assertEquals(ServerConfig.host + "/ranking/list?type=1&user=", shadowOf(ranking).getLastLoadedUrl());
    }

    @Test
    public void scoreDialogDependsOnTheScoreAndTheStoredUser() throws IOException {
        MainActivity title = openTitle().get();
        // No dialog opens before the hi file exists.
        RankingSave.uploadScoreInBackground();
        idle(10);
        for (int frame : new int[]{R.id.frame_alert, R.id.frame_reg, R.id.frame_scoresave}) {
            assertEquals("no dialog before the hiscore file exists", View.INVISIBLE, title.findViewById(frame).getVisibility());
        }
        // 00 00 10 00 is 1000 in BCD, equal to minimumScore, yet the too-low alert shows it, so a
        // score must be above 1000. No new call is made: the earlier background upload finds the
        // file within 1200 ms.
        writeScore(title, 0x00, 0x00, 0x10, 0x00);
        idle(1200);
        assertEquals(View.VISIBLE, title.findViewById(R.id.frame_alert).getVisibility());
        assertEquals(title.getString(R.string.txt_txt_too_low_tforce, "1000"), text(title, R.id.txt_alert_message));

        // commit writes at once. The stored user has a trailing space; with a score of 1001, one
        // above the minimum, it skips the create-user dialog and opens the save dialog as "Ace
        // Pilot".
        GameApp.sharedPreferences.edit().putString(RankingSave.KEY_USER_ID, "Ace Pilot ").commit();
        writeScore(title, 0x00, 0x00, 0x10, 0x01);
        RankingSave.uploadScoreInBackground();
        idle(10);
        assertEquals("a stored user saves at once", View.VISIBLE, title.findViewById(R.id.frame_scoresave).getVisibility());
        assertEquals("Ace Pilot", RankingSave.paraForSave.userId);
    }
}
