/*
 * A LinearLayout subclass with only a Context constructor; it adds no behaviour or layout of its
 * own.
 */
package com.talrinia.common;

import android.content.Context;
import android.widget.LinearLayout;

// the six-button input panel
public class Input6ButtonsView extends LinearLayout {

    public Input6ButtonsView(Context context) {
        super(context);
    }
}
