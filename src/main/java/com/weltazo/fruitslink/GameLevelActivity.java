/*
 * Shows one page of 16 level entries and a banner ad area. onCreate sets a full-screen layout,
 * starts on page 1 and calls loadLevels. loadLevels reads the highest reached level from
 * GameUtils, builds a LevelInfo for each slot and gives the list to a LevelAdapter. The same
 * maximum goes to the grid's click listener. Each lifecycle callback also forwards to AdHelper.
 */
package com.weltazo.fruitslink;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;
import com.weltazo.fruitslink.common.LevelAdapter;
import com.weltazo.fruitslink.common.LevelInfo;

import java.util.ArrayList;

public class GameLevelActivity extends Activity {
	private float density;
	int currentPage;
	private ArrayList levelAdapters;
	private boolean isLoaded=false;
	/**
	 * Rebuilds the grid for currentPage; currentPage and levelAdapters must already be set.
	 */
	public void loadLevels(){
		int maxLevel=GameUtils.getMaxNum(this);
		GridView mGridView = (GridView)findViewById(R.id.gvLevel);
		ArrayList points=new ArrayList();
		for(int i=0;i<16;i++){
			// Page 1 covers levels 1 to 16 and page 2 covers levels 17 to 32.
			int levelId=i+1+(currentPage-1)*16;
			LevelInfo tempPoint=new LevelInfo();
			if(levelId<=maxLevel){
				tempPoint.setLevelId(levelId);
			}else{
				// Slots past maxLevel keep the page position but carry id -1 in place of a level
				// number.
				tempPoint.setLevelId(-1);
			}
			points.add(tempPoint);
		}
		LevelAdapter pointAdapter= new LevelAdapter(this,R.id.pointitem,points);
		// Each call appends a new adapter, so the list grows by one per page load.
		this.levelAdapters.add(pointAdapter);
		mGridView.setAdapter(pointAdapter);
		// The listener receives maxLevel as it was at load time, so it does not see a later change
		// until loadLevels runs again.
		mGridView.setOnItemClickListener(new LevelItemClickListener(this,maxLevel));
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.level_activity);
        // Set before loadLevels because it decides which level numbers fill the 16 slots.
        this.currentPage=1;
        DisplayMetrics dm= new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.density=dm.density;
        // Created here because loadLevels adds to it on its first call a line later.
        this.levelAdapters=new ArrayList();
        this.loadLevels();
        AdHelper.onCreate(this);
    }
    @Override
    public void onDestroy(){
    	AdHelper.onDestroy(this);
        super.onDestroy();
    }
    



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdHelper.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.onResume(this);
        // The banner is requested again on every resume, not just at creation.
        AdHelper.showBanner(this, (LinearLayout)findViewById(R.id.ad_area));
    }
    
}
