/*
 * Keeps app state in the default SharedPreferences behind mostly static getters and setters: ad
 * scheduling counters, notification state, feature flags, locale choice and install identity. The
 * constructor must run first, because it sets the static prefs field that every static accessor
 * reads. It also records screen metrics in static fields and creates the udid and install time on
 * first run. Each setter commits one key right away with its own editor. Several getters return -1
 * to mean "never set", and the google and language checks let a stored status string override
 * stored booleans.
 */
package com.zenvitra.fruitslink;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvitra.fruitslink.util.Log2;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * 
 * description : application usage settings .
 */
public class AppSettings {
	/**
	 * Static and shared by every instance; null until the first constructor call, so static
	 * accessors called earlier throw NullPointerException.
	 */
	protected static SharedPreferences prefs = null;
	
	/**
	 * Static but reassigned by each constructor; becomes null when the directory step reports
	 * failure.
	 */
	public static String dataDir = "";
	protected static String cachedUdid = null;
	protected int sdkVersion = 0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static double density;

	public AppSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		// Path is <external storage>/Android/.droidgame.
		File sdcardDir = Environment.getExternalStorageDirectory();
		dataDir = sdcardDir.getPath() + File.separator +
				"Android" + File.separator + ".droidgame";
		try {
			// ensureDataDir reports false only when an exception is thrown.
			if (!ensureDataDir()) {
				dataDir = null;
			}
			// Make sure UDID is set and recorded
			getUdid();
			sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (Exception ex) {
			// Any exception above, including one from getUdid, leaves sdkVersion at 0.
			sdkVersion = 0;
		}

		// 从 context 获取相关数据，包括 屏幕等
		readScreenSize(context);
		// A longer side of at least 800 px turns flash_feature on: 480x800 qualifies, 320x480 does
		// not. Nothing here turns it off, so a stored true stays from earlier runs.
		if (Math.max(screenWidth, screenHeight) >= 800) {
			setFlashFeature(true);
			Log2.logInfo("resolution[x:" + screenWidth + ",y:" + screenHeight + "] so flash support is true");
		}
	}

	private boolean ensureDataDir() {
		try {
			File dataDirFile = new File(dataDir);
			if (!dataDirFile.exists()) {
				dataDirFile.mkdirs();
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	public static long getInstallTime() {
		// installTime is written only together with a new udid in getUdid, so it is -1 until then.
		return prefs.getLong("installTime", -1); 
	}
	
	public static void setNotifyId(int id) {
		Editor editor = prefs.edit();
		editor.putInt("notify_id", id);
		editor.commit();
	}
	
	public static void setNotifyLastTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("notify_lasttime", time);
		editor.commit();
	}
	
	private void readScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Metrics of the default display fill the static size and density fields shared by all
		// callers.
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}
	
	public static void setRateApp(boolean rateApp) {
		Editor editor = prefs.edit();
		editor.putBoolean("rate_app", rateApp);
		editor.commit();
	}

	public static void setNotifyCount(int i) {
		Editor editor = prefs.edit();
		editor.putInt("notify_count", i);
		editor.commit();
	}
	
	public static void setAirpushLastTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("airpush_lasttime", time);
		editor.commit();
	}
	
	public static void setGoogleEnable(boolean enable) {
		Editor editor = prefs.edit();
		editor.putBoolean("google_enable", enable);
		editor.commit();
	}

	public static void setAirpushCount(int i) {
		Editor editor = prefs.edit();
		editor.putInt("airpush_count", i);
		editor.commit();
	}
	
