/*
 * Static helpers for the GameInfo preferences and drawable bitmaps: reading the highest unlocked
 * level, summing per-level scores into MODE_Point, and loading or recycling numbered bitmap
 * arrays.
 */
package com.weltazo.fruitslink;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GameUtils
{
	public static int getMaxNum(Context context) {
		// Defaults to 1 when maxnum was never stored.
		return context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getInt("maxnum", 1);
	}
	
	/**
	 * 重新计算游戏的总积分
	 * @param prefs
	 */
	public static void updateTotalScore(SharedPreferences prefs) {
		// The default here is 0, so a missing maxnum leaves MODE_Point untouched.
		int maxLevel = prefs.getInt("maxnum", 0);
		if(maxLevel == 0) {
			return;
		}
		
		int totalScore = 0;
		// Sums levelscore1 up to levelscore(maxLevel-1): maxnum 4 adds levelscore1 to levelscore3,
		// and a missing key counts as 0.
		for(int index = 1; index < maxLevel; index++) {
			totalScore += prefs.getInt("levelscore" + index, 0);
		}
		
		prefs.edit().putInt("MODE_Point", totalScore).commit();
	}

	public static void recycleBitmaps(Bitmap[] bitmaps) {
		for(Bitmap bmp : bitmaps) {
			if(bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
	}
	
	public static void loadBitmaps(Bitmap[] bitmaps, String prefixName, Context context) {
		Resources res = context.getResources();
		for(int index = 0; index < bitmaps.length; index++) {
			// Resource names count from 1: prefix X with an array of length 3 loads X1, X2 and X3
			// into slots 0 to 2.
			bitmaps[index] = BitmapFactory.decodeResource(res,
					res.getIdentifier(String.format("%s%d", prefixName, index +1), "drawable",
							context.getPackageName()));
		}
	}
}
