package com.talrinia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seleuco.mame4droid.Emulator;

// an on-screen button or direction indicator, kept square
public class SquareTextView extends TextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    // turns the A+ auto-fire off
    public void clearAutofire() {
        if (InputIndicator.isButtonAAutoOn) {
            InputIndicator.dealButtonIndicator(false, InputIndicator.A_PLUS_VALUE);
        }
    }

    // releases this button's held fire and its pressed look
    public void clearFireOutzone() {
        Emulator.setPadData(GameApp.gamepad_no_current, 0);
        setPressed(false);
    }

    public void clearFireTumble() {
        clearFireOutzone();
    }
}
