/*
 * Dispatches start-screen button presses on the tag GameStartActivity set on each view, after
 * playing a click sound for every press. The game buttons launch GameMainActivity with Mode 1, or
 * GameLevelActivity with frame 1. The music and sound buttons flip their stored flags and refresh
 * the icons. Tags without a case only play the sound.
 */
package com.weltazo.fruitslink;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvitra.fruitslink.AdHelper;

/**
 * 开机点击事件处理
 */
class StartClickListener implements View.OnClickListener {

	final GameStartActivity activity;

	StartClickListener(GameStartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.gameConstant.controller.playSound(0, 0);
		int tag = (Integer)view.getTag();
		switch (tag) {
		case 1001://经典
			Intent intent1 = new Intent(this.activity, GameMainActivity.class);
			intent1.putExtra("Mode", 1);
			this.activity.startActivity(intent1);
			break;
		case 1004://闯关
			Intent intent4 = new Intent(this.activity, GameLevelActivity.class);
			intent4.putExtra("frame", 1);
			this.activity.startActivity(intent4);
			break;
		case 1006://音乐点击响应
			boolean music = activity.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("MusicOn", true);
			// The flag is read with a default of true, so the first press on a fresh install
			// stores false.
			activity.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).edit().putBoolean("MusicOn", !music).commit();
			activity.updateSoundMusicIcons();
			break;
		case 1007://音效点击响应
			boolean sound = activity.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("SoundOn", true);
			activity.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).edit().putBoolean("SoundOn", !sound).commit();
			activity.updateSoundMusicIcons();
			break;
		case 1010://精彩游戏
			AdHelper.openMoreGames(activity);
			break;
		}
	}
	
}
