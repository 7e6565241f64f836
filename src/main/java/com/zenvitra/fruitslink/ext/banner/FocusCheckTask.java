/*
 * Timer task run each second. It pauses the load timer when the activity loses window focus,
 * restarts it when focus returns, and sends stop (1003) once the activity is finishing.
 */
package com.zenvitra.fruitslink.ext.banner;

import java.util.TimerTask;

import com.zenvitra.fruitslink.util.Log2;

class FocusCheckTask extends TimerTask {
	final BannerView banner;
	
	FocusCheckTask(BannerView b) {
		banner = b;
	}
	
	@Override
	public void run() {
		if (!banner.activity.isFinishing()) {
			if (!banner.activity.hasWindowFocus()) {
				synchronized (banner) {
					// Focus is checked again under the banner's lock, the same lock startLoadTimer
					// and stopAds hold.
					if (!banner.activity.hasWindowFocus() && banner.loadTimer != null) {
						banner.loadTimer.cancel();
						banner.loadTimer = null;
						Log2.logDebug("pause ad");
					}
				}
			} else { //有焦点了
				banner.startLoadTimer();
			}
		} else { //Activity已结束
			banner.handler.sendEmptyMessage(1003);
		}
	}
}
