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

    // the bytes at the 1-based positions start to end (both included) of the stream
    private static int[] readBytes(InputStream inputStream, int start, int end) throws IOException {
        int[] bytes = new int[end - start + 1];
        inputStream.skip(start - 1);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = inputStream.read();
            if (bytes[i] < 0) {
                throw new IOException("hiscore ends at " + (start + i - 1));
            }
        }
        return bytes;
    }

    private static int bcd(int b) {
        return (b >> 4) * 10 + (b & 0x0f);
    }

    // BCD, high byte first
    public static int analysisHiscore(InputStream inputStream, int start, int end) throws IOException {
        int score = 0;
        for (int b : readBytes(inputStream, start, end)) {
            score = score * 100 + bcd(b);
        }
        return score;
    }

    // unsigned binary, high byte first
    public static int analysisHiscoreHexTo10(InputStream inputStream, int start, int end) throws IOException {
        int score = 0;
        for (int b : readBytes(inputStream, start, end)) {
            score = score * 256 + b;
        }
        return score;
    }

    // unsigned binary, low byte first
    public static int analysisHiscoreHexTo10Reverse(InputStream inputStream, int start, int end) throws IOException {
        int[] bytes = readBytes(inputStream, start, end);
        int score = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            score = score * 256 + bytes[i];
        }
        return score;
    }

    // one decimal digit a byte, high digit first
    public static int analysisHiscoreGemini(InputStream inputStream, int start, int end) throws IOException {
        int score = 0;
        for (int b : readBytes(inputStream, start, end)) {
            score = score * 10 + b;
        }
        return score;
    }

    // BCD, low byte first
    public static int analysisHiscoreHardhead2(InputStream inputStream, int start, int end) throws IOException {
        int[] bytes = readBytes(inputStream, start, end);
        int score = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            score = score * 100 + bcd(bytes[i]);
        }
        return score;
    }
}
