/*
 * Runs one game on a 10x12 board of BoardRenderer cells. The outer ring is always empty border,
 * and the 80 inner cells hold shuffled pairs of up to 12 tile kinds. onCreate builds the
 * background, time bar, tool bar, GameView, LinkFinder and HintManager, then calls initBoard,
 * which needs all of them. Views carry Integer tags that their click listeners receive, and game
 * events go to messageHandler as message codes. Booster counts and the challenge best score are
 * kept in the "GameInfo" preferences. The flags inputLocked, pauseShowing, helpOpen and
 * resultShowing control which input is accepted.
 */
package com.weltazo.fruitslink;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.util.ConfigListener;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.weltazo.fruitslink.logic.HintManager;
import com.weltazo.fruitslink.logic.LinkFinder;
import com.weltazo.fruitslink.logic.PausePopup;
import com.weltazo.fruitslink.logic.ResultPopup;
import com.weltazo.fruitslink.render.BoardRenderer;
import com.weltazo.fruitslink.render.GameBackground;
import com.weltazo.fruitslink.render.TimeBar;
import com.weltazo.fruitslink.render.ToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class GameMainActivity extends Activity implements ConfigListener{
	public  LinkFinder board;
	/**
	 * These codes are also written as bare numbers elsewhere in this class, such as 1006 in
	 * onCreate and endGame and 1004 and 1007 as view tags, so changing a value here leaves those
	 * uses as they are.
	 */
	private final int msgStart = 1000;
	private final int msgRefresh = 1001;
	private final int msgLevelWin = 10005;
	private final int msgResume = 10006;
	private final int msgBoom = 1002;
	private final int msgHint = 1010;
	private final int msgGameOver = 1009;
	private final int msgWin = 1008;
	private final int msgPause = 1005;
	private final int msgRemind = 1003;
	private final int msgTimer = 1007;
	private final int msgExit = 1100;
	private final int msgMenu = 1004;
	public int score;
	public int level;
	/**
	 * Scratch array of one kind per inner cell, used only during initBoard and set to null at its
	 * end.
	 */
	private int[] indexes;
	/**
	 * 0 loads a fixed layout for the chosen level; any other value fills the whole board, and 1
	 * also records a best score.
	 */
	int mode;
	public ResultPopup resultPopup;
	public boolean gameOver = false;
	public boolean inputLocked = false;
	public boolean isActive = false;
	public boolean busy = false;
	public boolean pauseShowing = false;
	public boolean helpOpen = false;
	public boolean resultShowing = false;
	public boolean timeStopped = false;
	public boolean ready;
	public HintManager hintManager;
	public PausePopup pausePopup;

	/** VIEWS */

	ScrollView scroller;
	Button rightButton;
	Button leftButton;
	Button centerButton;
	LinearLayout helpLayout;
	Button boomButton;
	Button refreshButton;
	Button remindButton;
	Button stopButton;
	Button helpLeftButton;
	Button helpRightButton;
	TextView scoreText;
	public TextView levelText;
	TextView timerText;
	TextView boomText;
	TextView refreshText;
	TextView remindText;
	ImageView pauseButton;

	View.OnClickListener buttonListener = new ToolClickListener(this);

	Handler messageHandler = new TimerHandler(this);

	View.OnTouchListener touchListener = new BoardTouchListener(this);

	View.OnClickListener popupClickListener = new PageScrollClickListener(this);

	Handler uiHandler = new ScrollHandler(this);

	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;
	/**
	 * All 120 cells in row-major order, so cell i sits at row i/10 and column i%10; initBoard
	 * replaces the list each time.
	 */
	public ArrayList tiles;

	private GameView boardView;

	public GameBackground gameBackground;

	public TimeBar timeBar;

	public ToolBar toolBar;

	public GameConstant gameConstant;

	private String tilePrefix;

	private Random random;

	boolean helpClosed;

	/**
	 * A board counts as won once every cell, borders included, has tileIndex -1.
	 */
	public void checkWin() {

		// The challenge best is score plus 100 per time unit left: score 1200 with 15 left stores
		// 2700 if that beats the saved value. This is written on every call, even when the board
		// is not yet cleared.
		if (mode == 1) {
			if (prefs.getInt("MODE_Challenge", 0) < score + timeBar.total
					* 100)
				prefsEditor.putInt("MODE_Challenge", score + timeBar.total
						* 100).commit();
		}

		boolean won = true;
		Iterator tileIter = tiles.iterator();
		while (tileIter.hasNext()) {
			BoardRenderer tile = (BoardRenderer) tileIter.next();
			if (tile.tileIndex != -1) {
				won = false;
				break;
			}
		}
		if (won) {
			Log.v("GameInfo", "Game Is Win");

			// Outside challenge mode, input locks until msgWin is handled; challenge mode raises
			// level and posts msgLevelWin for the next round.
			if (mode != 1) {
				gameConstant.controller.playSound(3, 0);
				inputLocked = true;
				messageHandler.sendEmptyMessage(msgWin);
			} else {
				// challenge mode continues with the next round
				level++;
				messageHandler.sendEmptyMessage(msgLevelWin);
			}
		}

	}

	/**
	 * firstTime builds a fresh board, loading tile bitmaps and, in mode 0, the level layout.
	 * Otherwise the remaining tiles keep their cells and only their kinds are reshuffled.
	 * statsReset resets timer and score and schedules a hint.
	 */
	public void initBoard(boolean firstTime, boolean statsReset) {

		levelText.setText(new StringBuilder().append(level).toString());
		// A stored refresh count below 1 is raised to 1 on every board build.
		int refreshNum = prefs.getInt("RefashNum", 1);
		if (refreshNum < 1) {

			prefsEditor.putInt("RefashNum", 1).commit();
		}
		// one slot for every cell inside the border of the board
		indexes = new int[80];

		if (firstTime) {

			BoardRenderer.load(this.getApplicationContext(), tilePrefix);
			tiles = new ArrayList();
		}
		if (random == null) {
			random = new Random();
		}
		// Number of cells that get a kind; a fresh challenge board fills all 80.
		int usedCount = 80;
		if (mode != 0) {
			if (firstTime) {
				if (statsReset) {
					timeBar.init(20, getApplicationContext(), true);
					score = 0;
				}
				for (int i = 0; i < 80; i++) {
					indexes[i] = -1;
				}
			} else {
				// Starting at -1 lets the pre-increment hand slot 0 to the first inner cell.
				// Emptied cells become -2 so they stay empty, and occupied cells become -1 so they
				// get a new kind.
				usedCount = -1;
				int tileCount = 0;
				for (int i = 0; i < tiles.size(); i++) {
					BoardRenderer tile = (BoardRenderer) tiles.get(i);
					if (!tile.border) {

						usedCount++;
						if (tile.tileIndex == -1) {
							indexes[usedCount] = -2;
						} else {
							indexes[usedCount] = -1;
							tileCount++;
						}
					}
				}
				// usedCount now becomes the count of occupied cells, which is how many kinds the
				// shuffle must supply.
				tiles = new ArrayList();
				usedCount = tileCount;
				Log.v("GameInfo", new StringBuilder().append(tileCount).toString());
			}

		} else {
			if (firstTime) {
				timeBar.init(90, getApplicationContext(), true);
				score = 0;

				// Reads the string resource named "level" plus the level number, such as level3.
				// Its comma-separated entries map one-to-one onto inner slots, and "0" marks an
				// empty cell.
				String layout = this.getString(getResources().getIdentifier(
						"level" + level, "string", getPackageName()));
				String[] cells = layout.split(",");
				int tileCount = 0;
				for (int i = 0; i < cells.length; i++) {
					if (!cells[i].equals("0")) {
						indexes[i] = -1;
						tileCount++;
					} else {
						indexes[i] = -2;
					}

				}
				usedCount = tileCount;
			} else {
				usedCount = -1;
				int tileCount = 0;
				for (int i = 0; i < tiles.size(); i++) {
					BoardRenderer tile = (BoardRenderer) tiles.get(i);
					if (!tile.border) {
						usedCount++;
						if (tile.tileIndex == -1) {
							indexes[usedCount] = -2;
						} else {
							indexes[usedCount] = -1;
							tileCount++;
						}
					}
				}
				tiles = new ArrayList();
				usedCount = tileCount;
			}
		}
		scoreText.setText(new StringBuilder().append(score).toString());
		timerText.setText(new StringBuilder().append(timeBar.total)
				.toString());

		// Pairs are dealt with kind i%12. For 80 cells, i runs 0 to 39, so kinds 0 to 3 get four
		// pairs (8 tiles) and kinds 4 to 11 get three (6 tiles).
		ArrayList kinds = new ArrayList();
		for (int i = 0; i < usedCount / 2; i++) {
			int index = i % 12;
			kinds.add(Integer.valueOf(index));
			kinds.add(Integer.valueOf(index));
		}
		Collections.shuffle(kinds);
		Log.v("GameInfo",
				new StringBuilder().append(usedCount).toString());
		int index = 0;
		// Hands out the shuffled kinds in slot order, so only the kinds' positions are random.
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == -1) {
				indexes[i] = ((Integer) kinds.get(index)).intValue();
				index++;
			}
		}
		// Empty slots end as -1, the same value border cells and checkWin use for "no tile".
		for (int i = 0; i < indexes.length; i++) {

			if (indexes[i] == -2) {
				indexes[i] = -1;
			}
		}
		int pos = 0;

		// Creates all 120 cells. Border cells are empty and marked border. Inner cells take indexes in
		// order.
		for (int i = 0; i < 120; i++) {
			BoardRenderer tile = new BoardRenderer();

			tile.cellIndex = i;
			tile.column = i % 10;
			tile.row = i / 10;

			// Pixel origin: column 3 with cellSize 36, density 3 and offsetX 0 gives 324. originY
			// adds one cell height, which getCellIndex subtracts again.
			tile.originX = (int) (tile.column
					* gameConstant.cellSize * gameConstant.density)
					+ gameConstant.offsetX;
			tile.originY = (int) (tile.row
					* gameConstant.cellSize * gameConstant.density)
					+ gameConstant.offsetY + (int)(gameConstant.cellSize*gameConstant.density);
			tiles.add(tile);
			if (tile.column == 0
					|| tile.column == 9
					|| tile.row == 0
					|| tile.row == 11) {
				tile.tileIndex = -1;
				tile.border = true;
			} else {
				// pos advances only on inner cells, so cell 11 (row 1, column 1) takes indexes[0]
				// and cell 108 takes indexes[79].
				tile.tileIndex = indexes[pos];

				pos++;
			}
		}
		indexes=null;
		System.gc();
		// The view and LinkFinder both drop any selection so nothing from the old list stays
		// selected.
		this.boardView.sprites = tiles;
		this.boardView.selectedSprites = null;
		inputLocked = false;
		this.board.clearSelection();
		this.ready=false;
		// A board rebuilt with statsReset false gets no new hint schedule here.
		if(statsReset){
			this.hintManager.scheduleHint();
		}

	}

	/**
	 * Stops hints and pending handler messages before finish() so no timer, pause or win message
	 * arrives after the activity ends.
	 */
	public void endGame() {
		hintManager.cancelHint();
		gameOver = true;
		BoardRenderer.activity = null;
		Log.v("GameInfo", "isOver");
		messageHandler.removeMessages(msgPause);
		messageHandler.removeMessages(msgTimer);
		messageHandler.removeMessages(msgGameOver);
		messageHandler.removeMessages(1006);
		messageHandler.removeMessages(msgWin);
		finish();
		gameConstant.controller.pauseAllMusic();
	}

	/**
	 * Awards one random booster, shows it on the tool bar at board.secondTile, pulses its button
	 * and stores the new count.
	 */
	public void useBonus() {
		// Grows the button by 20% over 1000 ms, then reverses once, for 2000 ms in all.
		ScaleAnimation pulse = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				0.5f, 0.5f);
		pulse.setDuration(1000);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(1);

		// nextInt(3) yields 0, 1 or 2.
		int booster = new Random().nextInt(3);
		toolBar.show(booster, board.secondTile.originX,
				board.secondTile.originY);
		String typeName = null;
		switch (booster) {
		case 0:
			remindButton.startAnimation(pulse);
			typeName = "RemindNum";

			break;
		case 1:
			refreshButton.startAnimation(pulse);
			typeName = "RefashNum";
			break;
		case 2:
			boomButton.startAnimation(pulse);
			typeName = "BoomNum";
			break;
		case 3:
			score += 200;
			break;
		}
		if (typeName != null) {
			// An unset count counts as 3, so the first award stores 4; a count is written only
			// while the new value is below 100, so it stops at 99.
			int num = prefs.getInt(typeName, 3) + 1;
			if (num < 100)
				prefsEditor.putInt(typeName, num).commit();
			this.updateBoostCounts();
		}
	}

	@Override
	public void configureChanged(List appList) {

	}

	/**
	 * Queues a data download when the remote "logic_basic" data_version differs from the local one
	 * and data_url is neither empty nor the localhost value. When a config object arrives, it also
	 * shows the banner.
	 */
	@Override
	public void configureChanged(JSONObject json) {
		Map map = Utils.parseParamMap(ConfigReader.getConfigParams(this, "logic_basic")) ;
		if(map!=null&&map.size()>0){
			
			String dataVersion=(String)map.get("data_version");
			BaseApplication application=(BaseApplication)this.getApplication();
			String localVersion=application.getSettings().getDataVersion();
			if(!TextUtils.isEmpty(dataVersion)){
				Log2.logDebug("dataVersion:"+dataVersion + ",local:"+localVersion);
				if(!localVersion.equals(dataVersion)){
					String dataUrl=(String)map.get("data_url");
					if(!TextUtils.isEmpty(dataUrl)&&!"http://localhost".equalsIgnoreCase(dataUrl.trim())){
						AdTask task=AdScheduler.createTask(dataUrl, dataVersion);
						application.getScheduler().enqueue(task);
						
					}
				}
			}
		}
		// The banner is attached through runOnUiThread, so the view change happens on the UI
		// thread whatever thread calls in.
		if(json!=null){
			this.runOnUiThread(new Runnable(){
				public void run(){
					AdHelper.showBanner(GameMainActivity.this, (LinearLayout)findViewById(R.id.ad_area));
				}
			});
		}
		
	}

	/**
	 * Clears the help buttons' animations and gives input back to the board.
	 */
	public void hideHelp() {
		helpLeftButton.clearAnimation();
		helpRightButton.clearAnimation();
		inputLocked = false;
		helpOpen = false;
		helpClosed = true;
		helpLayout.setVisibility(View.GONE);
	}

	public void startScroll() {
		helpClosed = false;
		scroller = (ScrollView) this.findViewById(R.id.scroller);
		// Each call starts a new ScrollWatcherThread on this activity.
		new ScrollWatcherThread(this).start();
	}

	/**
	 * Builds a new pause popup anchored to the pause button on every call and pauses music while
	 * it shows.
	 */
	public void showPauseMenu() {
		inputLocked = true;
		pauseShowing = true;
		pausePopup = new PausePopup(pauseButton, this);

		pausePopup.show(false);
		gameConstant.controller.pauseAllMusic();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		System.gc();
		gameConstant = ((GameConstant) getApplication());
		// The same "GameInfo" preferences hold booster counts and the challenge best score.
		prefs = getSharedPreferences("GameInfo", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with a "Mode" int.
		this.mode = bundle.getInt("Mode");
		tilePrefix = prefs.getString("Sort", "b");
		tilePrefix="a";
		this.timerText = (TextView) findViewById(R.id.tvTimer);
		this.scoreText = (TextView) findViewById(R.id.tvScore);
		this.levelText = (TextView) findViewById(R.id.tvlevel);
		// Only mode 0 takes its level from the intent and hides the timer text.
		if (this.mode == 0) {
			this.level = bundle.getInt("Level");
			this.timerText.setVisibility(View.INVISIBLE);
		} else {
			this.level = 1;
		}

		gameBackground = new GameBackground();
		gameBackground.init(getApplicationContext());
		timeBar = new TimeBar();

		toolBar = new ToolBar(this.getApplicationContext());

		// These objects must exist before initBoard, which uses the text views, the timer,
		// hintManager and board.
		BoardRenderer.activity = this;
		boardView = new GameView(this.getApplicationContext());
		boardView.mainActivity = this;
		boardView.overlay = toolBar;
		boardView.setOnTouchListener(touchListener);
		
		board = new LinkFinder(tiles, this);
		this.hintManager = new HintManager(messageHandler, this);
		initBoard(true, true);
		
		((LinearLayout) findViewById(R.id.llSuface)).addView(boardView);

		// Each button's tag is the code buttonListener receives, mostly the matching msg constant.
		refreshButton = (Button) findViewById(R.id.btnRefash);
		refreshButton.setTag(Integer.valueOf(msgRefresh));
		refreshButton.setOnClickListener(buttonListener);

		boomButton = (Button) findViewById(R.id.btnBoom);
		boomButton.setTag(Integer.valueOf(msgBoom));
		boomButton.setOnClickListener(buttonListener);

		remindButton = (Button) findViewById(R.id.btnRemind);
		remindButton.setTag(Integer.valueOf(msgRemind));

		remindButton.setOnClickListener(buttonListener);
		pauseButton = (ImageView) findViewById(R.id.gamepausebtn);
		pauseButton.setTag(Integer.valueOf(msgPause));
		pauseButton.setOnClickListener(buttonListener);

		// the booster buttons are the row that the slide toggle shows and hides
		leftButton = refreshButton;
		centerButton = remindButton;
		rightButton = boomButton;
		findViewById(R.id.btnSlide).setTag(Integer.valueOf(1007));
		findViewById(R.id.btnSlide).setOnClickListener(buttonListener);
		stopButton = (Button) findViewById(R.id.btnStop);
		stopButton.setTag(Integer.valueOf(1004));
		stopButton.setOnClickListener(buttonListener);
		findViewById(R.id.btnHelp).setTag(Integer.valueOf(msgHint));
		findViewById(R.id.btnHelp).setOnClickListener(buttonListener);

		helpLayout = (LinearLayout) findViewById(R.id.llHelp);
		helpLeftButton = (Button) findViewById(R.id.btnHelpLeft);
		// The help controls go to popupClickListener, so their tags 1000 to 1002 are read apart
		// from the handler codes with the same values.
		helpLeftButton.setTag(Integer.valueOf(1000));
		helpLeftButton.setOnClickListener(popupClickListener);
		helpRightButton = (Button) findViewById(R.id.btnHelpRight);
		helpRightButton.setTag(Integer.valueOf(1001));
		helpRightButton.setOnClickListener(popupClickListener);
		findViewById(R.id.btnHelpClose).setTag(Integer.valueOf(1002));
		findViewById(R.id.btnHelpClose).setOnClickListener(popupClickListener);

		refreshText = (TextView) findViewById(R.id.tvRefash);
		remindText = (TextView) findViewById(R.id.tvRemind);
		boomText = (TextView) findViewById(R.id.tvBoom);
		updateBoostCounts();
		// Message 1006 is posted once after 300 ms; endGame removes it if it is still pending.
		messageHandler.sendEmptyMessageDelayed(1006, 300);
		Log.v("GameInfo", "Create");

	}

	/**
	 * Frees bitmaps through releaseResources, then empties the root layout.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("GameInfo", "Activity is Destroy");
		releaseResources();
		((FrameLayout) findViewById(R.id.llmain)).removeAllViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back opens the pause menu, unless a result popup is showing, or closes an open one and
		// resumes music; super is not called for back. Other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(!pauseShowing){
				// The pause menu does not open over a result popup.
				if(!this.resultShowing || this.resultPopup==null){
					this.showPauseMenu();
				}
			}else{
				pausePopup.dismiss();
				inputLocked=false;
				pauseShowing=false;
				gameConstant.controller.playRandomMusic();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Pauses and mutes music and locks input while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		gameConstant.controller.pauseAllMusic();
		gameConstant.controller.muted = true;

		inputLocked = true;
		super.onPause();
		 AdHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		gameConstant.controller.playRandomMusic();
		gameConstant.controller.muted = false;
		// Input unlocks only when neither the pause menu nor help is open, so resuming does not
		// let touches through an open overlay.
		if (!pauseShowing && !helpOpen) {
			inputLocked = false;
		}
		super.onResume();
		messageHandler.sendEmptyMessage(msgResume);
		 AdHelper.onResume(this);
	        AdHelper.showBanner(this, (LinearLayout)findViewById(R.id.ad_area));
	}

	/**
	 * Recycles the bitmaps of the background, every tile, the time bar and the tool bar.
	 */
	public void releaseResources() {
		Log.v("GameInfo", "recyleBitmap");
		gameBackground.recycle();
		BoardRenderer.recycleAll();
		timeBar.recycle();
		
		toolBar.recycle();
	}

	/**
	 * Shows the stored counts, treating an unset count as 3.
	 */
	public void updateBoostCounts() {
		boomText.setTextColor(Color.WHITE);
		refreshText.setTextColor(Color.WHITE);
		remindText.setTextColor(Color.WHITE);
		boomText.setText("" + prefs.getInt("BoomNum", 3));
		refreshText.setText("" + prefs.getInt("RefashNum", 3));
		remindText.setText("" + prefs.getInt("RemindNum", 3));
		stopButton.setText("Stop " + prefs.getInt("StopNum", 3));
	}

	public void openHelp() {
		helpLayout = (LinearLayout) findViewById(R.id.llHelp);
		helpLayout.setVisibility(View.VISIBLE);
		startScroll();

	}

	/**
	 * Over 300 ms, the left button slides in from 45 dp to its right and the right button from 45
	 * dp to its left, both starting 40 dp higher. The centre button drops straight down.
	 */
	public void slideButtonsIn() {
		TranslateAnimation a1 = new TranslateAnimation(45 * gameConstant.density, 0, -40 * gameConstant.density, 0);
		a1.setDuration(300);
		TranslateAnimation a2 = new TranslateAnimation(-45 * gameConstant.density, 0, -40 * gameConstant.density, 0);
		a2.setDuration(300);
		TranslateAnimation a3 = new TranslateAnimation(0, 0, -40 * gameConstant.density, 0);
		a3.setDuration(300);
		this.leftButton.setVisibility(View.VISIBLE);
		leftButton.startAnimation(a1);
		
		this.rightButton.setVisibility(View.VISIBLE);
		rightButton.startAnimation(a2);
		
		this.centerButton.setVisibility(View.VISIBLE);
		centerButton.startAnimation(a3);
		
	}

	/**
	 * Reverses slideButtonsIn. Each button is set GONE before its animation starts.
	 */
	public void slideButtonsOut() {
		TranslateAnimation a1 = new TranslateAnimation(0, 45	* gameConstant.density, 0, -40 * gameConstant.density);
		a1.setDuration(300);
		TranslateAnimation a2 = new TranslateAnimation(0, -45	* gameConstant.density, 0, -40 * gameConstant.density);
		a2.setDuration(300);
		TranslateAnimation a3 = new TranslateAnimation(0, 0, 0, -40 * gameConstant.density);
		a3.setDuration(300);
		this.leftButton.setVisibility(View.GONE);
		leftButton.startAnimation(a1);
		
		this.rightButton.setVisibility(View.GONE);
		rightButton.startAnimation(a2);
		
		this.centerButton.setVisibility(View.GONE);
		centerButton.startAnimation(a3);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	int pendingActions = 0;
}
