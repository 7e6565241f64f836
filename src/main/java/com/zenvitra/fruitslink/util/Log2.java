/*
 * Debug logging controlled by the static enabled flag, which is off by default; both methods log
 * at debug level under one tag.
 */
package com.zenvitra.fruitslink.util;

import android.util.Log;

public class Log2 {

	public static boolean enabled = false;

	public static final String TAG = "com.zenvitra.fruitslink";

	public static void logDebug(String info) {
		if (Log2.enabled)
			Log.d(TAG, info);
	}

	public static void logInfo(String info) {
		if (Log2.enabled)
			Log.d(TAG, info);
	}

}