	public static void setLeadboltLastTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("leadbolt_lasttime", time);
		editor.commit();
	}
	
	public static void setGoogleActive(boolean active) {
		Editor editor = prefs.edit();
		editor.putBoolean("google_active", active);
		editor.commit();
	}
	
	public static void setLeadboltCount(int i) {
		Editor editor = prefs.edit();
		editor.putInt("leadbolt_count", i);
		editor.commit();
	}
	
	public static void setFlashFeature(boolean feature) {
		Editor editor = prefs.edit();
		editor.putBoolean("flash_feature", feature);
		editor.commit();
	}

	public static void setWidgetClickCount(int i) {
		Editor editor = prefs.edit();
		editor.putInt("widget_click_count", i);
		editor.commit();
	}
	
	public static int getNotifyId() {
		return prefs.getInt("notify_id", -1);
	}
	
	public static long getNotifyLastTime() {
		return prefs.getLong("notify_lasttime", -1l);
	}
	
	public static int getNotifyCount() {
		return prefs.getInt("notify_count", 0);
	}
	
	public static long getAirpushLastTime() {
		return prefs.getLong("airpush_lasttime", -1l);
	}

	public static int getAirpushCount() {
		return prefs.getInt("airpush_count", 0);
	}
	
	public static int getAirpushDialog() {
		return prefs.getInt("airpush_dialog", 0);
	}
	
	public static void incrementAirpushDialog() {
		// Reads the stored count and commits it plus one; unset counts start from 0.
		int count = getAirpushDialog();
		count++;
		Editor editor = prefs.edit();
		editor.putInt("airpush_dialog", count);
		editor.commit();
	}
	
	public static long getLeadboltLastTime() {
		return prefs.getLong("leadbolt_lasttime", -1l);
	}

	public static int getLeadboltCount() {
		return prefs.getInt("leadbolt_count", 0);
	}
	
	public static boolean isRateApp() {
		return prefs.getBoolean("rate_app", false);
	}
	
	/**
	 * "Active" or "Unused" forces true and "None" forces false; "Default", a missing key or any
	 * other status falls back to google_enable, which defaults to false.
	 */
	public static boolean isGoogleEnabled() {
		boolean ret = true;
		String status = prefs.getString("google_status", "Default");
		
		if ("Default".equals(status)) {
			ret = prefs.getBoolean("google_enable", false);
		} else if ("Active".equals(status)) {
			ret = true;
		} else if ("Unused".equals(status)) {
			ret = true;
		} else if ("None".equals(status)) {
			ret = false;
		} else {
			ret = prefs.getBoolean("google_enable", false);
		}
		
		return ret;
	}
	
	/**
	 * Reads the same status key as isGoogleEnabled, but here "Unused" gives false and only
	 * "Active" forces true.
	 */
	public static boolean isGoogleActive() {
		boolean ret = false;
		String status = prefs.getString("google_status", "Default");
		
		if ("Default".equals(status)) {
			ret = prefs.getBoolean("google_active", false);
		} else if ("Active".equals(status)) {
			ret = true;
		} else if ("Unused".equals(status)) {
			ret = false;
		} else if ("None".equals(status)) {
			ret = false;
		} else {
			ret = prefs.getBoolean("google_active", false);
		}
		
		return ret;
	}
	
	/**
	 * "en_US" gives true and "zh_CN" false; "Default" or any other value compares the default
	 * locale to Locale.CHINA (zh_CN), so a zh_TW device counts as foreign. Any exception yields
	 * true.
	 */
	public static boolean isForeignLanguage() {
		boolean ret = true;
		try {
			String lang = prefs.getString("device_language", "Default");
			ret = false;
			if ("Default".equals(lang)) {
				ret = Locale.getDefault().equals(Locale.CHINA)? false : true;
			} else if ("en_US".equals(lang)) {
				ret = true;
			} else if ("zh_CN".equals(lang)) {
				ret = false;
			} else {
				ret = Locale.getDefault().equals(Locale.CHINA)? false : true;
			}
		} catch (Exception e) {
			ret = true;
		}
		return ret;
	}
	
	public static boolean isChineseLocale() {
		return !isForeignLanguage();
	}
	
	public static boolean isDebugMode() {
		return prefs.getBoolean("debug_mode", false);
	}
	
	public static boolean isAdsDisabled() {
		return prefs.getBoolean("adsDisable", false);
	}

	public static boolean isFlashFeature() {
		return prefs.getBoolean("flash_feature", false);
	}
	
	public static int getWidgetClickCount() {
		// Unset gives -1, unlike the notify, airpush and leadbolt counters, which default to 0.
		return prefs.getInt("widget_click_count", -1);
	}

	public static String getLocation() {
		return prefs.getString("location", null);
	}
	
	public static String getCountryName() {
		return prefs.getString("country_name", null);
	}


	public void setDataVersion(String version) {
		Editor editor = prefs.edit();
		editor.putString("data_version", version);
		editor.commit();
	}
	public String getDataDir() {
		// Reads the static field, so the value comes from the most recent constructor.
		return this.dataDir;
	}
	public String getUdid() {
		String udid = null;
		// The first call with no stored udid generates a random UUID and stamps installTime in the
		// same commit. Later calls return the static cache without reading prefs.
		if (cachedUdid != null) {
			udid = cachedUdid;
		} else {
			udid = prefs.getString("udid", null);
			// Store it if it doesn't already exist
			if (udid == null) {
				Editor editor = prefs.edit();
				udid = UUID.randomUUID().toString();
				editor.putString("udid", udid);
				editor.putLong("installTime", System.currentTimeMillis());
				editor.commit();
			}
			cachedUdid = udid;
		}
		return udid;
	}
	public int getAppStarts() {
		return prefs.getInt("appStarts", 0);
	}
	public void incrementAppStarts() {
		// Commits the stored count plus one, starting from 0; AdHelper.onCreate reads it back
		// right after.
		Editor editor = prefs.edit();
		editor.putInt("appStarts", getAppStarts() + 1);
		editor.commit();
	}
	public String getDataVersion() {
		// Returns "0.0" until setDataVersion has stored a value.
		return prefs.getString("data_version", "0.0");
	}
	
}
