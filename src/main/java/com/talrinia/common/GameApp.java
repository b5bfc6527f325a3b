/*
 * Installs the game's bundled files on first launch, then runs a timed startup sequence that steps
 * an emulator from ROM load to a playable game by sending pad values. It also switches the loading
 * cover on and off around that sequence. onCreate fills the static context and sharedPreferences
 * that the other methods read, so it has to run before them. startMyGame is a state machine on
 * state_emu that reposts itself on the main looper every 1180 ms while DisplayConfig.isLoading
 * holds; each tick lowers progressCounter and mirrors it into progressLoading. dealMyCover and
 * game_stoploading end or abort that loop, and the remaining helpers drive the direction
 * indicator, video links, sizing and navigation hiding.
 */
package com.talrinia.common;

import DraraNix.RewardedVideoManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.FileHelper;
import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.v;
import com.seleuco.mame4droid.views.InputView;

import extra2022.MyApp.MyApp2022;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * All state and helpers are static and shared by every screen; onCreate is the only instance
 * method, and it is where the static context and preferences get their values.
 */
public class GameApp extends MyApp2022 {
    /**
     * Default preferences, assigned in onCreate; initMyFiles, copyFolder, copyOtherFiles and
     * updateForHiscore read it, so onCreate must have run before any of them.
     */
    public static SharedPreferences sharedPreferences;
	/**
	 * Application context from onCreate; openVideoUrl, getProperSizeLand and copyFolder use it
	 * rather than an activity.
	 */
	public static Context context;
    /**
     * exitGame acts only when this is non-null, calling finishAndRemoveTask or finish on it.
     */
    public static v mame4droid;
    /**
     * Gate for the STATE_EMU_WAITSELECTSTA step of startMyGame: while it is false that step holds
     * its progress. startMyGame clears it once it has been used, and the restart path presets it
     * so the wait passes at once.
     */
    public static boolean isPlayerSelect = false;
    /**
     * Gate for the end of STATE_EMU_STALOADFINISH: once progressCounter is below zero, a false
     * value pauses the emulator and repeats the tick, while true lets the cover drop and play
     * begin.
     */
    public static boolean isModeSelect = false;
    /**
     * Set once in onCreate from the device locale; nothing in this class changes it afterwards.
     */
    public static boolean isEnglish = false;

	public static final String mytag = "myinfo2020";

    /**
     * Pad index used for the start press in startMyGame; every other pad value that startMyGame
     * sends goes to pad 0.
     */
    public static int gamepad_no_current=0;

    public static final int MENU_RESTART = 0;
    public static final int MENU_EXIT = 1;

    public static final String KEY_SCORE = "key_score";

    public static final String KEY_SCORE_ID = "key_score_id";
	public static final String KEY_USER = "key_user";
	public static final String KEY_COUNTRY = "key_country";
	public static final String KEY_CHARACTER = "key_character";
    public static final String KEY_WORLDRANKING = "key_worldranking";
	public static final String KEY_VIDEOFLAG = "key_videoflag";
	public static final String KEY_REGDATE = "key_REGDATE";
    public static final String KEY_NO = "key_no";

	public static final int STATE_EMU_ROMLIST = 1;
	public static final int STATE_EMU_ROMLOADFINISH = 2;
    public static final int STATE_EMU_LOADHISCORE = 3;
    public static final int STATE_EMU_HISCOREREADY = 4;
	public static final int STATE_EMU_WAITSELECTSTA = 5;
	public static final int STATE_EMU_STALOADFINISH = 6;
	public static final int STATE_EMU_GAME_RESTART = 7;
	public static final int STATE_EMU_ERROR = 8;
	public static final int STATE_EMU_WAIT_COINABLE = 9;

	public static final int MODE_STARTGAME_LOADSTATE = 0;

	/**
	 * Current step of startMyGame, one of the STATE_EMU_ values. dealMyCover(0) sets it to 0 and
	 * game_stoploading sets it to -1. Neither value is among the held mid-sequence states, so the
	 * next startMyGame call reads the emulator's status afresh.
	 */
	public static int state_emu;

    public static final int LAST_4_BYTES = 4;

    public static final int LAST_3_BYTES = 3;

    public static final int LAST_5_BYTES = 5;

    public static final int LAST_2_BYTES = 2;

    public static final int LAST_7_BYTES_GEMINI = 519;

