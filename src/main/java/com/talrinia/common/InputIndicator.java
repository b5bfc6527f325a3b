/*
 * Drives an on-screen overlay that mirrors player input: direction arrows or a portrait stick
 * image, four button markers, a centre touch label, and menu buttons that open GameMenu. All state
 * lives in static fields, so there is one overlay per process. indicator_init must run first to
 * look up the views from GameApp.mame4droid by resource name. indicator_adjust then sizes and
 * places the landscape frame, and indicator_free drops the references so a later init finds them
 * again. The deal methods take input events and only change visibility, backgrounds and text,
 * except that dealButtonIndicator also sends auto-fire changes to Emulator.
 */
package com.talrinia.common;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinia.turboforce.GameSettings;
import com.talrinia.turboforce.GameUtil;
import com.seleuco.mame4droid.Emulator;

public class InputIndicator {

    /**
     * Landscape direction views: a base, a centre view that also carries the touch label, and four
     * arrows. They stay null when isShowIndicator is false at init, so the methods that use them
     * first check for null or catch the failure.
     */
    public static TextView txt_indicator_base, txt_indicator_c, txt_indicator_l, txt_indicator_r, txt_indicator_u, txt_indicator_d;
    public static TextView btn_menu, btn_menu_por;
    public static FrameLayout frame_input_indicator;
    public static LinearLayout frame_ad_menu_por;
    public static TextView txt_indicator_btn_1, txt_indicator_btn_2, txt_indicator_btn_3, txt_indicator_btn_4;
    /**
     * Sentinels for dealDirectIndicator. ONLY_DIRECTION passed as touchValue leaves the menu
     * button alone, and ONLY_TOUCH passed as direct skips the arrow or stick update.
     */
    public static final int ONLY_DIRECTION = -901;
    public static final int ONLY_TOUCH = -902;
    public static TextView txt_indicator_stick;
    /**
     * Picks the landscape frame's side in indicator_adjust: right when true, left when false.
     */
    public static boolean isFullscreen = true;
    /**
     * When false at init, the base and arrow views are never looked up, so landscape direction
     * updates return early. It also gates the marker switch in dealButtonIndicator.
     */
    public static boolean isShowIndicator = true;
    /**
     * Set while a plain touch ("-1") is held in dealTouchIndicator, so releasing a labelled button
     * during that touch does not hide the centre view.
     */
    private static boolean isTouchLatched = false;

    public static int A_PLUS_TUMBLE = 5218;
    public static int A_PLUS_OUTZONE = 5518;
    /**
     * Key code whose release toggles auto-fire in dealButtonIndicator. It matches none of the
     * switch cases there, so it lights no marker of its own.
     */
    public static final int A_PLUS_VALUE = 5418;

    /**
     * Auto-fire state, flipped on each release of A_PLUS_VALUE; starts off.
     */
    public static boolean isButtonAAutoOn = false;

