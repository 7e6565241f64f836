/*
 * A Handler that logs and makes the more-games list adapter redraw on any message, so rows whose
 * icons were cached since the last draw show them.
 */
package com.zenvitra.fruitslink.component;

import android.os.Handler;
import android.os.Message;

import com.zenvitra.fruitslink.util.Log2;

class MoreIconHandler extends Handler {
	
	final MoreActivity activity;

	MoreIconHandler(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        Log2.logDebug("handleMessage donwload icon success!");
        activity.adapter.notifyDataSetChanged();
    }
}
