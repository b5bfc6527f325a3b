/*
 * Runs the flow that follows a game: it reads the player's score from the game's ".hi" file, picks
 * which of three overlay frames to show (registration, score save or alert), and sends the save
 * request by loading a URL in a hidden WebView. When the page finishes loading, injected
 * JavaScript passes a result code through a bridge, and that code is routed back to setDialogMode
 * on the main thread. All state is static and shared: the bound views, activityTop, myScore, the
 * paraForSave fields and the loading flag. dealWithScore must bind the views before setDialogMode
 * can show anything, and setCharacterEtc fills the device fields that MyUrl later sends.
 */
package com.talrinia.common;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.talrinia.turboforce.NetworkInfo;
import com.talrinia.turboforce.ServerConfig;
import com.seleuco.mame4droid.v;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Never instantiated for its state: every field, method and nested class is static, so one set of
 * bound views and one pending save exist for the whole process.
 */
public class RankingSave {
    /**
     * Package-visible, and it also marks the views as bound: dealWithScore returns early while it
     * is non-null and the activity has not changed.
     */
    static LinearLayout scoreFrame;
    private static LinearLayout regFrame;
    static LinearLayout alertFrame;
    private static EditText userNameInput;
    private static EditText passwordInput;
    private static Button userTransferButton;
    private static Button userCreateButton;
    private static Button scoreCancelButton;
    private static Button scoreSaveButton;
    private static Button alertCloseButton;
    private static TextView createDesc;
    private static TextView transferDesc;
    private static TextView userLabel;
    private static TextView passwordLabel;
    private static TextView regError;
    private static TextView saveMessage;
    private static TextView saveError;
    private static TextView alertMessage;
    private static TextView congratulation;
    private static TextView titleMessage;


    /**
     * Scratch slot reused for every lookup; in setDialogMode an error code that has no branch
     * leaves the id from the previous lookup in place.
     */
    private static int resourceId;
    /**
     * Pixel sizes computed in dealWithScore and applied with COMPLEX_UNIT_PX.
     */
    private static int textSizeSmall;
    private static int textSizeLarge;

    /**
     * Dialog modes for setDialogMode; each one shows at most one of scoreFrame, regFrame and
     * alertFrame and hides the other two.
     */
    public static final int CASE_CREATE = 0;
    public static final int CASE_TO_SAVE = 1;
    public static final int CASE_SCORE_TOO_LOW = 2;
    public static final int CASE_SAVED = 3;

    /**
     * An empty stored user id means no account yet; getMyScore and the CASE_SAVED branch both test
     * for "".
     */
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_PASS = "key_user_pass";
    /**
     * Read once when the class initializes, so it keeps whatever GameApp.sharedPreferences
     * referred to at that moment.
     */
    public static SharedPreferences sharedPreferences = GameApp.sharedPreferences;

    /**
     * Sent as the mode parameter in MyUrl: MOD_CHECK goes with credentials loaded from
     * preferences, while MOD_REG and MOD_TRANSFER come from the two registration buttons.
     */
    public static final int MOD_CHECK = 0;
    public static final int MOD_REG = 1;
    public static final int MOD_TRANSFER = 2;
    public static AppCompatActivity activityTop;
    /**
     * Created when the class initializes, using AppUtils.context, and reused for every save;
     * tryToSetRanking configures it again before each load.
     */
    private static WebView webView = new WebView(AppUtils.context);

    /**
     * Cleared whenever the alert or score dialog is dismissed.
     */
    public static boolean isScoreProcessing = false;
    /**
     * -1 means no score was read; getMyScore posts a dialog only when this is 0 or more.
     */
    public static int myScore;

