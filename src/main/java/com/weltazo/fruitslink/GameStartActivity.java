/*
 * Runs the start screen. It goes full screen, tags five image buttons with the codes
 * StartClickListener switches on, and mirrors the MusicOn and SoundOn preferences in the icons.
 * Lifecycle calls are passed on to AdHelper, and onResume and onPause toggle the shared
 * controller's muted flag. When the remote configuration changes, configureChanged compares the
 * logic_basic data_version with the stored one, queues a download task on a mismatch, then
 * refreshes the banner.
 */
package com.weltazo.fruitslink;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.zenvitra.fruitslink.util.ConfigListener;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.analytics.config.ConfigReader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameStartActivity extends Activity implements ConfigListener{

	GameConstant gameConstant;
	View.OnClickListener clickListener=new StartClickListener(this);

	public void updateSoundMusicIcons(){
		// Both flags default to true, so a fresh install shows music and sound as on.
		if(getSharedPreferences("GameInfo", MODE_PRIVATE).getBoolean("MusicOn", true)){
			musicButton.setBackgroundResource(R.drawable.musicon);
		}else{
			musicButton.setBackgroundResource(R.drawable.musicoff);
		}
		if(getSharedPreferences("GameInfo", MODE_PRIVATE).getBoolean("SoundOn", true)){
			soundButton.setBackgroundResource(R.drawable.soundon);
		}else{
			soundButton.setBackgroundResource(R.drawable.soundoff);
		}
	}
	
	public void animationIn(View p_view) {
		AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
		alpha.setDuration(1000L);
		p_view.startAnimation(alpha);
	}

	public void animationOut(View p_view) {
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		alpha.setDuration(1000L);
		p_view.startAnimation(alpha);
		// When the fade ends, the listener sets the view INVISIBLE; without that, the view would
		// show again after the AlphaAnimation finishes.
		alpha.setAnimationListener(new FadeOutListener(this, p_view));
	}
	
	@Override
	public void configureChanged(List appList) {

	}

	@Override
	public void configureChanged(JSONObject p_cfg) {
		//解析logic_basic配置
		String logicConfigString = ConfigReader.getConfigParams(this, "logic_basic");
		// A null or empty map skips the version check but not the banner refresh below.
		Map<String, String> logicConfigMap = Utils.parseParamMap(logicConfigString);
		
		if(logicConfigMap != null && logicConfigMap.size() > 0){
			String dataVersion = logicConfigMap.get("data_version");
			BaseApplication app = (BaseApplication)getApplication();
			String localVersion = app.getSettings().getDataVersion();
			if(!TextUtils.isEmpty(dataVersion)){
				Log2.logDebug("dataVersion:"+dataVersion + ",local:"+localVersion);
				// Any difference counts, not only a newer version: a local "3" against a remote
				// "2" still queues a download.
				if(!localVersion.equals(dataVersion)){
					String dataUrl = logicConfigMap.get("data_url");
					// A blank data_url, or one that equals the excluded local address (ignoring
					// case and surrounding spaces), queues nothing.
					if(!TextUtils.isEmpty(dataUrl) && !"http://localhost".equalsIgnoreCase(dataUrl.trim())){
						AdTask task = AdScheduler.createTask(dataUrl, dataVersion);
						app.getScheduler().enqueue(task);
					}
				}
			}
		}
		// The banner is rebuilt only when a JSONObject arrives; runOnUiThread keeps the view
		// changes on the UI thread, whichever thread calls this.
		if(p_cfg!=null)
		runOnUiThread(new AdRefreshTask(this));
	}

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so both window calls run before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// The Application is cast to GameConstant, so the app's application class must be
		// GameConstant or a subclass.
		this.gameConstant = ((GameConstant)getApplication());
		classicButton = (ImageView)findViewById(R.id.btnclassic);
		// Tags 1001, 1004, 1010, 1006 and 1007 are the case values in StartClickListener.onClick.
		classicButton.setTag(1001);
		classicButton.setOnClickListener(clickListener);
		puzzleButton = (ImageView)findViewById(R.id.btnpuzzle);
		puzzleButton.setTag(1004);
		puzzleButton.setOnClickListener(clickListener);
		moreButton = (ImageView)findViewById(R.id.btnmore);
		moreButton.setTag(1010);
		moreButton.setOnClickListener(clickListener);
		musicButton = (ImageView)findViewById(R.id.btnmusic);
		musicButton.setTag(1006);
		musicButton.setOnClickListener(clickListener);
		soundButton = (ImageView)findViewById(R.id.btnsound);
		soundButton.setTag(1007);
		soundButton.setOnClickListener(clickListener);
		AdHelper.onCreate(this);
		AdHelper.openSplash(this);
	}

	ImageView musicButton, soundButton,moreButton,puzzleButton,classicButton;

	@Override protected void onResume() {
		// Unmutes the shared controller when the screen returns; onPause sets muted again.
		if(gameConstant.controller!=null)
			gameConstant.controller.muted=false;
		super.onResume();
		updateSoundMusicIcons();
		AdHelper.onResume(this);
		LinearLayout adArea = (LinearLayout)this.findViewById(R.id.ad_area);
		// Shows the banner on every resume, without first removing ad_area's children as
		// AdRefreshTask does.
		AdHelper.showBanner(this, adArea);
	}

	protected void onPause() {
		gameConstant.controller.muted=true;
		super.onPause();
		AdHelper.onPause(this);
	}

	@Override protected void onDestroy() {
		System.gc();
		AdHelper.onDestroy(this);
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 reacts to the first press only, not to auto-repeat while
		// the key is held.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Pauses all music on the shared controller and finishes this screen; the event still
			// goes on to super.onKeyDown.
			gameConstant.controller.pauseAllMusic();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
