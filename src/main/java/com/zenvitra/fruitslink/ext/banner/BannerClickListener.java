/*
 * Click listener for the whole banner view. It reports the click and opens the ad only once an
 * AdItem has been chosen for display.
 */
package com.zenvitra.fruitslink.ext.banner;

import android.view.View;

import com.zenvitra.fruitslink.util.Log2;

class BannerClickListener implements View.OnClickListener {
	final BannerView banner;
	
	BannerClickListener(BannerView b) {
		banner = b;
	}
	
	@Override
	public void onClick(View v) {
		if (banner.banner != null) {
			Log2.logDebug("banner click..." + banner.banner.pname);
			banner.reportClick();
		} else {
			Log2.logDebug("banner data wrong(" + banner.banner + ")...");
		}
	}
}