    /**
     * Codes 1000 to 1003 match the result strings that JsToJava parses; the rest are set locally
     * by input validation, the network check or a page load error.
     */
    public static final int ERROR_NONE = 1000;
    public static final int ERROR_USER_ID_EXISTS = 1001;
    public static final int ERROR_USER_ID_NOT_EXISTS = 1002;
    public static final int ERROR_PASSWORD_WRONG = 1003;
    public static final int ERROR_USER_ID_BLANK = 1006;
    public static final int ERROR_PASSWORD_BLANK = 1007;
    public static final int ERROR_INCLUDE_SPECIAL = 1008;
    public static final int ERROR_NETWORK_NG = 1009;
    public static final int ERROR_SOME_REASON = 1010;
    public static final int ERROR_USER_ID_SHORT = 1011;
    public static final int ERROR_PASSWORD_SHORT = 1012;

    /**
     * True from the moment tryToSetRanking starts a load until the page finishes or fails; it
     * blocks a second request while one is pending.
     */
    static boolean loading = false;

    /**
     * Binds every overlay view from the given activity, wires the button handlers and scales the
     * text; it binds again only when called with a different activity than the stored one.
     */
    public static void dealWithScore(AppCompatActivity topActivity) {
        boolean isupdate = false;
        if (activityTop != null && !activityTop.equals(topActivity)) {
            AppUtils.NSLog("  activityTop  変わった！！！！  ");
            isupdate = true;
        }
        activityTop = topActivity;
        if (scoreFrame != null && !isupdate) {
            return;
        }

        int fonSize1 = 29;
        int fonSize2 = 37;
        // fontScaleType 1 enlarges both base sizes by 1.58: 29 becomes round(45.82) = 46 and 37
        // becomes round(58.46) = 58, before getProperSizeLand adapts them.
        if (DisplayConfig.fontScaleType == 1) {
            fonSize1 = Math.round(29 * 1.58f);
            fonSize2 = Math.round(37 * 1.58f);
        }
        textSizeSmall = GameApp.getProperSizeLand(fonSize1);
        textSizeLarge = GameApp.getProperSizeLand(fonSize2);

        // One try covers all lookups, so a missing view throws at its first use and leaves the
        // later fields unbound; scoreFrame may already be set, so a later call with the same
        // activity returns early.
        try {
            resourceId = v.a("frame_scoresave", "id");
            scoreFrame = activityTop.findViewById(resourceId);

            resourceId = v.a("frame_reg", "id");
            regFrame = activityTop.findViewById(resourceId);

            resourceId = v.a("frame_alert", "id");
            alertFrame = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_alert_message", "id");
            alertMessage = activityTop.findViewById(resourceId);

            resourceId = v.a("btn_alertclose", "id");
            alertCloseButton = activityTop.findViewById(resourceId);
            // Dismissing the alert ends the score flow and asks RankingRead for the ranking again.
            alertCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertFrame.setVisibility(View.INVISIBLE);
                    isScoreProcessing = false;
                    RankingRead.tryToGetRanking(false,1);
                }
            });

            resourceId = v.a("txt_input_username", "id");
            userNameInput = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_input_password", "id");
            passwordInput = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_error_reg", "id");
            regError = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_error_save", "id");
            saveError = activityTop.findViewById(resourceId);


            resourceId = v.a("btn_user_transfer", "id");
            userTransferButton = activityTop.findViewById(resourceId);
            // Both registration buttons run the same validation in setUserInfo and differ only in
            // the mode that is stored for the request.
            userTransferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUserInfo(MOD_TRANSFER);
                }
            });


            resourceId = v.a("btn_user_create", "id");
            userCreateButton = activityTop.findViewById(resourceId);
            userCreateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUserInfo(MOD_REG);
                }
            });

            resourceId = v.a("btn_scorecancel", "id");
            scoreCancelButton = activityTop.findViewById(resourceId);
            // Cancel drops the pending score without sending it and also refreshes the ranking.
            scoreCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreFrame.setVisibility(View.INVISIBLE);
                    isScoreProcessing = false;
                    RankingRead.tryToGetRanking(false,1);
                }
            });

            resourceId = v.a("btn_scoresave", "id");
            scoreSaveButton = activityTop.findViewById(resourceId);

            scoreSaveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Offline, the save dialog stays open with the network message, and
                    // setDialogMode relabels the button "Retry".
                    if (NetworkInfo.isNetOK)
                        tryToSetRanking();
                    else
                        setDialogMode(CASE_TO_SAVE, ERROR_NETWORK_NG);
                }
            });
            resourceId = v.a("txt_save_message", "id");
            saveMessage = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_congratulation", "id");
            congratulation = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_title_message", "id");
            titleMessage = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_desc_create", "id");
            createDesc = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_desc_transfer", "id");
            transferDesc = activityTop.findViewById(resourceId);


            resourceId = v.a("txt_txt_user", "id");
            userLabel = activityTop.findViewById(resourceId);

            resourceId = v.a("txt_txt_password", "id");
            passwordLabel = activityTop.findViewById(resourceId);


            resourceId = v.a("txt_donate_message", "id");
            activityTop.findViewById(resourceId);

            // Sizes are raw pixels, as returned by getProperSizeLand, not sp units.
            alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            titleMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
            createDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            transferDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            userLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

            userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

            regError.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            congratulation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
            saveMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            saveError.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

        } catch (Exception e) {
            AppUtils.NSLog("error332116:" + e.getLocalizedMessage());
        }
    }
    /**
     * Deletes this game's hiscore file at the same path getMyScore reads, so the next getMyScore
     * call starts polling again; it does nothing when no installation directory is stored.
     */
    public static void delScore(){
        String installationDirectory = sharedPreferences.getString("PREF_INSTALLATION_DIR", null);
        if (installationDirectory == null)
        {
            return ;
        }
        try {
            File hiFIle = new File(installationDirectory + File.separator  + "hi/" + DisplayConfig.romName + ".hi");
            if (hiFIle.exists()) {
                // Deletes through the canonical path first; if the file is still there, it falls
                // back to Context.deleteFile, which only looks in the app's private files
                // directory and uses the bare file name.
                File hiFIle2 = hiFIle.getCanonicalFile();
                hiFIle2.delete();
                if (hiFIle.exists()) {
                    AppUtils.context.deleteFile(hiFIle.getName());
                }
            }


        } catch (Exception e) {
            AppUtils.NSLog("error_delhi:" + e.getLocalizedMessage());
        }
    }
    /**
     * Reads the score from "<installation dir>/hi/<romName>.hi" according to
     * DisplayConfig.scoreType, then posts the matching dialog to the main thread; if the file is
     * missing, it schedules itself again instead.
     */
    public static void getMyScore(final AppCompatActivity topactivity) {

        String installationDirectory = sharedPreferences.getString("PREF_INSTALLATION_DIR", null);
        if (installationDirectory == null) {
            return;
        }

        InputStream inputstream = null;
        try {
            File hiFIle = new File(installationDirectory + File.separator  + "hi/" + DisplayConfig.romName + ".hi");
            if (hiFIle.exists()) {

                inputstream = new FileInputStream(hiFIle);
                // The byte count from available() serves as the file length for the tail offsets
                // below.
                int size = inputstream.available();

                // where the score sits in the hiscore file depends on the game
                switch (DisplayConfig.scoreType) {
                    // Types 0 and 1 leave myScore untouched, so it keeps the value from an earlier
                    // read and the dialog below uses that value.
                    case 0:
                        break;
                    case 1:
                        break;
                    case GameApp.LAST_2_BYTES:
                        // Tail types start at size minus (N - 1): with a 40-byte file,
                        // LAST_2_BYTES passes 39 to 40 and scales the result by 100, and
                        // LAST_5_BYTES passes 36 to 40.
                        myScore = AppUtils.analysisHiscore(inputstream, size - 1, size) * 100;
                        break;
                    case GameApp.LAST_3_BYTES:
                        myScore = AppUtils.analysisHiscore(inputstream, size - 2, size);
                        break;
                    case GameApp.LAST_4_BYTES:
                        myScore = AppUtils.analysisHiscore(inputstream, size - 3, size);
                        break;
                    case GameApp.LAST_5_BYTES:
                        myScore = AppUtils.analysisHiscore(inputstream, size - 4, size);
                        break;
                    case GameApp.FIRST_4_BYTES:
                        // Fixed-position types count from 1, not 0.
                        myScore = AppUtils.analysisHiscore(inputstream, 1, 4);
                        break;
                    case GameApp.FIRST_3_BYTES_HEX_REVERSE:
                        myScore = AppUtils.analysisHiscoreHexTo10Reverse(inputstream, 1, 3);
                        break;
                    case GameApp.LAST_7_BYTES_GEMINI:
                        myScore = AppUtils.analysisHiscoreGemini(inputstream, size - 6, size);
                        break;
                    case GameApp.LAST_2_BYTES_HARDHEAD2:
                        myScore = AppUtils.analysisHiscoreHardhead2(inputstream, size - 1, size);
                        break;
                    case GameApp.FIRST_3_BYTES_HEX:
                        myScore = AppUtils.analysisHiscoreHexTo10(inputstream, 1, 3);
                        break;


                }

                AppUtils.NSLog("hi score:" + myScore);
            } else {
                AppUtils.NSLog("44444444444444");
                // no score yet: the dialog below waits for the retry
                myScore = -1;
                // Handler() binds to the calling thread's Looper, so it throws on a thread without
                // one, and the catch then sets -1. Polling repeats every 1180 ms with no limit,
                // and the return still runs finally, which shows nothing because myScore is -1.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getMyScore(topactivity);
                    }
                }, 1180);
                return;

            }
        } catch (Exception e) {
            AppUtils.NSLog("error_hi:" + e.getLocalizedMessage());
            myScore = -1;
        } finally {
            try {
                if (inputstream != null) inputstream.close();
            } catch (Exception ignored) {
            }
            // The dialog must be built on the main thread, and it appears only when a score of 0
            // or more is known.
            if (myScore >= 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        int dialogmode;
                        // The comparison is inclusive: with a minimum of 5000, a score of 5000
                        // counts as too low and 5001 goes on.
                        if (myScore <= DisplayConfig.minimumScore) {
                            dialogmode = CASE_SCORE_TOO_LOW;
                        } else {
                            // With no stored account, this shows the registration frame, and the
                            // save request waits for setUserInfo.
                            if (sharedPreferences.getString(KEY_USER_ID, "").equals("")) {
                                dialogmode = CASE_CREATE;
                                setDialogMode(dialogmode, ERROR_NONE);
                                return;

                            } else {
                                // Stored credentials are reused with MOD_CHECK, and the user
                                // confirms with the save button.
                                paraForSave.userId = sharedPreferences.getString(KEY_USER_ID, "").trim();
                                paraForSave.password = sharedPreferences.getString(KEY_USER_PASS, "");
                                paraForSave.mod = MOD_CHECK;
                                dialogmode = CASE_TO_SAVE;
                            }
                        }
                        setDialogMode(dialogmode, ERROR_NONE);
                    }
                });
            }
        }
    }

    /**
     * Fills the device fields and reads the score; nothing is sent until the save button calls
     * tryToSetRanking.
     */
    public static void uploadScoreInBackground() {
        setCharacterEtc(Build.VERSION.SDK_INT);
        getMyScore(activityTop);
    }

    /**
     * Also resets the mode to MOD_CHECK. Each country name is the default locale's country spelled
     * in English, Japanese and Chinese, so en_US gives "United States" for countryEn; a locale
     * without a country gives empty strings.
     */
    public static void setCharacterEtc(int api) {

        Locale locale = Locale.getDefault();
        paraForSave.mod = MOD_CHECK;
        paraForSave.api = api;
        paraForSave.uid = NetworkInfo.getUID();
        paraForSave.countryEn = locale.getDisplayCountry(new Locale("en"));
        paraForSave.countryJa = locale.getDisplayCountry(new Locale("ja"));
        paraForSave.countryZh = locale.getDisplayCountry(new Locale("zh"));
    }

    public static void setDialogMode(int mode, int error) {
        // activityTop is null until dealWithScore has run. Unbound frames are null, and the
        // resulting exception is only logged by the catch below.
        if (activityTop == null) {
            return;
        }

        try {
            String message = "";
            switch (mode) {
                case CASE_CREATE:
                    // Registration: only regFrame is visible, and regError shows the message for
                    // the given error.
                    scoreFrame.setVisibility(View.INVISIBLE);
                    regFrame.setVisibility(View.VISIBLE);
                    alertFrame.setVisibility(View.INVISIBLE);
                    if (error == ERROR_USER_ID_BLANK) {
                        resourceId = v.a("txt_txt_user_blank", "string");
                    } else if (error == ERROR_PASSWORD_BLANK) {
                        resourceId = v.a("txt_txt_pass_blank", "string");

                    } else if (error == ERROR_PASSWORD_SHORT) {
                        resourceId = v.a("txt_txt_pass_short", "string");

                    } else if (error == ERROR_USER_ID_SHORT) {
                        resourceId = v.a("txt_txt_user_short", "string");

                    } else if (error == ERROR_USER_ID_EXISTS) {
                        resourceId = v.a("txt_txt_user_exists", "string");

                    } else if (error == ERROR_USER_ID_NOT_EXISTS) {
                        resourceId = v.a("txt_txt_user_not_exists", "string");

                    } else if (error == ERROR_PASSWORD_WRONG) {
                        resourceId = v.a("txt_txt_password_wrong", "string");

                    } else if (error == ERROR_INCLUDE_SPECIAL) {
                        resourceId = v.a("txt_txt_include_special", "string");

                    } else if (error == ERROR_NETWORK_NG) {
                        resourceId = v.a("txt_txt_message1", "string");

                    } else if (error == ERROR_SOME_REASON) {
                        resourceId = v.a("txt_txt_error_unknown", "string");

                    }
                    // ERROR_NONE clears the error text; any other code shows the string chosen
                    // above.
                    message = error == ERROR_NONE ? "" : activityTop.getString(resourceId);
                    regError.setText(message);

                    break;
                case CASE_TO_SAVE:
                    scoreFrame.setVisibility(View.VISIBLE);
                    regFrame.setVisibility(View.INVISIBLE);
                    alertFrame.setVisibility(View.INVISIBLE);
                    resourceId = v.a("txt_txt_save2", "string");
                    String temp = activityTop.getString(resourceId);
                    // The score is passed as a string into the save template: a score of 12345 is
                    // formatted as "12345".
                    saveMessage.setText(String.format(temp, "" + myScore));

                    // Only the network and unknown codes have messages here; any other code except
                    // ERROR_NONE still has resourceId set to txt_txt_save2 and shows that
                    // template's raw text.
                    if (error == ERROR_NETWORK_NG) {
                        resourceId = v.a("txt_txt_message1", "string");
                    } else if (error == ERROR_SOME_REASON) {
                        resourceId = v.a("txt_txt_error_unknown", "string");
                    }
                    message = error == ERROR_NONE ? "" : activityTop.getString(resourceId);
                    if (error != ERROR_NONE) {
                        // The "Retry" label is not set back anywhere in this class, so it stays
                        // after the error.
                        scoreSaveButton.setText("Retry");
                    }
                    saveError.setText(message);
                    break;
                case CASE_SCORE_TOO_LOW:
                    scoreFrame.setVisibility(View.INVISIBLE);
                    regFrame.setVisibility(View.INVISIBLE);
                    alertFrame.setVisibility(View.VISIBLE);
                    // Survival-capable games pick between two messages based on the package name;
                    // others use the plain message. Each message is filled with the minimum score.
                    if (DisplayConfig.canSurvival)
                        resourceId = AppUtils.pckname.contains("turboforce") ? v.a("txt_txt_too_low_tforce", "string") : v.a("txt_txt_too_low_new", "string");
                    else
                        resourceId = v.a("txt_txt_too_low", "string");
                    String temp2 = activityTop.getString(resourceId);
                    alertMessage.setText(String.format(temp2, "" + DisplayConfig.minimumScore));

                    break;
                case CASE_SAVED:
                    scoreFrame.setVisibility(View.INVISIBLE);
                    regFrame.setVisibility(View.INVISIBLE);
                    alertFrame.setVisibility(View.VISIBLE);
                    resourceId = v.a("txt_txt_score_saved", "string");
                    String temp3 = activityTop.getString(resourceId);
                    alertMessage.setText(temp3);

                    // Credentials are stored only on the first successful save; when an account is
                    // already stored, those values are kept, even after a transfer to another id.
                    if (sharedPreferences.getString(KEY_USER_ID, "").equals("")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(KEY_USER_ID, paraForSave.userId);
                        editor.putString(KEY_USER_PASS, paraForSave.password);
                        editor.apply();
                    }
                    break;
            }

        } catch (Exception e) {
            AppUtils.NSLog("errorDialog:" + e.getLocalizedMessage());
            return;
        }

    }

    // Single-byte characters are allowed only if they are letters, spaces or one of , ' @ .
    private static boolean isValidUserName(String name) {
        // Checks each char on its own: any char that encodes to more than one byte in the default
        // charset, such as kana, passes. Single-byte chars pass only if they are letters, spaces
        // or one of , ' @ . so "abc1" fails on the digit.
        int i = 0;
        boolean isValid = true;
        while (i < name.length()) {
            int i2 = i + 1;
            String checkStr = name.substring(i, i2);
            if (checkStr.getBytes().length != checkStr.length() || Pattern.compile("^[a-zA-Z ]+$").matcher(checkStr).matches() || checkStr.equals(",") || checkStr.equals("'") || checkStr.equals("@") || checkStr.equals(".")) {
                i = i2;
            } else {
                isValid = false;
                i = i2;
            }
        }
        return isValid;
    }

    /**
     * Checks run in order and the first failure shows its message in the registration frame. On
     * success, the values go into paraForSave and the save dialog opens, so nothing is sent until
     * the user taps save.
     */
    public static void setUserInfo(int mod) {
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (userName.trim().length() == 0) {
            setDialogMode(CASE_CREATE, ERROR_USER_ID_BLANK);
            return;

        }
        if (password.trim().length() == 0) {
            setDialogMode(CASE_CREATE, ERROR_PASSWORD_BLANK);
            return;
        }
        // Length is measured after trimming: "abc " has length 3 and is rejected as too short.
        if (userName.trim().length() < 4) {
            setDialogMode(CASE_CREATE, ERROR_USER_ID_SHORT);
            return;
        }
        if (password.trim().length() < 4) {
            setDialogMode(CASE_CREATE, ERROR_PASSWORD_SHORT);
            return;
        }

        // A '|', '+' or '&' in either field is rejected with the same error as other invalid
        // characters.
        if (userName.contains("|") || userName.contains("+") || password.contains("|") || password.contains("+") || userName.contains("&") || password.contains("&")) {
            setDialogMode(CASE_CREATE, ERROR_INCLUDE_SPECIAL);
            return;
        }
        if (!isValidUserName(userName)) {
            setDialogMode(CASE_CREATE, ERROR_INCLUDE_SPECIAL);
            return;
        }
        if (isValidUserName(userName)) {
            // The name is stored trimmed and the password exactly as typed; getMyScore likewise
            // trims only the stored id.
            paraForSave.userId = userName.trim();
            paraForSave.password = password;
            paraForSave.mod = mod;
            setDialogMode(CASE_TO_SAVE, ERROR_NONE);
            return;

        }
    }

    /**
     * Starts one save request in the shared WebView; the result arrives later through
     * MyWebviewClientSave and JsToJava.
     */
    public static void tryToSetRanking() {

        // A tap while a request is pending only shows the txt_txt_message3 text and sends nothing.
        if (loading) {
            if (saveError != null) {
                int resIdSave3 = v.a("txt_txt_message3", "string");
                saveError.setText(resIdSave3);
            }

            return;
        }
        loading = true;
        // JavaScript must be enabled both for the bridge named "runjs" and for the script injected
        // in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsToJava(), "runjs");
        webView.setWebViewClient(new MyWebviewClientSave());
        webView.loadUrl(MyUrl());
    }

    /**
     * Builds the save URL from ServerConfig.saveUrlFormat; the argument order must match its
     * placeholders. Text fields are URI-encoded, and Locale.JAPAN fixes how numbers are formatted.
     * The last value, from nextInt(7777), is between 0 and 6776... 7776, so repeated saves produce
     * different URLs.
     */
    public static String MyUrl() {
        return String.format(Locale.JAPAN, ServerConfig.saveUrlFormat, "28", Uri.encode(paraForSave.userId), Uri.encode(paraForSave.password),
                paraForSave.mod, myScore, paraForSave.api, Uri.encode(paraForSave.countryEn), Uri.encode(paraForSave.countryJa), Uri.encode(paraForSave.countryZh), paraForSave.uid, AppUtils.random.nextInt(7777));
    }

    // what the next save sends to the ranking server
    static class paraForSave {
        /**
         * Set by setUserInfo or from preferences, and read by MyUrl and by the CASE_SAVED branch.
         */
        static String userId;
        static String password;
        static int mod;
        static int api;
        static String uid;
        static String countryEn;
        static String countryJa;
        static String countryZh;
    }

    /**
     * Its method is called from page JavaScript through the "runjs" bridge, on a WebView
     * background thread, so every UI change is posted to the main looper.
     */
    static class JsToJava {
        @JavascriptInterface
        public static void getDataMode(String str) {
            AppUtils.NSLog("getDataMode:" + str);
            String result;
            try {
                // Only the text before the first '|' counts: "1001|..." gives "1001". A null input
                // makes result null, and codes other than 1000 to 1003 change nothing, so the
                // current dialog stays as it is.
                result = str.split("\\|")[0];
            } catch (Exception e) {
                AppUtils.NSLog("getDataMode error:" + e.getMessage());
                result = null;
            }
            if ("1000".equals(result)) {
                // saved
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMode(CASE_SAVED, ERROR_NONE);
                    }
                });
            } else if ("1001".equals(result)) {
                // the user id exists
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMode(CASE_CREATE, ERROR_USER_ID_EXISTS);
                    }
                });
            } else if ("1002".equals(result)) {
                // the user id does not exist
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMode(CASE_CREATE, ERROR_USER_ID_NOT_EXISTS);
                    }
                });
            } else if ("1003".equals(result)) {
                // wrong password
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMode(CASE_CREATE, ERROR_PASSWORD_WRONG);
                    }
                });
            }
        }
    }

    /**
     * Finishes each save request and reads its result; WebViewClient callbacks run on the main
     * thread, so these methods call setDialogMode directly.
     */
    public static class MyWebviewClientSave extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String str) {
            AppUtils.NSLog(" my saving load finish ");
            // Cleared before the result is read, so a new save can start as soon as the page has
            // loaded.
            loading = false;
            // Injects a script that passes the innerHTML of the first result0 element to the
            // bridge; if the page has no such element, the script fails and the bridge is never
            // called.
            webView.loadUrl("javascript:" + String.format("window.runjs.getDataMode(%s)", "document.getElementsByTagName('result0')[0].innerHTML"));
        }

        @Override
        public void onReceivedError(WebView webView, int i, String str, String str2) {
            AppUtils.NSLog("onReceivedError:" + str);
            loading = false;
            // A failed load leaves the save dialog open with the unknown-error message and the
            // "Retry" label.
            setDialogMode(CASE_TO_SAVE, ERROR_SOME_REASON);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
            // Answers every HTTP auth challenge with the credentials from ServerConfig.
            httpAuthHandler.proceed(ServerConfig.authUser, ServerConfig.authPassword);
        }
    }
}
