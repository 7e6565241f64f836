/*
 * A Runnable that clears the more-games screen's ad_area layout before asking AdHelper for a new
 * banner, so each run leaves only one banner.
 */
package com.zenvitra.fruitslink.component;

import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;
import com.weltazo.fruitslink.R;

class MoreAdRefresher implements Runnable{
	final MoreActivity activity;

	MoreAdRefresher(MoreActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
    public void run() {
        ((LinearLayout)activity.findViewById(R.id.ad_area)).removeAllViews();
        AdHelper.showBanner(activity, (LinearLayout)activity.findViewById(R.id.ad_area));
    }
}
