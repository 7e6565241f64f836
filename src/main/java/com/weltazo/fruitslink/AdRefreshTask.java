/*
 * Empties the start screen's ad_area layout and refills it through AdHelper.showBanner;
 * configureChanged posts it with runOnUiThread so this view work runs on the UI thread.
 */
package com.weltazo.fruitslink;

import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;

class AdRefreshTask implements Runnable{
	final GameStartActivity activity;

	AdRefreshTask(GameStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		LinearLayout layout = (LinearLayout)this.activity.findViewById(R.id.ad_area);
		layout.removeAllViews();
		AdHelper.showBanner(this.activity, layout);
	}

}