    public static final int FIRST_3_BYTES_HEX = 521;
    public static final int FIRST_4_BYTES = 84;

    public static int TAG_NO_USE = -1;
    public static final int TAG_BTN_START = 901;
    public static final int TAG_BTN_INPUTDESC = 902;
    public static final int TAG_BTN_GUIDE = 903;
    public static final int TAG_BTN_SETTING = 904;
    public static final int TAG_BTN_MENU = 905;
    public static final int TAG_BTN_RANKING = 906;
    public static final int TAG_BTN_WORLD = 907;
    public static final int TAG_BTN_LOCAL = 908;
    public static final int TAG_BTN_ME = 909;
    public static final int TAG_BTN_SEEPASS = 910;
    public static final int TAG_BTN_VIDEO_REG = 911;
    public static final int TAG_BTN_VIDEO_CANCEL = 912;
    public static final int TAG_BTN_DONATE = 913;
    public static final int TAG_BTN_VIDEO_REMOVE = 910;

    public static final int TAG_BTN_MOREINFO_1 = 1011;
    public static final int TAG_BTN_MOREINFO_2 = 1012;
    public static final int TAG_BTN_MOREINFO_3 = 1013;

    public static final int VIDEO_001 = 1;
    public static final int VIDEO_002 = 2;
    public static final int VIDEO_003 = 3;

    public static final int TAG_BTN_NOVIDEO_ME_1 = 1031;
    public static final int TAG_BTN_NOVIDEO_ME_2 = 1032;
    public static final int TAG_BTN_NOVIDEO_ME_3 = 1033;
    public static final int TAG_BTN_NOVIDEO_OTHERS_1 = 1021;
    public static final int TAG_BTN_NOVIDEO_OTHERS_2 = 1022;
    public static final int TAG_BTN_NOVIDEO_OTHERS_3 = 1023;

    public static final int TAG_BTN_BACK = 999;

    public static final int TAG_BTN_PLAY_1 = 1001;
    public static final int TAG_BTN_PLAY_2 = 1002;
    public static final int TAG_BTN_PLAY_3 = 1003;

    public static final int MODE_CONTROL_LAND_ACTION = 0;
    public static final int MODE_CONTROL_LAND_SHOOT = 2;
    public static final int MODE_CONTROL_LAND_SHOOT_P47 = 118;
    public static final int MODE_CONTROL_PORT_SHOOT = 1;
    public static final int MODE_CONTROL_PORT_SHOOT_OUTZONE = 128;


    public static final int MODE_NET_ALLRIGHT = 0;
    public static final int MODE_NET_BAD_MOBILE = 1;
    public static final int MODE_NET_BAD_SERVER = 2;


    public static final int INDICATOR_LEFT_UP = 0;
    public static final int INDICATOR_UP= 1;
    public static final int INDICATOR_RIGHT_UP= 2;
    public static final int INDICATOR_LEFT = 3;
    public static final int INDICATOR_RIGHT = 4;
    public static final int INDICATOR_LEFT_DOWN = 5;
    public static final int INDICATOR_DOWN = 6;
    public static final int INDICATOR_RIGHT_DOWN = 7;

    /**
     * Main-looper handler, created on the first startMyGame call and reused for every delayed
     * repost.
     */
    private static Handler mainHandler;
    /**
     * Built once and reused. It keeps the mode from the first startMyGame call, so a later call
     * that passes a different mode does not change what the reposted ticks pass back in.
     */
    private static Runnable startRunnable;
    /**
     * These four views come from initLoadingComponent and are cleared by releaseLoadingComponent.
     * Every use checks them for null, so calls made after release simply skip the views.
     */
    private static FrameLayout coverLayout;
    private static InputView inputView;
    private static FrameLayout loadingLayout;

    public static ProgressBar progressLoading;
    /**
     * Indexed by the INDICATOR_ constants 0 to 7, so the array must hold the eight views in that
     * order for the highlight to land on the right one.
     */
    public static SquareTextView[] directIndicator;
    public static LinearLayout layoutStick;
    public static SquareTextView touchIndicator;
    public static LinearLayout layoutButton;
    public static Input6ButtonsView panel6Button;
    public static List inputButton;

    public static boolean isAutoShooting = false;