    public static void indicator_init() {
        // Views are looked up only once. Later calls find the frame set and skip this block until
        // indicator_free clears it.
        if (frame_input_indicator == null) {

            frame_input_indicator = GameApp.mame4droid.findViewById(GameUtil.getResourceId("frame_input_indicator","id"));
            // A tap anywhere on the indicator frame asks GameMenu to show the menu.
            frame_input_indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameUtil.NSLog(" click menu !!!  ");
                    GameMenu.tryToShowMenu();
                }
            });

            btn_menu = GameApp.mame4droid.findViewById(GameUtil.getResourceId("btn_menu","id"));
            btn_menu.setVisibility(View.VISIBLE);

            if (isShowIndicator) {
                txt_indicator_base = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_base","id"));
                txt_indicator_base.setVisibility(View.VISIBLE);

                txt_indicator_c = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_c","id"));
                txt_indicator_l = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_l","id"));
                txt_indicator_r = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_r","id"));
                txt_indicator_u = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_u","id"));
                txt_indicator_d = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_d","id"));

                // The four arrows start hidden until dealDirectIndicator shows one.
                txt_indicator_u.setVisibility(View.INVISIBLE);
                txt_indicator_l.setVisibility(View.INVISIBLE);
                txt_indicator_r.setVisibility(View.INVISIBLE);
                txt_indicator_d.setVisibility(View.INVISIBLE);
            }

            // The button markers are looked up even when isShowIndicator is false, so the
            // auto-fire toggle in dealButtonIndicator still has txt_indicator_btn_3 to show or
            // hide.
            txt_indicator_btn_1 = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_btn_1","id"));
            txt_indicator_btn_2 = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_btn_2","id"));
            txt_indicator_btn_3 = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_btn_3","id"));
            txt_indicator_btn_4 = GameApp.mame4droid.findViewById(GameUtil.getResourceId("txt_indicator_btn_4","id"));

            txt_indicator_btn_1.setVisibility(View.INVISIBLE);
            txt_indicator_btn_2.setVisibility(View.INVISIBLE);
            txt_indicator_btn_3.setVisibility(View.INVISIBLE);
            txt_indicator_btn_4.setVisibility(View.INVISIBLE);
        }

        // Portrait views (orientation 1) each have their own null check, so this part runs on
        // every call, even when the landscape block above was skipped.
        if (GameSettings.orientation == 1) {

            if (txt_indicator_stick == null) {
                txt_indicator_stick = GameApp.mame4droid.findViewById(GameUtil.getResourceId("input_stick","id"));
            }

            if (frame_ad_menu_por == null) {
                frame_ad_menu_por = GameApp.mame4droid.findViewById(GameUtil.getResourceId("frame_ad_menu_por","id"));
                btn_menu_por = GameApp.mame4droid.findViewById(GameUtil.getResourceId("btn_menu_por","id"));
                btn_menu_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameUtil.NSLog(" por menu click ! ");
                        GameMenu.tryToShowMenu();
                    }
                });
            }
        }
    }


    /**
     * Must follow indicator_init; with a null frame it does nothing. Both sides are set to the
     * size GameApp.getProperSizeLand gives for 128. The frame is then hidden and stays hidden
     * until other code shows it.
     */
    public static void indicator_adjust() {
        if (frame_input_indicator != null) {
            FrameLayout.LayoutParams layoutParams_indicator = (FrameLayout.LayoutParams)frame_input_indicator.getLayoutParams();
            layoutParams_indicator.width = GameApp.getProperSizeLand(128);
            layoutParams_indicator.height = GameApp.getProperSizeLand(128);
            if (isFullscreen)
                layoutParams_indicator.gravity = Gravity.RIGHT;
            else
                layoutParams_indicator.gravity = Gravity.LEFT;
            frame_input_indicator.setLayoutParams(layoutParams_indicator);
            frame_input_indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * References are cleared in three groups, each group only when its key view is non-null. Once
     * the frame is null, the next indicator_init call looks the views up again.
     */
    public static void indicator_free(){
        if (frame_input_indicator != null) {
            frame_input_indicator = null;
        }
        if (txt_indicator_base != null) {
            txt_indicator_base = null;
            btn_menu = null;
            txt_indicator_c = null;
            txt_indicator_u = null;
            txt_indicator_d = null;
            txt_indicator_l = null;
            txt_indicator_r = null;
            txt_indicator_btn_1 = null;
            txt_indicator_btn_2 = null;
            txt_indicator_btn_3 = null;
            txt_indicator_btn_4 = null;
        }
        if (txt_indicator_stick != null) {
            txt_indicator_stick = null;
            frame_ad_menu_por = null;
            btn_menu_por = null;
        }
    }

    public static void setIndicatorPurple(){
        // Any exception, such as one from a view that is still null, is logged. The views after
        // the failing call keep their old backgrounds.
        try {
            int menuIcon = GameUtil.getResourceId("icon_menu_purple","drawable");
            btn_menu.setBackgroundResource(menuIcon);
            // The centre view takes the same icon as the menu button, since the two swap places on
            // touch.
            txt_indicator_c.setBackgroundResource(menuIcon);
            txt_indicator_base.setBackgroundColor(Color.rgb(128, 0, 128));

            txt_indicator_l.setBackgroundResource(GameUtil.getResourceId("icon_direction_left_purple","drawable"));
            txt_indicator_r.setBackgroundResource(GameUtil.getResourceId("icon_direction_right_purple","drawable"));
            txt_indicator_u.setBackgroundResource(GameUtil.getResourceId("icon_direction_up_purple","drawable"));
            txt_indicator_d.setBackgroundResource(GameUtil.getResourceId("icon_direction_down_purple","drawable"));

            int fistIcon = GameUtil.getResourceId("btn_indi_fist_purple","drawable");
            txt_indicator_btn_1.setBackgroundResource(fistIcon);
            txt_indicator_btn_2.setBackgroundResource(fistIcon);
            txt_indicator_btn_3.setBackgroundResource(fistIcon);
            txt_indicator_btn_4.setBackgroundResource(fistIcon);

        }catch (Exception e1){
            GameUtil.NSLog("error_indi_518:" + e1.getLocalizedMessage());
        }
    }
    /**
     * btnValue "-1" means a plain touch, and any other string is a button label shown in the
     * centre view; btnValue must not be null. Trace: press "-1" shows the centre and hides the
     * menu button. Press "A" then sets the text. Releasing "A" keeps the centre up because the
     * touch is latched, and clears the text. Releasing "-1" then finds the text empty and hides
     * the centre.
     */
    public static void dealTouchIndicator(boolean pressed, String btnValue) {
        if (txt_indicator_c == null) {
            return;
        }
        // Visibility and text are read before any change, so the checks below see the state from
        // before this event.
        int visible = txt_indicator_c.getVisibility();
        String lastText = txt_indicator_c.getText().toString();
        if (btnValue.equals("-1")) {
            if (pressed) {
                isTouchLatched = true;
                if (visible != View.VISIBLE) {
                    txt_indicator_c.setVisibility(View.VISIBLE);
                    btn_menu.setVisibility(View.INVISIBLE);
                }
            } else {
                isTouchLatched = false;
                if (visible == View.VISIBLE) {
                    // On touch release, the centre view hides only if no label is in it. A held
                    // button's label keeps it up.
                    if (lastText.length() == 0) {
                        txt_indicator_c.setVisibility(View.INVISIBLE);
                        btn_menu.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (pressed) {
                if (visible != View.VISIBLE) {
                    txt_indicator_c.setVisibility(View.VISIBLE);
                    btn_menu.setVisibility(View.INVISIBLE);
                }
            } else {
                // A labelled release hides the centre only when no plain touch is held.
                if (!isTouchLatched && visible == View.VISIBLE) {
                    txt_indicator_c.setVisibility(View.INVISIBLE);
                    btn_menu.setVisibility(View.VISIBLE);
                }
            }
            // The text is set after the visibility change: the label on press, cleared on release,
            // so a later "-1" release hides the view again.
            txt_indicator_c.setText(pressed ? btnValue : "");
        }
    }

    /**
     * Each key code in the switch lights one marker while pressed and hides it on release. 20480
     * and 24576 both drive marker 4, and other codes change no marker.
     */
    public static void dealButtonIndicator(boolean pressed ,int key ){
        if (isShowIndicator) {
            switch (key) {
                case 4096:
                    if (pressed) {
                        txt_indicator_btn_3.setVisibility(View.VISIBLE);
                    }else{
                        txt_indicator_btn_3.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 8192:
                    if (pressed) {
                        txt_indicator_btn_1.setVisibility(View.VISIBLE);
                    }else{
                        txt_indicator_btn_1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 16384:
                    if (pressed) {
                        txt_indicator_btn_2.setVisibility(View.VISIBLE);
                    }else{
                        txt_indicator_btn_2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 20480:
                    if (pressed) {
                        txt_indicator_btn_4.setVisibility(View.VISIBLE);
                    }else{
                        txt_indicator_btn_4.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 24576:
                    if (pressed) {
                        txt_indicator_btn_4.setVisibility(View.VISIBLE);
                    }else{
                        txt_indicator_btn_4.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        // Releasing the A+ key toggles auto-fire
        if (!pressed && key == A_PLUS_VALUE) {
            // Turning off: Emulator.setValue(31, 0) comes first, then after a 118 ms pause the pad
            // is cleared and marker 3 hidden. Thread.sleep blocks the calling thread; an interrupt
            // is printed and the steps go on.
            if (isButtonAAutoOn) {

                isButtonAAutoOn = false;
                Emulator.setValue(31, 0);

                try {
                    Thread.sleep(118);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                Emulator.setPadData(0,0);

                GameUtil.NSLog("　連射解除！！！　");
                txt_indicator_btn_3.setVisibility(View.INVISIBLE);

            }else {

                // Turning on: after setValue(31, 3), key 8192 (the code that lights marker 1 in
                // the switch above) is held on pad 0 for 118 ms. Marker 3 is then lit as the
                // auto-fire sign.
                isButtonAAutoOn = true;
                Emulator.setValue(31, 3);

                // The press is set before the sleep and the setPadData(0,0) below, so it is a
                // timed press and release.
                Emulator.setPadData(0,8192);

                try {
                    Thread.sleep(118);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                Emulator.setPadData(0,0);

                GameUtil.NSLog("　連射設定！！！　");
                txt_indicator_btn_3.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * direct is a bit mask: 1 up, 4 left, 16 down, 64 right, with diagonals as sums. For example,
     * 80 = 64 + 16 shows right and down, and 5 = 1 + 4 shows left and up. In orientation 1 it
     * picks a stick image. Otherwise it shows arrows, and touchValue sets the menu button.
     */
    public static void dealDirectIndicator(int direct, int touchValue) {
        if (GameSettings.orientation == 1) {
            if (direct == ONLY_TOUCH) {
                return;
            }
            if (txt_indicator_stick != null) {
                try {
                    // Any value without a case, such as 0, keeps the neutral por_stick image. An
                    // exception leaves the image as it was.
                    int stickIcon = GameUtil.getResourceId("por_stick","drawable");
                    switch(direct) {
                        case 1:
                            stickIcon = GameUtil.getResourceId("por_stick_up", "drawable");
                            break;
                        case 5:
                            stickIcon = GameUtil.getResourceId("por_stick_leftup", "drawable");
                            break;
                        case 4:
                            stickIcon = GameUtil.getResourceId("por_stick_left", "drawable");
                            break;
                        case 16:
                            stickIcon = GameUtil.getResourceId("por_stick_down", "drawable");
                            break;
                        case 20:
                            stickIcon = GameUtil.getResourceId("por_stick_leftdown", "drawable");
                            break;
                        case 64:
                            stickIcon = GameUtil.getResourceId("por_stick_right", "drawable");
                            break;
                        case 80:
                            stickIcon = GameUtil.getResourceId("por_stick_rightdown", "drawable");
                            break;
                        case 65:
                            stickIcon = GameUtil.getResourceId("por_stick_rightup", "drawable");
                    }
                    txt_indicator_stick.setBackgroundResource(stickIcon);
                } catch (Exception e) {}

            }
        } else {

            // Null when isShowIndicator was false at init or after indicator_free, so landscape
            // updates stop here.
            if (txt_indicator_base == null) {
                return;
            }
            if (txt_indicator_c != null) {
                // 1 hides the menu button and any other value shows it.
                if (touchValue != InputIndicator.ONLY_DIRECTION) {
                    if (touchValue == 1) {
                        btn_menu.setVisibility(View.INVISIBLE);
                    } else {
                        btn_menu.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A touch-only event returns after the menu update, leaving the arrows as they were.
            if (direct == ONLY_TOUCH) {
                return;
            }

            try {
                // All arrows are cleared first, so a direct value with no case, for example 0,
                // leaves none shown.
                txt_indicator_u.setVisibility(View.INVISIBLE);
                txt_indicator_l.setVisibility(View.INVISIBLE);
                txt_indicator_r.setVisibility(View.INVISIBLE);
                txt_indicator_d.setVisibility(View.INVISIBLE);

                switch(direct) {
                    case 1:
                        txt_indicator_u.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        txt_indicator_l.setVisibility(View.VISIBLE);
                        txt_indicator_u.setVisibility(View.VISIBLE);
                        // return ends the method just as break would, since nothing follows the
                        // switch.
                        return;
                    case 4:
                        txt_indicator_l.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        txt_indicator_d.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        txt_indicator_l.setVisibility(View.VISIBLE);
                        txt_indicator_d.setVisibility(View.VISIBLE);
                        break;
                    case 64:
                        txt_indicator_r.setVisibility(View.VISIBLE);
                        break;
                    case 80:
                        txt_indicator_r.setVisibility(View.VISIBLE);
                        txt_indicator_d.setVisibility(View.VISIBLE);
                        break;
                    case 65:
                        txt_indicator_r.setVisibility(View.VISIBLE);
                        txt_indicator_u.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
}
