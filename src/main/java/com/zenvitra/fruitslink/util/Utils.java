/*
 * Static helpers for parsing configuration text, checking dates, hour windows and network state,
 * and trimming paths. The number parsers fall back to a default instead of throwing.
 */
package com.zenvitra.fruitslink.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class Utils {

	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Trims the text before parsing; null or non-numeric text returns defValue.
	 */
	public static int parseIntOrDefault(String text, int defValue) {
		int ret = defValue;
		try {
			if (text != null) {
				ret = Integer.parseInt(text.trim());
			}
		} catch (Exception e) {

		}
		return ret;
	}

	public static long parseLongOrDefault(String text, long defValue) {
		long ret = defValue;
		try {
			if (text != null) {
				ret = Long.parseLong(text.trim());
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Reads pairs written as {key=value}, e.g. {banner_time=8-10,20} maps banner_time to 8-10,20.
	 * Text outside braces is ignored, and null or blank input returns an empty map.
	 */
	public static Map parseParamMap(String text) {
		Map map = new HashMap();
		if (text == null || "".equals(text.trim())) {
			return map;
		}
		String s = text.trim();
		while (true) {
			int start = s.indexOf('{');
			if (start < 0)
				break;
			int end = s.indexOf('}', start);
			if (end > 0) {
				String pair = s.substring(start + 1, end);

				// Pairs without an = sign, or starting with one, are skipped. Splitting at the
				// first = lets values contain = signs.
				if (pair != null && pair.indexOf("=") > 0) {
					int pos = pair.indexOf("=");
					map.put(pair.substring(0, pos).trim(), pair.substring(pos + 1)
							.trim());
				}
				s = s.substring(end + 1);
			} else {
				// A { with no closing } ends parsing; pairs read so far are kept.
				break;
			}
		}
		return map;
	}

	/**
	 * Both times are cut to their calendar day in the default time zone, so the result is true
	 * only when last falls on an earlier day. A same-day or later time gives false.
	 */
	public static boolean isNewDay(long last) {
		boolean newday = false;
		try {
			String lastDay = dateFormat.format(new Date(last));
			String today = dateFormat.format(new Date());
			Date lastDate = dateFormat.parse(lastDay);
			Date todayDate = dateFormat.parse(today);

			long diff = todayDate.getTime() - lastDate.getTime();

			if (diff > 0)
				newday = true;
		} catch (Exception e) {

		}
		return newday;
	}

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = connectivityManager
				.getAllNetworkInfo();
		if (null != allNetworkInfo) {
			for (NetworkInfo networkInfo : allNetworkInfo) {
				// A single connected network is enough.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean parseBoolean(String text, boolean defVal) {
		boolean value = defVal;
		// Only on, 1 or true, ignoring case, give true; any other non-null text, such as yes,
		// gives false.
		if (text != null) {
			if ("on".equalsIgnoreCase(text) || "1".equalsIgnoreCase(text)
					|| "true".equalsIgnoreCase(text))
				value = true;
			else
				value = false;
		}
		return value;
	}

	public static String stripExtension(String text) {
		String ret = text;
		if (ret == null)
			return null;
		// Cuts at the last dot anywhere in the text, e.g. a/b.icon.png becomes a/b.icon; text with
		// no dot is returned unchanged.
		int pos = ret.lastIndexOf('.');
		if (pos != -1) {
			ret = ret.substring(0, pos);
		}
		return ret;
	}

	public static String parentPath(String text) {
		String ret = text;
		if (ret == null)
			return null;
		// For example, a/b/c.png becomes a/b; text with no slash is returned unchanged.
		int pos = ret.lastIndexOf('/');
		if (pos != -1) {
			ret = ret.substring(0, pos);
		}
		return ret;
	}

	public static boolean isInTimeWindow(String text) {
		boolean inWindow = false;
		if (!TextUtils.isEmpty(text)) {
			String[] ranges = TextUtils.split(text, ",");
			if (ranges != null && ranges.length > 0) {
				Calendar cal = Calendar.getInstance();

				// Each comma-separated range is checked against the current hour: 8-10 covers 8:00
				// to 10:59, a single 20 covers 20:00 to 20:59, and an unparseable bound becomes
				// -1.
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				for (int i = 0; i < ranges.length; i++) {
					String[] bounds = ranges[i].split("-");
					if (bounds.length == 2) {
						int fromTime = parseIntOrDefault(bounds[0], -1);
						int toTime = parseIntOrDefault(bounds[1], -1);
						if (hour >= fromTime && hour <= toTime)
							return true;
					} else if (bounds.length == 1) {
						int fromTime = parseIntOrDefault(bounds[0], -1);
						int toTime = fromTime + 1;
						if (hour >= fromTime && hour < toTime)
							return true;
					}

				}
			}
		}

		return inWindow;
	}

}