    /**
     * The finally block makes the process exit through System.exit(0) even when exitGame throws,
     * after clearing the loading flag and setting state_emu to -1.
     */
    public static void game_stoploading(){
        try {
            GameApp.exitGame(false);
        }catch (Exception e){
            NSLog("error_stopload:"+e.getLocalizedMessage());
        }finally {
            DisplayConfig.isLoading = false;
            state_emu = -1;
            NSLog(" die as go background while loading!! ");
            System.exit(0);
        }
    }

    // 进入后台处理
    public static void gameDidEnterBackground(Activity activity){
        // Only the activity whose simple class name is GameSceneActivity is handled; any other
        // activity is logged and left alone.
        String activityName = activity.getClass().getSimpleName();
        NSLog("gameDidEnterBackground|" + activityName);
        if (activityName.equals("GameSceneActivity")) {
            // While loading, stopRequested is set before game_stoploading ends the process, so a
            // startMyGame tick that runs in between will not repost. When not loading, the game
            // menu is offered instead.
            if (DisplayConfig.isLoading) {
                DisplayConfig.stopRequested = true;
                GameApp.game_stoploading();
                NSLog(" stop loading as go to background !!! ");
            } else {
                GameMenu.tryToShowMenu();
                NSLog(" pause as go to background !!! ");
            }
        }
    }

    /**
     * Drops the references taken by initLoadingComponent so the static fields no longer hold views
     * from a screen that is gone.
     */
    public static void releaseLoadingComponent(){
        coverLayout = null;
        loadingLayout = null;
        inputView = null;
        progressLoading = null;
    }

    /**
     * Until this is called, dealMyCover and the progress updates in startMyGame skip these views,
     * because each use checks for null.
     */
    public static void initLoadingComponent(FrameLayout cover, FrameLayout loading, InputView input, ProgressBar progress){
        coverLayout = cover;
        loadingLayout = loading;
        inputView = input;
        progressLoading = progress;
    }

    /**
     * showState 0 ends loading: the cover and input are shown, the loading panel is hidden, the
     * menu frame is unhidden, and isLoading is cleared so that startMyGame stops reposting. Any
     * other value does the reverse and turns loading on.
     */
    public static void dealMyCover(int showState){
        if(showState == 0){
            DisplayConfig.isLoading = false;
            state_emu = 0;
            if(coverLayout != null) {
                coverLayout.setVisibility(View.VISIBLE);
            }
            if(loadingLayout != null) {
                // A running animation is cleared first so it cannot override the alpha and
                // visibility set next.
                if (loadingLayout.getAnimation() != null) {
                    loadingLayout.clearAnimation();
                }
                loadingLayout.setAlpha(1.0f);
                loadingLayout.setVisibility(View.INVISIBLE);
            }
            if(inputView != null) {
                inputView.setVisibility(View.VISIBLE);
            }
            GameMenu.hideMenuframe(false);
        }else{
            DisplayConfig.isLoading = true;
            if(coverLayout != null) {
                coverLayout.setVisibility(View.INVISIBLE);
            }
            if(loadingLayout != null) {
                if (loadingLayout.getAnimation() != null) {
                    loadingLayout.clearAnimation();
                }
                loadingLayout.setAlpha(1.0f);
                loadingLayout.setVisibility(View.VISIBLE);
                if(progressLoading != null){
                    progressLoading.setVisibility(View.VISIBLE);
                }
            }
            if(inputView != null) {
                inputView.setVisibility(View.INVISIBLE);
            }
            GameMenu.hideMenuframe(true);
        }
    }

