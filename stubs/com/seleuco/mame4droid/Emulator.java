/*
 * Stand-in for the emulator engine (a native arcade emulator that can't be had here).
 * It keeps plain state only: emulation starts in the ROM list when the emulator activity is
 * created, a press of 16384 in the ROM list loads the game, pause/resume set the paused flag,
 * and pad data and values are kept for reading.
 */
package com.seleuco.mame4droid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.Map;

public class Emulator {

    private static boolean emulating = false;
    private static boolean inMAME = false;
    private static boolean paused = false;
    private static AudioTrack audioTrack;

    // the last bits set on each pad, and the last value set under each key
    public static final long[] padData = new long[4];
    public static final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

    // the emulator activity starts emulation in the ROM list
    static void start() {
        emulating = true;
        inMAME = false;
        paused = false;
    }

    public static boolean isEmulating() {
        return emulating;
    }

    public static boolean isInMAME() {
        return inMAME;
    }

    public static void resume() {
        paused = false;
    }

    public static void pause() {
        paused = true;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPadData(int pad, long bits) {
        padData[pad] = bits;
        // a press of 16384 in the ROM list loads the selected game
        if (emulating && !inMAME && (bits & 16384) != 0) {
            inMAME = true;
        }
    }

    public static void setValue(int key, int value) {
        values.put(key, value);
    }

    public static AudioTrack audioTrack() {
        if (audioTrack == null) {
            int size = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
        }
        return audioTrack;
    }
}
