/*
 * Handler bound to the looper of the thread that built the banner. Message 1000 shows the chosen
 * ad, 1001 receives an image download result, 1002 starts the focus check and 1003 stops all ads.
 */
package com.zenvitra.fruitslink.ext.banner;

import android.os.Handler;
import android.os.Message;

import com.zenvitra.fruitslink.util.Log2;

class BannerHandler extends Handler {
	final BannerView banner;
	
	BannerHandler(BannerView b) {
		banner = b;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000 && banner.banner != null) {
			banner.showBanner();
		}
		if (msg.what == 1001) {
			String adName = (String)msg.obj;
			// A 404 marks that name as failed in the shared map, so loadBanner stops requesting
			// its image, and moves rotation past it.
			if (msg.arg1 == 404) {
				Log2.logDebug(adName + " has no " + adName+"_banner.png");
				BannerView.loadFailures.put(adName, Boolean.TRUE);
				banner.bannerIndex++;
			}
		}
		if (msg.what == 1002) {
			banner.startFocusCheck();
		}
		if (msg.what == 1003) {
			banner.stopAds();
		}
		super.handleMessage(msg);
	}
}
