package com.talrinia.turboforce;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AppUtils {

    public static Context context;
    public static String pckname;
    public static Random random = new Random();
    // set when the game screen closes with an interstitial to show on the title screen
    public static boolean toShowAdmob = false;

    // settings
    public static boolean logOutput = false;
    public static boolean admobOn = true;
    public static boolean admobTest = false;

    public static boolean is_log_output() {
        return logOutput;
    }

    public static boolean is_admob_on() {
        return admobOn;
    }

    public static boolean is_admob_test() {
        return admobTest;
    }

    public static void NSLog(String message) {
        if (is_log_output()) {
            Log.i("myinfo2020", message);
        }
    }

    public static int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // the bytes at the 1-based positions start to end (both included) of the stream, read as the
    // digits of a number in the given base, high digit first unless lowFirst; in base 100 each
    // byte is BCD, two decimal digits
    private static int readScore(InputStream inputStream, int start, int end, int base, boolean lowFirst) throws IOException {
        int[] bytes = new int[end - start + 1];
        inputStream.skip(start - 1);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = inputStream.read();
            if (bytes[i] < 0) {
                throw new IOException("hiscore ends at " + (start + i - 1));
            }
        }
        int score = 0;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[lowFirst ? bytes.length - 1 - i : i];
            score = score * base + (base == 100 ? (b >> 4) * 10 + (b & 0x0f) : b);
        }
        return score;
    }

    // BCD, high byte first
    public static int analysisHiscore(InputStream inputStream, int start, int end) throws IOException {
        return readScore(inputStream, start, end, 100, false);
    }

    // unsigned binary, high byte first
    public static int analysisHiscoreHexTo10(InputStream inputStream, int start, int end) throws IOException {
        return readScore(inputStream, start, end, 256, false);
    }

    // unsigned binary, low byte first
    public static int analysisHiscoreHexTo10Reverse(InputStream inputStream, int start, int end) throws IOException {
        return readScore(inputStream, start, end, 256, true);
    }

    // one decimal digit a byte
    public static int analysisHiscoreGemini(InputStream inputStream, int start, int end) throws IOException {
        return readScore(inputStream, start, end, 10, false);
    }

    // BCD, low byte first
    public static int analysisHiscoreHardhead2(InputStream inputStream, int start, int end) throws IOException {
        return readScore(inputStream, start, end, 100, true);
    }
}
