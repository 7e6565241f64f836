/*
 * Applies the help-button visibility for the scroll messages: 1000 shows only the right button and
 * 1001 only the left; it runs on the thread whose Looper was current when it was created.
 */
package com.weltazo.fruitslink;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {

	final GameMainActivity activity;

	ScrollHandler(GameMainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1000:
			activity.helpLeftButton.setVisibility(View.INVISIBLE);
			activity.helpRightButton.setVisibility(View.VISIBLE);
			break;
		case 1001:
			activity.helpLeftButton.setVisibility(View.VISIBLE);
			activity.helpRightButton.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
