/*
 * Keeps the app-wide state that activities and GameService reach through getApplication(): the
 * settings, one AdScheduler, the current ad list and the activity in front. onCreate builds these
 * and loads the list saved by an earlier download, so ads can be shown before any network call.
 * Online config updates from ConfigReader and new lists from setAdItems go only to the front
 * activity, and only if it implements ConfigListener; activities must call attachActivity and
 * detachActivity for that routing to work. showAd opens an item's link, sent to the market app
 * when AppSettings.isGoogleActive() holds.
 */
package com.zenvitra.fruitslink;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.ad.AdListParser;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.util.ConfigListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the settings, the one scheduler, the ad list and the activity in front, which gets the
 * online config and the ad list as they arrive.
 */
public class BaseApplication extends Application implements ConfigReader.OnConfigListener {

	/**
	 * The market app, opened for market links when Google is active.
	 */
	public static String marketPackage = "com.android.vending";

	/**
	 * The ad list GameService saved last, in AppSettings.dataDir.
	 */
	public static final String AD_LIST_FILE = "ads.json";

	private AppSettings settings;

	private AdScheduler scheduler;

	private List adItems = new ArrayList();

	private Activity current;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new AppSettings(this);
		scheduler = new AdScheduler(this);
		// Registers this application so onConfigUpdate receives each online config that
		// ConfigReader delivers.
		ConfigReader.setListener(this);
		// A missing, unreadable or unparsable saved list leaves adItems as the empty list, because
		// it is assigned only after parse returns; getAdItemAt then returns null instead of
		// failing.
		try {
			File saved = new File(AppSettings.dataDir, AD_LIST_FILE);
			if (saved.exists()) {
				AdListParser parser = new AdListParser(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
				parser.parse();
				adItems = parser.getApps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfigUpdate(JSONObject config) {
		// Reads the field once, so the instanceof check and the call use the same activity even if
		// a detach happens in between.
		Activity front = current;
		if (front instanceof ConfigListener)
			((ConfigListener) front).configureChanged(config);
	}

	public void attachActivity(Activity activity) {
		current = activity;
	}

	public void detachActivity(Activity activity) {
		// Clears the slot only if it still holds this activity, so a late detach from an old
		// activity does not drop a newer one that has already attached.
		if (current == activity)
			current = null;
	}

	public AppSettings getSettings() {
		return settings;
	}

	public AdScheduler getScheduler() {
		return scheduler;
	}

	public List getAdItems() {
		return adItems;
	}

	/**
	 * Takes a newly downloaded list and hands it to the activity in front.
	 */
	public void setAdItems(List items) {
		// The reference is replaced rather than the old list edited, so a reader that copied the
		// old reference, as getAdItemAt does, keeps a whole list.
		adItems = items;
		Activity front = current;
		if (front instanceof ConfigListener)
			((ConfigListener) front).configureChanged(items);
	}

	public AdItem getAdItemAt(int index) {
		List items = adItems;
		if (items.isEmpty())
			return null;
		// The index wraps around, so a growing counter cycles through the list: with 3 items,
		// index 7 gives the item at 1. The index must not be negative.
		return (AdItem) items.get(index % items.size());
	}

	public AdItem findAdItem(String pname) {
		// Null or empty names never match; when names repeat, the first item with an equal pname
		// wins.
		if (TextUtils.isEmpty(pname))
			return null;
		for (Object o : adItems) {
			if (pname.equals(((AdItem) o).pname))
				return (AdItem) o;
		}
		return null;
	}

	public AdItem getDefaultAdItem(String pname) {
		AdItem item = new AdItem();
		item.pname = pname;
		item.url = "market://details?id=" + pname;
		return item;
	}

	public boolean isInstalled(String pname) {
		try {
			// Flag 0 asks for no extra details; only whether the lookup throws
			// NameNotFoundException matters.
			getPackageManager().getPackageInfo(pname, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public Map getEventParams() {
		return new HashMap();
	}

	public void showAd(Activity activity, AdItem item) {
		// Items without a link are ignored with no message.
		if (item == null || item.url == null)
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
			if (AppSettings.isGoogleActive()) {
				// If the market app is absent, getLaunchIntentForPackage returns null, the chained
				// call throws and the catch below drops the ad.
				ComponentName market = getPackageManager().getLaunchIntentForPackage(marketPackage).getComponent();
				intent.setComponent(market);
			}
			// Starts the target in its own task rather than on top of the game's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
