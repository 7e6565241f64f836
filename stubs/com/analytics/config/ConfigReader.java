/*
 * Stand-in for the online-config and analytics service's client. The values come from a JSON
 * object of strings in the file that the system property "online.config" names (none set: no
 * values); events are written to the log.
 */
package com.analytics.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

public class ConfigReader {

	public interface OnConfigListener {
		void onConfigUpdate(JSONObject config);
	}

	public static final String TAG = "ConfigReader";

	private static JSONObject config = new JSONObject();
	private static String loaded = "";
	private static OnConfigListener listener;
	private static boolean debug;
	private static long sessionMillis;

	public static void setListener(OnConfigListener l) {
		listener = l;
	}

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void setSessionContinueMillis(long millis) {
		sessionMillis = millis;
	}

	/**
	 * Reads the file again; when its values changed, the listener gets them on the main thread.
	 */
	public static synchronized void init(Context context) {
		String path = System.getProperty("online.config");
		String text = "";
		try {
			if (path != null)
				text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
			final JSONObject values = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			if (text.equals(loaded))
				return;
			loaded = text;
			config = values;
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onConfigUpdate(values);
					}
				});
			}
		} catch (Exception e) {
			Log.w(TAG, "no config from " + path + ": " + e);
		}
	}

	public static synchronized String getConfigParams(Context context, String key) {
		return config.optString(key, "");
	}

	public static void onResume(Context context) {
		if (debug)
			Log.d(TAG, "session resume " + context + ", continues " + sessionMillis + " ms");
	}

	public static void onPause(Context context) {
		if (debug)
			Log.d(TAG, "session pause " + context);
	}

	public static void onEvent(Context context, String event, Map params) {
		Log.i(TAG, "event " + event + " " + params);
	}
}
