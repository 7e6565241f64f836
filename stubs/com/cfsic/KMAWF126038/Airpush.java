/*
 * Stand-in for the Airpush ad network: it logs what it is asked and shows nothing.
 */
package com.cfsic.KMAWF126038;

import android.content.Context;
import android.util.Log;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.i("Airpush", "startPushNotification test=" + test);
	}

	public void startIconAd() {
		Log.i("Airpush", "startIconAd");
	}
}
