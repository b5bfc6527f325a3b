/*
 * Stand-in for the emulator's input view (part of the emulator that can't be had here): a plain
 * view that a layout can hold.
 */
package com.seleuco.mame4droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InputView extends View {

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
