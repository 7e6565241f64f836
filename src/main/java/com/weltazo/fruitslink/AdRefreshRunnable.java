/*
 * Rebuilds the main game screen's banner: it removes every child of the ad_area layout, then has
 * AdHelper.showBanner fill that layout again.
 */
package com.weltazo.fruitslink;

import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;

class AdRefreshRunnable implements Runnable{
	final GameMainActivity activity;

	AdRefreshRunnable(GameMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		LinearLayout layout = (LinearLayout)this.activity.findViewById(R.id.ad_area);
		layout.removeAllViews();
		AdHelper.showBanner(this.activity, layout);
	}

}
