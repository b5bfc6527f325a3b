/*
 * Builds and runs the in-game pause menu for the emulator, and tracks the reward mode, coin count
 * and running flag that decide which menu layout appears. tryToShowMenu turns gameMode,
 * currentCoins and the rewarded video's load state into a status value. showMenu turns that value
 * into texts, colors and tags on five cached menu views, then pauses the emulator. One MenuPress
 * listener reads a view's tag on release and then resumes, restarts, continues, exits or shows the
 * rewarded video, and hides the menu. get_reward, tryContinueGame, tryToGameStart and reset_reward
 * share the static mode, coin and pending-reward state, and release_menu drops the cached views so
 * the next showMenu looks them up again.
 */
package com.talrinia.common;

import DraraNix.RewardedVideoManager;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinia.turboforce.AppUtils;
import com.talrinia.turboforce.DisplayConfig;
import com.seleuco.mame4droid.Emulator;

public class GameMenu {
	
	/**
	 * Tag values that are stored on menu views with setTag and matched in MenuPress on release to
	 * pick the action.
	 */
	public static final int MENU_ITEM_CANCEL = 1;	
	public static final int MENU_ITEM_RESTART = 2;	
	public static final int MENU_ITEM_EXIT = 3;	
	public static final int MENU_ITEM_EXIT_SAVE = 4;

	public static final int MENU_ITEM_WATCH_AD = 5;
	public static final int MENU_ITEM_CONTINUE = 6;

	/**
	 * Menu types that tryToShowMenu passes to showMenu. The values 1 and 2 equal MENU_ITEM_CANCEL
	 * and MENU_ITEM_RESTART, so a world-ranking menu lands in those showMenu cases.
	 */
	public static final int STATUS_WORLD_NO_SAVE = 1;
	public static final int STATUS_WORLD_RANKING = 2;
	public static final int STATUS_TRAINING_AD_LOADING = 3;
	public static final int STATUS_TRAINING_AD_LOADING_CONTINUE = 4;
	public static final int STATUS_TRAINING_AD_OUT_CONTINUE = 5;
	public static final int STATUS_TRAINING_AD_READY = 6;
	public static final int STATUS_TRAINING_AD_READY_CONTINUE = 7;

	/**
	 * One listener is shared by every menu item and the continue button. It keeps no state and
	 * acts on the touched view's tag.
	 */
	private static MenuPress menuPressListener = new MenuPress();
	/**
	 * Every resource lookup in this class reuses this holder, so each read must come right after
	 * its own getResourceId call.
	 */
	private static int resourceId;

	/**
	 * Looked up only when showMenu runs in portrait. It stays null in landscape, and
	 * tryContinueGame and hideMenuframe then skip it.
	 */
	private static TextView continueButton;
	/**
	 * get_reward sets this in training mode, and tryContinueGame consumes it once.
	 */
	private static boolean rewardPending = false;
	/**
	 * Menu views are found on the first showMenu and cleared by release_menu.
	 */
	static LinearLayout menuFrame;
	private static TextView titleText;
	private static TextView menuItem1;
	private static TextView menuItem2;
	private static TextView menuItem3;
	private static TextView menuItem4;
	private static TextView menuItem5;

	// 0: no mode, 1: training (coins), 2: world ranking
	public static int	gameMode = 0;
	/**
	 * Training-mode coins. get_reward raises the count, and it is compared with
	 * DisplayConfig.rewardCoinTarget to choose menu layouts; restart_game and reset_reward set it
	 * back to zero.
	 */
	public static int currentCoins = 0;
	/**
	 * Guard for tryToGameStart; only reset_reward clears it.
	 */
	public static boolean isGameRunning = false;

	public static void gamemenu_init() {
	}