    /**
     * When mame4droid is null nothing happens, including the AppUtils.toShowAdmob write, which is
     * made only just before finishing.
     */
    public static void exitGame(boolean toShowAdmob)
    {
        NSLog(" exitGame exitGame exitGame exitGame  ");
        if(mame4droid != null)
        {
            AppUtils.toShowAdmob = toShowAdmob;
            // finishAndRemoveTask exists from API 21, so older devices fall back to finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mame4droid.finishAndRemoveTask();
            } else {
                mame4droid.finish();
            }
        }
    }

    /**
     * Tries the vnd.youtube scheme first. If starting that throws, for example when no app handles
     * it, the web page URL is opened instead, and an exception from that second start is not
     * caught here.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context, such
        // as the application context that openVideoUrl passes.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appIntent);
        } catch (Exception ex) {
            context.startActivity(webIntent);
        }
    }

    /**
     * Only links containing youtube, youtu.be or ixigua are opened, and any other URL is ignored.
     * Each check uses indexOf > 0, so a match at position 0 does not count.
     */
    public static void openVideoUrl(String url){
        // match on a lowercased copy, but keep the original case for the video id
        String lowerUrl = url.toLowerCase();
        if(lowerUrl.indexOf("youtube") > 0){
            // 8 is the length of "watch?v=". For ".../watch?v=abc", the id passed on is "abc", and
            // anything after it is kept. Other forms (".../shorts/abc", ".../embed/abc") end in the id.
            int watch = lowerUrl.indexOf("watch?v=");
            watchYoutubeVideo(context, watch >= 0 ? url.substring(watch + 8) : Uri.parse(url).getLastPathSegment());
        }else if(lowerUrl.indexOf("youtu.be") > 0){
            watchYoutubeVideo(context,url.substring(lowerUrl.indexOf("youtu.be/") + 9));
        }else if (lowerUrl.indexOf("ixigua") > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            }catch (Exception e){
                NSLog("error_open_url:"+e.getLocalizedMessage());
            }
        }
    }

    public static void NSLog(String message) {
        AppUtils.NSLog(message);
    }

    // a size given for a 1280-pixel-wide landscape design, scaled to the screen's longer side
    public static int getProperSizeLand(int size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The multiplication size times the longer side is done in int before the float division.
        // On a 2400 x 1080 screen, size 40 gives round(96000 / 1280f) = 75.
        return Math.round(size * Math.max(metrics.widthPixels, metrics.heightPixels) / 1280f);
    }

    /**
     * null gives 0; anything else is parsed from its toString, so "12" or the Integer 12 both give
     * 12, and non-numeric text throws NumberFormatException.
     */
    public static int objToInt(Object value){
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public static void showDirectIndicator(int direct_before){
        // Values of 256 or more have 256 taken off once before matching, so 321 becomes 65 and
        // lights the up-right indicator.
        if(direct_before >= 16 * 16){
            direct_before -= 16 * 16;
        }
        // -1 matches no index, so any value not listed, such as 0 or an opposing pair like 17,
        // turns every indicator back to its idle color.
        int direction = -1;
        try {
            // direction bits: 1 up, 4 left, 16 down, 64 right
            switch (direct_before){
                case 5:
                    direction = INDICATOR_LEFT_UP;
                    break;
                case 1:
                    direction = INDICATOR_UP;
                    break;
                case 65:
                    direction = INDICATOR_RIGHT_UP;
                    break;
                case 4:
                    direction = INDICATOR_LEFT;
                    break;
                case 64:
                    direction = INDICATOR_RIGHT;
                    break;
                case 20:
                    direction = INDICATOR_LEFT_DOWN;
                    break;
                case 16:
                    direction = INDICATOR_DOWN;
                    break;
                case 80:
                    direction = INDICATOR_RIGHT_DOWN;
                    break;
            }
            if(directIndicator != null){
                for(int i=0;i < directIndicator.length;i++){
                    if(i == direction){
                        directIndicator[i].setTextColor(Color.WHITE);
                    }else{
                        // The idle color is read back from each view's own
                        // getDrawingCacheBackgroundColor on every call.
                        directIndicator[i].setTextColor(directIndicator[i].getDrawingCacheBackgroundColor());
                    }
                }
            }
        }catch (Exception e){
            Log.i(mytag,"error35:"+e.getMessage());
        }
    }

    /**
     * Uses the same mapping as showDirectIndicator but without taking 256 off, so 321 matches
     * nothing and clears all indicators. It returns early when no indicators are registered.
     */
    public static void deallDirectIndicator(int direct){
        if(directIndicator == null)return;
        int direction = -1;
        // direction bits: 1 up, 4 left, 16 down, 64 right
        switch (direct){
            case 5:
                direction = INDICATOR_LEFT_UP;
                break;
            case 1:
                direction = INDICATOR_UP;
                break;
            case 65:
                direction = INDICATOR_RIGHT_UP;
                break;
            case 4:
                direction = INDICATOR_LEFT;
                break;
            case 64:
                direction = INDICATOR_RIGHT;
                break;
            case 20:
                direction = INDICATOR_LEFT_DOWN;
                break;
            case 16:
                direction = INDICATOR_DOWN;
                break;
            case 80:
                direction = INDICATOR_RIGHT_DOWN;
                break;
        }
        try {
            for (int i = 0; i < directIndicator.length; i++) {
                if (i == direction) {
                    directIndicator[i].setTextColor(Color.WHITE);
                } else {
                    directIndicator[i].setTextColor(directIndicator[i].getDrawingCacheBackgroundColor());
                }
            }
        }catch (Exception e){
            Log.i(mytag,"error35:"+e.getMessage());
        }
    }

    /**
     * The start button is hidden while files are prepared and shown again afterwards, and the
     * method returns true whenever it completes.
     */
    public static boolean initMyFiles(AppCompatActivity activity){
        Button btn_start = activity.findViewById(v.a("btn_start", "id"));
        if(btn_start != null){
            btn_start.setVisibility(View.INVISIBLE);
        }
        // A missing PREF_ROMsDIR_2 means a first install, so the asset files are copied. Once that
        // key exists, later launches only run updateForHiscore.
        String flag_roms = sharedPreferences.getString("PREF_ROMsDIR_2",null);
        if(flag_roms == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            try {
                // Installs under the app's files directory in talrinia/, with a saves/ folder
                // beneath it.
                String myRootPath = activity.getFilesDir().getAbsolutePath() + "/talrinia/";
                editor.putString("PREF_INSTALLATION_DIR", myRootPath);
                File folder = new File(myRootPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String savesPath = myRootPath + "saves/";
                folder = new File(savesPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                editor.putString("PREF_OLD_INSTALLATION_DIR", myRootPath);
                // Applied before the copies because copyOtherFiles reads PREF_INSTALLATION_DIR
                // back from sharedPreferences, and apply updates the in-memory values at once.
                editor.apply();
                FileHelper.dirPath = myRootPath;
                // DisplayConfig.romName is part of each copy's arguments, so it has to be set
                // before this runs.
                FileHelper.copyAssetFile("008", "sta", DisplayConfig.romName, "1.sta");
                FileHelper.copyAssetFile("007", "roms", null,DisplayConfig.romName+".zip");
                FileHelper.copyAssetFile("021", "sta", DisplayConfig.romName, "2.sta");

                copyOtherFiles(activity);
                // Put only once every copy step is done, so a failed first copy is tried again on
                // the next launch.
                editor.putString("PREF_ROMsDIR_2","");
            } catch (Exception e) {
                Log.i(mytag, "error_init:" + e.getMessage());
            } finally {
                editor.apply();
            }
        }else {
            updateForHiscore(activity);
        }
        if(btn_start != null){
            btn_start.setVisibility(View.VISIBLE);
        }
        return true;
    }

    public static final int LAST_2_BYTES_HARDHEAD2 = 520;
    public static final int FIRST_3_BYTES_HEX_REVERSE = 518;

    /**
     * Ticks left in the loading sequence. startRunnable lowers it by one per tick, and steps that
     * wait raise it by one to cancel that. The progress bar shows (DisplayConfig.loadSteps + 1)
     * minus this value.
     */
    static int progressCounter = 0;
    /**
     * Counts ROM-list ticks since the last reset. It returns to 0 on the sixth attempt and when
     * STATE_EMU_ROMLOADFINISH is reached.
     */
    private static int startAttempts = 0;

    /**
     * Runs one tick of the loading sequence. Each call reads or advances state_emu and acts on the
     * emulator. Then, while DisplayConfig.isLoading is true and no stop is requested, it posts
     * startRunnable to run again after 1180 ms; that runnable lowers progressCounter before
     * calling back in. With loadSteps = 10 and a counter of 6, the bar shows 5 of 11.
     */
    public static void startMyGame(final int mode_load_state){
        String logMessage="";
        // These states are mid-sequence, so the emulator's status is not re-read for them. Any
        // other value is mapped from isEmulating and isInMAME, and when the emulator is in MAME
        // but not emulating, state_emu keeps its value.
        if(state_emu == STATE_EMU_WAITSELECTSTA ||
                state_emu == STATE_EMU_STALOADFINISH ||
                state_emu == STATE_EMU_GAME_RESTART ||
                state_emu == STATE_EMU_LOADHISCORE ||
                state_emu == STATE_EMU_HISCOREREADY ||
                state_emu == STATE_EMU_WAIT_COINABLE){

        }else{
            if(Emulator.isInMAME() || Emulator.isEmulating()){
                if(Emulator.isEmulating() && !Emulator.isInMAME()){
                    state_emu = STATE_EMU_ROMLIST;
                    logMessage = "    STATE_EMU_ROMLIST    ";
                    GameApp.NSLog(logMessage);
                }else if(Emulator.isEmulating() && Emulator.isInMAME()){
                    state_emu = STATE_EMU_ROMLOADFINISH;
                }
            }else{
                // With neither flag set the state becomes STATE_EMU_ERROR. That keeps isLoading
                // true, so the loop goes on polling until the emulator reports in.
                state_emu = STATE_EMU_ERROR;
                logMessage = "    STATE_EMU_ERROR    ";
                GameApp.NSLog(logMessage);
            }
        }
        switch (state_emu) {
            case STATE_EMU_ERROR:
                DisplayConfig.isLoading = true;
                break;
            case STATE_EMU_ROMLIST:
                // Reset on every ROM-list tick, so the bar stays at its start until the ROM has
                // loaded.
                progressCounter = DisplayConfig.loadSteps + 1;
                startAttempts ++;
                try {
                    // These sleeps run on the calling thread, which for reposted ticks is the main
                    // looper, so each one holds up the UI for 118 ms.
                    Thread.sleep(118);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //第一次启动游戏
                Emulator.resume();
                DisplayConfig.isLoading = true;
                Emulator.setPadData(0, 16384);
                NSLog(" try to start game !! "+startAttempts);
                // On the sixth attempt the pad value is dropped to 0 and set again, with short
                // pauses around it, and the count restarts.
                if(startAttempts == 6){
                    try {
                        Thread.sleep(118);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Emulator.setPadData(0, 0);
                    try {
                        Thread.sleep(118);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Emulator.setPadData(0, 16384);
                    startAttempts =0;
                    NSLog(" save failure of load rom ! ");
                }
                if (progressLoading != null) {
                    progressLoading.setMax(progressCounter);
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                break;
            case STATE_EMU_ROMLOADFINISH:
                DisplayConfig.isLoading = true;
                startAttempts = 0;
                if (progressLoading != null) {
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                // Any mode other than MODE_STARTGAME_LOADSTATE skips the hiscore and select steps;
                // with audio paused, it waits in STATE_EMU_WAIT_COINABLE until the counter runs
                // down.
                if(mode_load_state != MODE_STARTGAME_LOADSTATE){
                    state_emu = STATE_EMU_WAIT_COINABLE;
                    Emulator.audioTrack().pause();
                    NSLog(" set state to wait coinable ! ");
                    break;
                }
                // With DisplayConfig.loadForHiscore set, the emulator is resumed here and then
                // goes through STATE_EMU_LOADHISCORE; otherwise it goes straight to
                // STATE_EMU_HISCOREREADY.
                if(DisplayConfig.loadForHiscore) {
                    //第二次启动游戏
                    Emulator.setValue(18, 1);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //try to start
                    Emulator.resume();
                    try {
                        Emulator.audioTrack().pause();
                    } catch (Exception e) {
                        NSLog("error_trypause:" + e.getLocalizedMessage());
                    }
                    NSLog(" try to load for hi ");
                    state_emu = STATE_EMU_LOADHISCORE;
                }else{
                    //hiscore ready
                    state_emu = STATE_EMU_HISCOREREADY;
                }
                break;
            case STATE_EMU_WAITSELECTSTA:
                // Until isPlayerSelect is set, the counter is raised to cancel the runnable's
                // decrement, so this step can wait any number of ticks without using up progress.
                if(!isPlayerSelect){
                    progressCounter++;
                    logMessage = " wait player select ";
                    NSLog(logMessage);
                    break;
                }
                isPlayerSelect = false;
                Emulator.setPadData(0, 8192);
                if (progressLoading != null) {
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                // The value is held for 58 ms and then released. The state moves on only if the
                // emulator is not paused by then; otherwise isPlayerSelect is already cleared and
                // the step waits for another selection.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Emulator.setPadData(0, 0);
                        if (!Emulator.isPaused()) {
                            state_emu = STATE_EMU_STALOADFINISH;
                        }
                        Emulator.audioTrack().pause();
                    }
                }, 58);
                logMessage = " player selected ";
                NSLog(logMessage);
                break;
            case STATE_EMU_WAIT_COINABLE:
                if (progressLoading != null) {
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                // The counter falls by one per tick, so this step moves on once it has dropped to
                // 2 or below.
                if(progressCounter <= 2){
                    state_emu = STATE_EMU_STALOADFINISH;
                    NSLog(" set state to last step ! ");
                }
                break;
            case STATE_EMU_LOADHISCORE:
                Emulator.setPadData(0, 16384);
                if (progressLoading != null) {
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                Handler handler = new Handler();
                // After 58 ms the press is released. The state moves to STATE_EMU_HISCOREREADY
                // only if the emulator is running; otherwise the next tick presses again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Emulator.setPadData(0, 0);
                        if (!Emulator.isPaused()) {
                            state_emu = STATE_EMU_HISCOREREADY;
                            AppUtils.NSLog(" hi ready!!! ");
                        }
                    }
                }, 58);
                break;
            case STATE_EMU_GAME_RESTART:
                // A restart resets the counter, shows the loading cover and presets both select
                // flags so the select and mode waits pass without input. It then falls through to
                // the STATE_EMU_HISCOREREADY code.
                progressCounter = DisplayConfig.loadSteps;
                dealMyCover(1);
                isPlayerSelect = true;
                isModeSelect = true;
                //-----no break here=========//
            case STATE_EMU_HISCOREREADY:
                 //第二次启动游戏
                DisplayConfig.isLoading = true;
                Emulator.setValue(18, 1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //try to start
                Emulator.resume();
                NSLog(" try to load ");
                //goto wait select sta
                if (progressLoading != null) {
                    progressLoading.setProgress((DisplayConfig.loadSteps + 1)-progressCounter);
                }
                state_emu = STATE_EMU_WAITSELECTSTA;
                break;
            case STATE_EMU_STALOADFINISH:
                logMessage = " wait a little! ";
                // Below zero the sequence is finishing. Without isModeSelect the emulator is
                // paused and the counter held. With it, dealMyCover(0) removes the cover and
                // clears isLoading, which ends the loop, and play and audio resume.
                if(progressCounter < 0){
                    if(!isModeSelect){
                        Emulator.pause();
                        progressCounter++;
                        logMessage = " wait mode! ";
                        NSLog(logMessage);
                        break;
                    }else{
                        isModeSelect = false;
                        dealMyCover(0);
                        NSLog(" mode selected and start:");
                        if(Emulator.isPaused()) {
                            Emulator.resume();
                        }
                        Emulator.audioTrack().play();
                    }
                }else {
                    NSLog(logMessage);
                    if (progressLoading != null) {
                        progressLoading.setProgress((DisplayConfig.loadSteps + 1) - progressCounter);
                    }
                    // The coin press is sent only for modes other than MODE_STARTGAME_LOADSTATE,
                    // on the tick where the counter equals DisplayConfig.pressStartStep. The start
                    // press follows one tick later, at pressStartStep - 1, on pad
                    // gamepad_no_current.
                    if (mode_load_state != MODE_STARTGAME_LOADSTATE) {
                        if (progressCounter == DisplayConfig.pressStartStep) {
                            //插币
                            Emulator.setPadData(0, 512);
                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Emulator.setPadData(0, 0);
                                    AppUtils.NSLog(" insert a coin !! ");
                                }
                            }, 58);
                        }
                    }
                    if (progressCounter == DisplayConfig.pressStartStep - 1) {
                        Emulator.setPadData(gamepad_no_current, 256);
                        NSLog(" press start !! ");
                    }
                }
                break;
        }
        if(mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if(startRunnable == null){
            startRunnable = new Runnable() {
                private int startMode = 0;
                // setStartMode stores the mode and returns the runnable, so the field can be
                // assigned in one expression.
                Runnable setStartMode(int mode){startMode = mode;return this;}
                @Override
                public void run() {
                    progressCounter--;
                    GameApp.startMyGame(startMode);
                }
            }.setStartMode(mode_load_state);
        }
        // The repost is skipped once loading ends or a stop is requested. A stop request is
        // consumed here and also clears isLoading, so the next call starts from a non-loading
        // state.
        if(DisplayConfig.isLoading && !DisplayConfig.stopRequested) {
            mainHandler.postDelayed(startRunnable, 118 * 10);
        }else{
            if (DisplayConfig.stopRequested) {
                DisplayConfig.stopRequested = false;
                DisplayConfig.isLoading = false;
            }
        }
    }

    /**
     * Copies every file listed directly under the asset folder folderName into the same-named
     * folder under PREF_INSTALLATION_DIR. A file that fails to copy is logged, and the loop goes
     * on to the next one.
     */
    public static void copyFolder(String folderName) {
        AssetManager assetManager = context.getAssets();
        String installDir = sharedPreferences.getString("PREF_INSTALLATION_DIR", null);
        String[] assets;
        try {
            assets = assetManager.list(folderName);
        }
        catch (IOException e) {
            Log.e("ERROR", "Failed to get asset file list.", e);
            assets = null;
        }
        for (int o = 0; o < assets.length; ++o) {
            String path = installDir + "/" + folderName;
            File dir = new File(path);
            boolean success = true;
            if (!dir.exists()) {
                // mkdir creates only the last level, so the install directory itself has to exist
                // already; if the folder cannot be made, that file is skipped.
                success = dir.mkdir();
            }
            if (!success) continue;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(folderName + "/" + assets[o]);
                out = new FileOutputStream(path + "/" + assets[o]);
                FileHelper.copyStream(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            }
            catch (IOException e) {
                Log.e("ERROR", "Failed to copy asset file: " + assets[o], e);
            }
            finally {
                try {
                    in.close();
                    out.flush();
                    out.close();
                }
                catch (Exception e3) {
                    Log.e("ERROR", "error318:" + e3.getMessage());
                }
            }
        }
    }

    public static void hideNavigation(Activity activity){
        try {
            // APIs 12 to 18 only hide the navigation bar. From 19 on, IMMERSIVE_STICKY lets the
            // bar be swiped in and then hide again by itself. Older APIs are left unchanged.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }catch (Exception e){
            Log.i(mytag,"error:"+e.getMessage());
        }
    }

    /**
     * Does its folder setup once per app version. The marker named after versionName is checked
     * first; when it is absent, that marker and the hiscore marker are created and then
     * FileHelper.createFolders runs.
     */
    public static void copyOtherFiles(AppCompatActivity activity){
        String versionName = "???";
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String roms_dir = sharedPreferences.getString("PREF_INSTALLATION_DIR", null);
        GameApp.NSLog(" roms_dir:"+roms_dir);
        // With no install path stored, nothing is created.
        if(roms_dir == null)return;
        try {
            File temp = new File(roms_dir + File.separator + "saves/dont-delete-" + versionName+".bin");
            if (temp.exists()) {
                return;
            }
            temp.mkdirs();
            temp.createNewFile();
            // The hiscore marker is made here too, because on this path initMyFiles has just
            // copied the .sta files; updateForHiscore then finds the marker and copies nothing.
            temp = new File(roms_dir + File.separator + "saves/dont-delete-for-hiscore.bin");
            temp.mkdirs();
            temp.createNewFile();
            try {
                FileHelper.dirPath = roms_dir;
                FileHelper.createFolders();
            } catch (Exception e) {
                NSLog("error_makefolders:"+e.getLocalizedMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on launches after the first. If the hiscore marker is absent, the two .sta files are
     * copied again and the marker is created, so the copy happens once per install directory.
     */
    public static void updateForHiscore(AppCompatActivity activity){
        String roms_dir = sharedPreferences.getString("PREF_INSTALLATION_DIR", null);
        if(roms_dir == null)return;
        try {
            File temp = new File(roms_dir + File.separator + "saves/dont-delete-for-hiscore.bin");
            if (temp.exists()) {
                return;
            }
            FileHelper.dirPath = roms_dir;
            FileHelper.copyAssetFile("008", "sta", DisplayConfig.romName, "1.sta");
            FileHelper.copyAssetFile("021", "sta", DisplayConfig.romName, "2.sta");
            // the marker is made after the copy, so a failed copy is tried again
            temp.mkdirs();
            temp.createNewFile();
            NSLog(" updateForHiscore ! ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Assigns context and sharedPreferences, which the static helpers depend on; the
        // rewarded-video setup runs only when AppUtils.is_admob_on() returns true.
        super.onCreate();
        context=getApplicationContext();
        if(AppUtils.is_admob_on()) {
            RewardedVideoManager.initialize();
        }
        Log.i(mytag, " app onCreate ! ");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Locale locale = Locale.getDefault();
        // Any language except Japanese counts as English here.
        isEnglish = !locale.getLanguage().equals("ja");
        NSLog("言語初期化:" + locale.toString()+"|");
    }
}
