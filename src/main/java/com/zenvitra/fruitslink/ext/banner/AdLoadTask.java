/*
 * Timer task, scheduled every 10 seconds by BannerView.startLoadTimer, that asks the banner to
 * load its next ad.
 */
package com.zenvitra.fruitslink.ext.banner;

import java.util.TimerTask;

import com.zenvitra.fruitslink.util.Log2;

class AdLoadTask extends TimerTask {
  final BannerView banner;
  
  AdLoadTask(BannerView b) {
  	banner = b;
  }
	
	@Override
	public void run() {
		Log2.logDebug("loading ad...");
		banner.loadBanner();
	}
}