	/**
	 * Switches an item between the wide two-line style (656 wide, 41 px text) and the normal style
	 * (338 wide, 52 px text), both scaled by GameApp.getProperSizeLand. The cast needs
	 * FrameLayout.LayoutParams, and the final setLayoutParams is what applies the changed width.
	 */
	private static void layoutMenuItem(TextView menuItem, boolean duoLine) {
		FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) menuItem.getLayoutParams();
		if(duoLine) {
			buttonParams.width = GameApp.getProperSizeLand(656);
			menuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameApp.getProperSizeLand(41));
		}else{
			buttonParams.width = GameApp.getProperSizeLand(338);
			menuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameApp.getProperSizeLand(52));
			AppUtils.NSLog(" set fontsize !!! ");
		}
		menuItem.setLayoutParams(buttonParams);
	}

	/**
	 * Fills and shows the pause menu for a menu type unless it is already visible, then pauses the
	 * emulator. menuType is matched against both the MENU_ITEM and STATUS constants.
	 */
	public static void showMenu(int menuType)
	{
		// Without the activity there are no views to look up, so nothing is shown and the emulator
		// is not paused.
		if(GameApp.mame4droid == null) {
			return;
		}
		if(DisplayConfig.orientation == 1) {	//portrait
			// Only the first button tagged with the A-plus value or out-zone value is cleared,
			// because the loop stops at that match.
			for (int i = 0; i < GameApp.inputButton.size(); i++) {
				SquareTextView sqb = (SquareTextView) GameApp.inputButton.get(i);
				int tag = GameApp.objToInt(sqb.getTag());
				if (tag == InputIndicator.A_PLUS_VALUE) {
					sqb.clearAutofire();
					break;
				}else if (tag == InputIndicator.A_PLUS_OUTZONE) {
					sqb.clearFireOutzone();
					break;
				}
			}
			// The tag is set once here, so a later tap through MenuPress is routed to
			// MENU_ITEM_CONTINUE.
			if (continueButton == null) {
				resourceId = AppUtils.getResourceId("txt_btn_continue", "id");
				continueButton = GameApp.mame4droid.findViewById(resourceId);
				continueButton.setTag(MENU_ITEM_CONTINUE);
			}
		} else {	//ORIENTATION_LANDSCAPE
			// Landscape turns the A-button auto indicator off first, then clears tumble fire on
			// the first button that matches.
			if(InputIndicator.isButtonAAutoOn) {
				InputIndicator.dealButtonIndicator(false, InputIndicator.A_PLUS_VALUE);
			}
			for (int i = 0; i < GameApp.inputButton.size(); i++) {
				SquareTextView sqb = (SquareTextView) GameApp.inputButton.get(i);
				int tag = GameApp.objToInt(sqb.getTag());
				if (tag == InputIndicator.A_PLUS_TUMBLE) {
					sqb.clearFireTumble();
					break;
				}
			}
		}

		// A second call while the menu is showing does nothing, and it also adds no extra pause.
		if (menuFrame == null || menuFrame.getVisibility() != View.VISIBLE) {
			try {
				// Views are found once and kept in static fields. release_menu nulls menuFrame so
				// that this block runs again.
				if (menuFrame == null) {
					resourceId = AppUtils.getResourceId("frame_menu", "id");
					menuFrame = GameApp.mame4droid.findViewById(resourceId);
					menuFrame.bringToFront();
					AppUtils.NSLog(" main menu bring to front ");
					resourceId = AppUtils.getResourceId("txt_menu_title", "id");
					titleText = GameApp.mame4droid.findViewById(resourceId);
					resourceId = AppUtils.getResourceId("txt_menuitem_01", "id");
					menuItem1 = GameApp.mame4droid.findViewById(resourceId);
					resourceId = AppUtils.getResourceId("txt_menuitem_02", "id");
					menuItem2 = GameApp.mame4droid.findViewById(resourceId);
					resourceId = AppUtils.getResourceId("txt_menuitem_03", "id");
					menuItem3 = GameApp.mame4droid.findViewById(resourceId);
					resourceId = AppUtils.getResourceId("txt_menuitem_04", "id");
					menuItem4 = GameApp.mame4droid.findViewById(resourceId);
					resourceId = AppUtils.getResourceId("txt_menuitem_05", "id");
					menuItem5 = GameApp.mame4droid.findViewById(resourceId);
				}
				// Items are reset to visible, and item 3 to its orange single-line look, because
				// the cases below hide items and change item 3. Those changes last between calls.
				menuItem1.setVisibility(View.VISIBLE);
				// Item 1 is hidden when the package name contains this text, but the cases below
				// still give it text, a tag and a listener.
				if (AppUtils.pckname.contains("hardhead2")) {
					menuItem1.setVisibility(View.INVISIBLE);
				}
				menuItem2.setVisibility(View.VISIBLE);
				menuItem3.setVisibility(View.VISIBLE);
				if(DisplayConfig.orientation == 1) {
					resourceId = AppUtils.getResourceId("por_btn_orange", "drawable");
					menuItem3.setBackgroundResource(resourceId);
					layoutMenuItem(menuItem3, false);
				}else{
					menuItem3.setBackgroundColor(Color.parseColor("#FF8C00")); //orange
				}
				menuItem4.setVisibility(View.VISIBLE);
				menuItem5.setVisibility(View.VISIBLE);

				// A gameMode outside 0 to 2 matches no case, and the title then uses whatever id
				// resourceId last held.
				switch (gameMode){
					case 1:
						resourceId = AppUtils.getResourceId("txt_txt_mode1", "string");
						break;
					case 2:
						resourceId = AppUtils.getResourceId("txt_txt_mode2", "string");
						break;
					case 0:
						resourceId = AppUtils.getResourceId("txt_txt_mode3", "string");
						break;
				}

				titleText.setText("MODE:"+GameApp.context.getString(resourceId));
				switch (menuType) {
					case MENU_ITEM_CANCEL:
					// Shows only restart, exit and cancel, with items 2 and 4 hidden.
					// tryToShowMenu sends this for training with no coins and no loaded ad, for
					// mode 0, and as STATUS_WORLD_NO_SAVE.
					case STATUS_TRAINING_AD_LOADING:
						menuItem2.setVisibility(View.INVISIBLE);
						menuItem4.setVisibility(View.INVISIBLE);

						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
						} else {
							resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						}
						menuItem1.setText(resourceId);
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);

						resourceId = AppUtils.getResourceId("menu_item_exit", "string");
						menuItem3.setText(resourceId);
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_CANCEL);

						break;

					// Also reached as STATUS_WORLD_RANKING. Item 3 becomes exit-and-save (purple
					// and two-line in portrait), while item 5 exits without saving.
					case MENU_ITEM_RESTART:
						menuItem2.setVisibility(View.INVISIBLE);

						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
						} else {
							resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						}
						menuItem1.setText(resourceId);
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);

						resourceId = AppUtils.getResourceId("menu_item_exit_save", "string");
						menuItem3.setText(resourceId);
						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("por_btn_purple", "drawable");
							menuItem3.setBackgroundResource(resourceId);
							layoutMenuItem(menuItem3, true);
						}else{
							menuItem3.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
						}
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_EXIT_SAVE);

						resourceId = AppUtils.getResourceId("menu_item_exit_nosave", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem4.setText(resourceId);
						menuItem4.setOnTouchListener(menuPressListener);
						menuItem4.setTag(MENU_ITEM_CANCEL);
						break;

					// The watch-ad label shows the coins still needed. For example,
					// rewardCoinTarget 30 with currentCoins 0 gives "(30)".
					case STATUS_TRAINING_AD_READY:
						menuItem2.setVisibility(View.INVISIBLE);

						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
						} else {
							resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						}
						menuItem1.setText(resourceId);
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);

						resourceId = AppUtils.getResourceId("menu_item_watch_ad", "string");
						menuItem3.setText(GameApp.context.getString(resourceId)+"("+(DisplayConfig.rewardCoinTarget-currentCoins)+")");
						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("por_btn_purple", "drawable");
							menuItem3.setBackgroundResource(resourceId);
							layoutMenuItem(menuItem3, true);
						}else{
							menuItem3.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
						}
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_WATCH_AD);

						resourceId = AppUtils.getResourceId("menu_item_exit", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem4.setText(resourceId);
						menuItem4.setOnTouchListener(menuPressListener);
						menuItem4.setTag(MENU_ITEM_CANCEL);
						break;

					// In portrait this builds the same layout as the loading case and breaks
					// early. In landscape, item 3 becomes a continue entry.
					case STATUS_TRAINING_AD_LOADING_CONTINUE:
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);
						menuItem2.setVisibility(View.INVISIBLE);

						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
							menuItem1.setText(resourceId);
							menuItem4.setVisibility(View.INVISIBLE);

							resourceId = AppUtils.getResourceId("menu_item_exit", "string");
							menuItem3.setText(resourceId);
							menuItem3.setOnTouchListener(menuPressListener);
							menuItem3.setTag(MENU_ITEM_EXIT);

							resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
							menuItem5.setText(resourceId);
							menuItem5.setOnTouchListener(menuPressListener);
							menuItem5.setTag(MENU_ITEM_CANCEL);
							break;
						}

						resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						menuItem1.setText(resourceId);

						resourceId = AppUtils.getResourceId("menu_item_exit", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem4.setText(resourceId);
						menuItem4.setOnTouchListener(menuPressListener);
						menuItem4.setTag(MENU_ITEM_CANCEL);

						resourceId = AppUtils.getResourceId("menu_item_continue", "string");
						menuItem3.setText(resourceId);
						menuItem3.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_CONTINUE);
						break;

					// Reached when currentCoins already meets the target, so the count shown is
					// zero or below, and MenuPress ignores taps on this gray item. Landscape puts
					// continue on item 2, while portrait hides item 2.
					case STATUS_TRAINING_AD_OUT_CONTINUE:
						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
						} else {
							resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						}
						menuItem1.setText(resourceId);
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);

						resourceId = AppUtils.getResourceId("menu_item_watch_ad", "string");
						menuItem3.setText(GameApp.context.getString(resourceId)+"("+(DisplayConfig.rewardCoinTarget-currentCoins)+")");
						menuItem3.setBackgroundColor(Color.parseColor("#888888")); //gray
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_WATCH_AD);

						if(DisplayConfig.orientation == 1) {
							layoutMenuItem(menuItem3, true);
							menuItem2.setVisibility(View.INVISIBLE);
						}else{
							resourceId = AppUtils.getResourceId("menu_item_continue", "string");
							menuItem2.setText(resourceId);
							menuItem2.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
							menuItem2.setOnTouchListener(menuPressListener);
							menuItem2.setTag(MENU_ITEM_CONTINUE);
						}

						resourceId = AppUtils.getResourceId("menu_item_exit", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem4.setText(resourceId);
						menuItem4.setOnTouchListener(menuPressListener);
						menuItem4.setTag(MENU_ITEM_CANCEL);
						break;

					// Like the ready case but with coins already earned. Landscape also offers
					// continue on item 2, while portrait hides item 2.
					case STATUS_TRAINING_AD_READY_CONTINUE:
						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("menu_item_restart_por", "string");
						} else {
							resourceId = AppUtils.getResourceId("menu_item_restart", "string");
						}
						menuItem1.setText(resourceId);
						menuItem1.setOnTouchListener(menuPressListener);
						menuItem1.setTag(MENU_ITEM_RESTART);

						resourceId = AppUtils.getResourceId("menu_item_watch_ad", "string");
						menuItem3.setText(GameApp.context.getString(resourceId)+"("+(DisplayConfig.rewardCoinTarget-currentCoins)+")");
						if(DisplayConfig.orientation == 1) {
							resourceId = AppUtils.getResourceId("por_btn_purple", "drawable");
							menuItem3.setBackgroundResource(resourceId);
							layoutMenuItem(menuItem3, true);
							menuItem2.setVisibility(View.INVISIBLE);
						}else{
							menuItem3.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
							resourceId = AppUtils.getResourceId("menu_item_continue", "string");
							menuItem2.setText(resourceId);
							menuItem2.setBackgroundColor(Color.parseColor("#8b008b")); //dark magenta
							menuItem2.setOnTouchListener(menuPressListener);
							menuItem2.setTag(MENU_ITEM_CONTINUE);
						}
						menuItem3.setOnTouchListener(menuPressListener);
						menuItem3.setTag(MENU_ITEM_WATCH_AD);

						resourceId = AppUtils.getResourceId("menu_item_exit", "string");
						menuItem5.setText(resourceId);
						menuItem5.setOnTouchListener(menuPressListener);
						menuItem5.setTag(MENU_ITEM_EXIT);

						resourceId = AppUtils.getResourceId("menu_item_cancel", "string");
						menuItem4.setText(resourceId);
						menuItem4.setOnTouchListener(menuPressListener);
						menuItem4.setTag(MENU_ITEM_CANCEL);
						break;
				}

				// The frame is shown only after all items are set. If any step throws, it stays
				// hidden but the finally block still runs.
				menuFrame.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// errors are ignored; the emulator is still paused below
			} finally {
				if ((GameApp.mame4droid != null) && (!DisplayConfig.pauseSuppressed)) Emulator.pause();
			}
		}
	}

	/**
	 * Hides or shows the overlay for the current orientation: the portrait ad-menu frame (plus the
	 * continue button when hiding) or the landscape input-indicator frame. Showing brings the
	 * frame to the front, and a null frame makes the call do nothing.
	 */
	public static void hideMenuframe(boolean hide)
	{
		if(DisplayConfig.orientation == 1) {
			if(InputIndicator.frame_ad_menu_por == null) {
				return;
			}
			if(hide) {
				InputIndicator.frame_ad_menu_por.setVisibility(View.INVISIBLE);
				if(continueButton != null) {
					continueButton.setVisibility(View.INVISIBLE);
				}
			}else{
				InputIndicator.frame_ad_menu_por.setVisibility(View.VISIBLE);
				InputIndicator.frame_ad_menu_por.bringToFront();
				AppUtils.NSLog(" protrait menu bring to front !!! ");
			}
		} else
		{//ORIENTATION_LANDSCAPE
			if(InputIndicator.frame_input_indicator == null) {
				return;
			}
			if(hide) {
				InputIndicator.frame_input_indicator.setVisibility(View.INVISIBLE);
			}else{
				InputIndicator.frame_input_indicator.setVisibility(View.VISIBLE);
				InputIndicator.frame_input_indicator.bringToFront();
				AppUtils.NSLog(" menu btn bring to front !!! ");
			}
		}
	}

	/**
	 * Touch handler for menu items. It tints the view on press, runs the action for its tag on
	 * release, hides the menu, restores the portrait menu button and clears the tint. Every event
	 * is consumed.
	 */
	private static class MenuPress implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent e){
			int tag = GameApp.objToInt(v.getTag());
			int type;
			// type is 101 or 102 on every path, so the tint checks below pass for any view.
			if (v instanceof Button) {
				type = 101;
			} else if (v instanceof TextView) {
				type = 102;
			}else{
				type = 101;
			}

			// Once training coins reach the target, the watch-ad item consumes the touch with no
			// tint and no action.
			if(currentCoins >= DisplayConfig.rewardCoinTarget && tag == MENU_ITEM_WATCH_AD) {
				return true;
			}

			switch(e.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (type==101 || type==102) {
						// The filter stays on the background until ACTION_UP or ACTION_CANCEL
						// clears it.
						v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					}
					v.invalidate();
					return true;
				case MotionEvent.ACTION_UP:
					// Cancel and continue resume only if the emulator is paused. Continue resumes
					// before calling continue_game.
					switch(GameApp.objToInt(v.getTag())) {
						case MENU_ITEM_CANCEL:
							if(Emulator.isPaused()) Emulator.resume();
							break;
						case MENU_ITEM_RESTART:
							restart_game();
							break;
						case MENU_ITEM_CONTINUE:
							AppUtils.NSLog(" continue pressed !!! ");
							if(Emulator.isPaused()) Emulator.resume();
							continue_game();
							break;
						// Exit clears the mode, the coins and the running flag before leaving, so
						// a later tryToGameStart can proceed.
						case MENU_ITEM_EXIT:
							reset_reward();
							GameApp.exitGame(true);
							break;
						case MENU_ITEM_EXIT_SAVE:
							exit_and_savescore();
							break;
						case MENU_ITEM_WATCH_AD:
							RewardedVideoManager.show();
							break;
					}

					// Runs after every release, including one on the continue button, so the menu
					// hides whatever the action did.
					if (menuFrame != null) {
						menuFrame.setVisibility(View.INVISIBLE);
						if(InputIndicator.btn_menu_por != null) {
							InputIndicator.btn_menu_por.setVisibility(View.VISIBLE);
						}
					}
					// fall through to restore the pressed look
				case MotionEvent.ACTION_CANCEL:
					if (type==101 || type==102) {
						v.getBackground().clearColorFilter();
					}
					v.invalidate();
					return true;
			}
			return true;
		}
	}

	/**
	 * World-ranking mode schedules a score upload and ends the mode, and training mode adds a
	 * tenth of the coins. Other modes ignore the reward.
	 */
	public static void get_reward(int coins)
	{
		if(gameMode == 2) {
			try {
				// myScore becomes -1 before the upload runs 518 ms later on this thread's looper.
				// isScoreProcessing is raised after posting but before the upload runs.
				RankingSave.myScore = -1;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						RankingSave.uploadScoreInBackground();
					}
				}, 518L);
				RankingSave.isScoreProcessing = true;
			}catch (Exception error){
				AppUtils.NSLog("error33001:"+error.getLocalizedMessage());
			} finally {
				// Runs even if posting fails. It returns to mode 0, so a second reward in the same
				// run takes neither branch.
				reset_reward();
			}
		}else if(gameMode == 1) {
			rewardPending = true;
			// Integer division: 25 adds 2, and any value under 10 adds nothing, though
			// rewardPending is still set.
			currentCoins += coins/10;
		}
	}

	/**
	 * Blocks the caller for 118 ms, then puts 256 on the current gamepad, and a posted task sets
	 * it back to 0 after 58 ms. When called from MenuPress it runs on the UI thread.
	 */
	public static void continue_game() {
		try {
			Thread.sleep(118L);
		}catch (InterruptedException e){
			e.printStackTrace();
		}
		Emulator.setPadData(GameApp.gamepad_no_current, 256L);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Emulator.setPadData(GameApp.gamepad_no_current, 0L);
			}
		}, 58L);
	}

	/**
	 * Works only in training mode. It resumes the emulator; if a reward is pending, it clears pad
	 * 0, waits 118 ms plus 218 ms on the calling thread, drives pad 0 with 512 for 58 ms and shows
	 * the continue button. Clearing rewardPending makes this happen once per reward.
	 */
	public static void tryContinueGame() {
		if (gameMode == 1) {
			try {
				if (Emulator.isPaused()) {
					Emulator.resume();
				}
				if (rewardPending) {
					Emulator.setPadData(0, 0L);
					try {
						Thread.sleep(118L);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					rewardPending = false;
					try {
						Thread.sleep(218L);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					Emulator.setPadData(0, 512L);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Emulator.setPadData(0, 0L);
						}
					}, 58L);
					// The button keeps the MENU_ITEM_CONTINUE tag set in showMenu, so a tap
					// resumes the emulator and calls continue_game.
					if (continueButton != null) {
						continueButton.setVisibility(View.VISIBLE);
						continueButton.bringToFront();
						continueButton.setOnTouchListener(menuPressListener);
					}
				}
			}catch (Exception e){
				AppUtils.NSLog("error33:"+e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Keeps gameMode and isGameRunning, so the reward mode carries into the reloaded game, but
	 * coins start again at zero.
	 */
	public static void restart_game()
	{
		currentCoins = 0;
		GameApp.state_emu = GameApp.STATE_EMU_GAME_RESTART;
		GameApp.startMyGame(GameApp.MODE_STARTGAME_LOADSTATE);
	}

	/**
	 * Returns to no mode. This is the only place that clears isGameRunning.
	 */
	public static void reset_reward()
	{
		isGameRunning = false;
		gameMode = 0;
		currentCoins = 0;
	}

	/**
	 * Exits with false, unlike the plain exit's true, and shows the rewarded video in finally even
	 * if exiting throws. gameMode is not reset here.
	 */
	public static void exit_and_savescore() {
		try {
			GameApp.exitGame(false);
		}catch (Exception error){
			AppUtils.NSLog("error329:"+error.getLocalizedMessage());
		} finally{
			RewardedVideoManager.show();
		}
	}

	/**
	 * Nulls the cached views so showMenu looks them up again. The items are dropped only while
	 * menuFrame is set.
	 */
	public static void release_menu()
	{
		if(menuFrame != null) {
			titleText = null;
			menuItem1 = null;
			menuItem2 = null;
			menuItem3 = null;
			menuItem4 = null;
			menuItem5 = null;

			menuFrame = null;
		}

		if(continueButton != null){
			continueButton.destroyDrawingCache();
			continueButton = null;
		}
	}

	/**
	 * Starts a reward mode once per run. The flag and mode are set before the admob check, so with
	 * admob off the toast shows and later calls return early until reset_reward. Mode 0 requests
	 * no ad.
	 */
	public static void tryToGameStart(int newGameMode)
	{
		if(isGameRunning){
			return;
		}
		isGameRunning = true;
		gameMode = newGameMode;

		if (!AppUtils.is_admob_on()) {
			Toast.makeText(GameApp.context, " admob is off. ", Toast.LENGTH_LONG).show();
			return;
		}

		if (gameMode != 0) {
			// Loads only when no ad is loaded or loading and the ad object exists. Otherwise it
			// only records the mode in adMode.
			if (!RewardedVideoManager.isLoaded && !RewardedVideoManager.isLoading && RewardedVideoManager.rewardedVideoAd != null) {
				RewardedVideoManager.loadForMode(GameApp.context, gameMode);
			} else {
				RewardedVideoManager.adMode = newGameMode;
				if(AppUtils.is_log_output()) {
					if (RewardedVideoManager.isLoaded) {
						Toast.makeText(GameApp.context, "no need to load as ready", Toast.LENGTH_SHORT).show();
					} else if (RewardedVideoManager.isLoading) {
						Toast.makeText(GameApp.context, "no need to load as is loading", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Picks a menu type from gameMode, the coins and the ad state, then shows it. With a target of
	 * 30: 0 coins and a loaded ad give STATUS_TRAINING_AD_READY, 12 coins and no ad give
	 * STATUS_TRAINING_AD_LOADING_CONTINUE, and 30 or more give STATUS_TRAINING_AD_OUT_CONTINUE.
	 */
	public static void tryToShowMenu()
	{
		// Hidden before showMenu. MenuPress makes it visible again when the menu closes.
		if(InputIndicator.btn_menu_por != null) {
			InputIndicator.btn_menu_por.setVisibility(View.INVISIBLE);
		}
		// 0 means no menu is shown
		int statusAd = 0;
		switch (gameMode) {
			case 1:
				// Only a negative coin count below the target reaches the final else, which leaves
				// statusAd at 0 and shows no menu.
				if (currentCoins >= DisplayConfig.rewardCoinTarget) {
					statusAd = STATUS_TRAINING_AD_OUT_CONTINUE;
				} else if (RewardedVideoManager.isLoaded && (currentCoins>0 && currentCoins<DisplayConfig.rewardCoinTarget)) {
					statusAd = STATUS_TRAINING_AD_READY_CONTINUE;
				} else if (RewardedVideoManager.isLoaded && currentCoins==0) {
					statusAd = STATUS_TRAINING_AD_READY;
				} else if (!RewardedVideoManager.isLoaded && (currentCoins>0 && currentCoins<DisplayConfig.rewardCoinTarget)) {
					statusAd = STATUS_TRAINING_AD_LOADING_CONTINUE;
				} else if (!RewardedVideoManager.isLoaded && currentCoins==0){
					statusAd = STATUS_TRAINING_AD_LOADING;
				} else{
					statusAd = 0;
				}
				break;
			// Statuses 2 and 1 reach showMenu's MENU_ITEM_RESTART and MENU_ITEM_CANCEL cases.
			case 2:
				if (RewardedVideoManager.isLoaded) {
					statusAd = STATUS_WORLD_RANKING;
				} else {
					statusAd = STATUS_WORLD_NO_SAVE;
				}
				break;
			case 0:
				statusAd = STATUS_TRAINING_AD_LOADING;
				break;
			// An unknown mode shows no menu, and therefore does not pause the emulator.
			default:
				statusAd = 0;
				break;
		}

		if(statusAd != 0) {
			showMenu(statusAd);
		}
	}
}
