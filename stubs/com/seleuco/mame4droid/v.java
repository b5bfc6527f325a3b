/*
 * Stand-in for the emulator's activity (part of the emulator that can't be had here): it starts
 * the stand-in emulator when it is created and looks resources up by name.
 */
package com.seleuco.mame4droid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrinia.turboforce.AppUtils;

public class v extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Emulator.start();
    }

    // the resource id of the given name and type
    public static int a(String name, String type) {
        return AppUtils.getResourceId(name, type);
    }
}
