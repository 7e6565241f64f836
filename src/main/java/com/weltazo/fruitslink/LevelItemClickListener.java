/*
 * Maps a tap in the level grid to a level number and opens that level in mode 0 if it is unlocked.
 * Pages hold 16 items: on page 2, item 3 gives index 19 and level 20, which starts only when
 * unlockedLevels is at least 20; otherwise the tap is ignored.
 */
package com.weltazo.fruitslink;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 关卡列表效果，点击关卡事件监听
 */
class LevelItemClickListener implements AdapterView.OnItemClickListener {
	private final int unlockedLevels;
	final GameLevelActivity activity;

	/**
	 * 
	 * @param activity
	 * @param unlockedLevels
	 *			      已解锁关卡数
	 */
	LevelItemClickListener(GameLevelActivity activity, int unlockedLevels) {
		this.activity = activity;
		this.unlockedLevels = unlockedLevels;
	}

	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		int levelIndex = (activity.currentPage - 1) * 16 + arg2;
		if(levelIndex + 1 <= unlockedLevels) {
			Intent intent = new Intent(this.activity, GameMainActivity.class);
			intent.putExtra("Mode", 0);
			intent.putExtra("Level", levelIndex + 1);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}

}
