/*
 * The game screen. It inflates its layout, registers itself as GameApp.mame4droid, and connects
 * the A+ button, the eight direction indicators and the three mode buttons to GameApp, GameMenu
 * and InputIndicator. It then sets up the indicators, hides the navigation, covers the screen and
 * starts the game in load-state mode. onDestroy releases the loading parts, the indicators and the
 * menu, then clears the static activity reference so GameApp no longer holds this screen.
 */
package com.talrinia.turboforce;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.seleuco.mame4droid.v;
import com.talrinia.common.GameApp;
import com.talrinia.common.GameMenu;
import com.talrinia.common.InputIndicator;
import com.talrinia.common.SquareTextView;

import java.util.Arrays;

// the game screen
public class GameSceneActivity extends v {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Set first, so the static field points at this screen for the rest of onCreate; it is
        // cleared in onDestroy.
        GameApp.mame4droid = this;
        GameApp.initLoadingComponent(findViewById(R.id.frame_cover), findViewById(R.id.frame_loading),
                findViewById(R.id.input_view), findViewById(R.id.progress_loading));

        SquareTextView buttonAPlus = findViewById(R.id.btn_a_plus);
        buttonAPlus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the release acts, passing the view's tag as the button value. Returning
                // true consumes every touch, including the down, so the view never sees a click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputIndicator.dealButtonIndicator(false, GameApp.objToInt(view.getTag()));
                }
                return true;
            }
        });
        // This game registers A+ as its only input button.
        GameApp.inputButton = Arrays.asList(buttonAPlus);
        // The eight indicators, row by row: the top row from left to right, then left and right,
        // then the bottom row from left to right.
        GameApp.directIndicator = new SquareTextView[]{
                findViewById(R.id.direct_left_up), findViewById(R.id.direct_up), findViewById(R.id.direct_right_up),
                findViewById(R.id.direct_left), findViewById(R.id.direct_right),
                findViewById(R.id.direct_left_down), findViewById(R.id.direct_down), findViewById(R.id.direct_right_down)};

        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = GameApp.objToInt(view.getTag());
                GameApp.isPlayerSelect = true;
                GameApp.isModeSelect = true;
                // TAG_BTN_PLAY_3 gives mode 0. Any other tag gives its offset from TAG_BTN_PLAY_1
                // plus one; for example, a tag one above TAG_BTN_PLAY_1 gives mode 2.
                GameMenu.tryToGameStart(tag == GameApp.TAG_BTN_PLAY_3 ? 0 : tag - GameApp.TAG_BTN_PLAY_1 + 1);
            }
        };
        findViewById(R.id.btn_mode1).setOnClickListener(modeListener);
        findViewById(R.id.btn_mode2).setOnClickListener(modeListener);
        findViewById(R.id.btn_mode3).setOnClickListener(modeListener);

        InputIndicator.indicator_init();
        InputIndicator.indicator_adjust();
        // The stick shows only in portrait, orientation 1. INVISIBLE keeps its space in the layout
        // in landscape.
        findViewById(R.id.input_stick).setVisibility(DisplayConfig.orientation == 1 ? View.VISIBLE : View.INVISIBLE);
        GameApp.hideNavigation(this);
        GameApp.dealMyCover(1);
        // Runs last, after the indicators, navigation and cover are set up.
        GameApp.startMyGame(GameApp.MODE_STARTGAME_LOADSTATE);
    }

    @Override
    protected void onDestroy() {
        // Releases the parts set up in onCreate, then clears mame4droid before super.onDestroy.
        GameApp.releaseLoadingComponent();
        InputIndicator.indicator_free();
        GameMenu.release_menu();
        GameApp.mame4droid = null;
        super.onDestroy();
    }
}
