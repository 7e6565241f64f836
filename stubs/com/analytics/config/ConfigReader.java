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

	private static JSONObject config;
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
		try {
			String text = read();
			final JSONObject values = parse(text);
			config = values;
			if (text.equals(loaded))
				return;
			loaded = text;
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onConfigUpdate(values);
					}
				});
			}
		} catch (Exception e) {
			Log.w(TAG, "no config from " + System.getProperty("online.config") + ": " + e);
		}
	}

	/**
	 * The values last read; a process that has not called init yet reads them as the service
	 * keeps them, without telling the listener.
	 */
	public static synchronized String getConfigParams(Context context, String key) {
		if (config == null) {
			try {
				config = parse(read());
			} catch (Exception e) {
				config = new JSONObject();
			}
		}
		return config.optString(key, "");
	}

	private static String read() throws Exception {
		String path = System.getProperty("online.config");
		return path == null ? "" : new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static JSONObject parse(String text) throws Exception {
		return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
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
