/*
 * Empties the local more-games screen's ad_area layout and asks AdHelper to show a fresh banner
 * there, so repeated runs replace the banner rather than stack them.
 */
package com.zenvitra.fruitslink.component;

import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;
import com.weltazo.fruitslink.R;

class LocalMoreAdRefresher implements Runnable{

	final LocalMoreActivity activity;

	LocalMoreAdRefresher(LocalMoreActivity activity) {
		super();
		this.activity = activity;
	}
    @Override
    public void run() {
        ((LinearLayout)activity.findViewById(R.id.ad_area)).removeAllViews();
        AdHelper.showBanner(activity, (LinearLayout)activity.findViewById(R.id.ad_area));
    }

}
