/*
 * Static helpers that activities call from their lifecycle methods and menu actions to count
 * launches, place an ad banner and open store, share, splash and more-games screens. onCreate,
 * onResume, onPause and onDestroy attach or detach the activity on BaseApplication and forward to
 * ConfigReader, and onCreate also counts starts of the launcher activity. loadBanner reads the
 * remote "logic_banner" parameters and checks install age and the do_banner switch. It then
 * prefers an in-app BannerView inside its time window over a single shared AdView. That AdView
 * lives in a static field across activities, so loadBanner detaches it from any earlier parent
 * before reuse, and onDestroy of the launcher activity releases it.
 */
package com.zenvitra.fruitslink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.zenvitra.fruitslink.component.LocalMoreActivity;
import com.zenvitra.fruitslink.component.MoreActivity;
import com.zenvitra.fruitslink.component.SplashActivity;
import com.zenvitra.fruitslink.ext.banner.BannerView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltazo.fruitslink.R;

import java.util.Map;

/**
 * 
 * description : This class deal with advertisement show and start new activity , like splash
 */
public class AdHelper {

	/**
	 * One AdView shared by every activity; built lazily in loadBanner and cleared only when the
	 * launcher activity is destroyed.
	 */
	private static AdView adView;

	/**
	 * Set to a new BannerView each time showAppBanner succeeds.
	 */
	private static BannerView bannerView;

	/**
	 * call method in Activity's OnCreate method.
	 * @param activity
	 */
	public static void onCreate(Activity activity) {
		// The cast requires the application class to be BaseApplication; any other class throws
		// ClassCastException here.
		BaseApplication app = (BaseApplication) activity.getApplication();
		app.attachActivity(activity);
		// Reads shared preferences through AppSettings, so an AppSettings instance must already
		// exist (it sets the static prefs), or this throws NullPointerException.
		boolean debug = AppSettings.isDebugMode();
		ConfigReader.setDebugMode(debug);// set debug mode on/off
		Log2.enabled = debug;
		ConfigReader
				.setSessionContinueMillis(60 * 1000);// 60 seconds in milliseconds
		ConfigReader.init(activity);
		Log2.logDebug("======" + activity + " onCreate method call =======");
		try {
			String packageName = activity.getPackageName();
			// getLaunchIntentForPackage returns null when the package has no launcher entry; the
			// comparison below then throws, the catch swallows it, and no start is counted.
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// Only the launcher activity counts as an app start, so opening secondary activities
			// leaves the counter alone.
			if (activity.getComponentName().equals(intent.getComponent())) {
				Log2.logDebug("===app starts increment=======");
				// count app starts
				app.getSettings().incrementAppStarts();
				// Starts 1 and 2 only increment; from start 3 on, every launcher onCreate
				// schedules again, passing the current network state.
				if (app.getSettings().getAppStarts() >= 3) {
					app.getScheduler().scheduleAirpush(activity.getApplicationContext(), true,
							Utils.isNetworkConnected(activity));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show the banner without the remote margins settings.
	 * 	
	 * @param activity
	 */
	public static void showBanner(Activity activity, LinearLayout linearLayout) {
		loadBanner(activity, linearLayout, false/*
												 * not user layoutparam margins
												 * settings
												 */);
	}

	/**
	 * show the banner in the given layout.
	 * 
	 * @param activity
	 * @param linearLayout
	 * @param isUseLayoutParam
	 *            use LayoutParam or not set LayoutParams
	 */
	public static void loadBanner(Activity activity,
			LinearLayout linearLayout, boolean isUseLayoutParam) {
		// Returns before any remote parameter is read, so a disabled or missing container costs
		// nothing.
		if (AppSettings.isAdsDisabled() || linearLayout == null)
			return;

		// AppSettings returns -1 until a udid has been generated; installTime > 0 then fails and
		// the banner stays off.
		long installTime = AppSettings.getInstallTime();

		String config = ConfigReader.getConfigParams(activity, "logic_banner");
		Map<String, String> param = Utils.parseParamMap(config);
		if (param == null || param.isEmpty())
			return;
		// Default delay is one day: 1000 * 60 * 60 * 24 = 86,400,000 ms.
		int delayInterval = 24;// one day
		String adDelay = param.get("ad_delay");
		long diff, delay = 1000 * 60l * 60l * delayInterval;
		try {
			// ad_delay is given in seconds: "3600" becomes 3,600,000 ms. A missing or non-numeric
			// value makes parseLong throw, and the one-day default stays.
			delay = 1000 * Long.parseLong(adDelay);
		} catch (Exception e) {
		}
		long now = System.currentTimeMillis();
		diff = now - installTime;
		boolean enabled = false;

		// Install age must exceed the delay; after that, only an explicit off, 0 or false in
		// do_banner disables it, and a missing key leaves it on. Installed two days ago with the
		// default: 172,800,000 > 86,400,000, so enabled.
		if (installTime > 0 && diff > delay) {
			enabled = true;
			String value = param.get("do_banner");
			if (value != null)
				value = value.trim();
			else
				value = "";
			if ("off".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value)
					|| "false".equalsIgnoreCase(value)) {
				enabled = false;
			}
		}

		if (!enabled)
			return;

		// The in-app banner wins; when it is shown, the AdView is neither created nor touched.
		if (showAppBanner(
				activity,
				linearLayout,
				param.get("banner_time"),
				param.get("pname"),
				param.get("img")))
			return;

		// A non-empty gid overwrites the static unit id, but only a newly built AdView picks it
		// up; an existing adView keeps its own.
		String newGid = param.get("gid");
		if (!TextUtils.isEmpty(newGid)) {
			AppConfig.adUnitId = newGid;
		}

		// On reuse, a view already inside this layout ends the call without reloading. A view
		// inside another ViewGroup is removed first, because adding a view that still has a parent
		// throws IllegalStateException.
		if (adView == null) {
			adView = new AdView(activity, AdSize.b,
					AppConfig.adUnitId);
		} else {
			ViewParent parent = adView.getParent();
			if (parent != null) {
				if (parent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) parent;
					if (viewGroup == linearLayout) {
						// same adView
						Log2.logDebug("parent is same......");
						return;
					} else {
						Log2.logDebug("parent is different remove adView......");
						viewGroup.removeView(adView);
					}
				} else {
					// A parent that is not a ViewGroup is handled only when the view was added
					// through WindowManager; removal errors are ignored.
					if (adView.getLayoutParams() instanceof WindowManager.LayoutParams) {
						WindowManager wm = (WindowManager) activity
								.getApplicationContext().getSystemService(
										Context.WINDOW_SERVICE);
						try {
							wm.removeView(adView);
						} catch (Exception e) {
						}
						Log.d("Function", "adview add on WindowManager.....");
					}
				}
			}
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Log2.logDebug("adView height:" + AdSize.b.b(activity)
				+ ",width:" + AdSize.b.a(activity));
		// Cap for the side margins: screen width in pixels minus the value from AdSize.b.a.
		int maxSideMargin = activity.getResources().getDisplayMetrics().widthPixels
				- AdSize.b.a(activity);
		if (isUseLayoutParam) {
			String margins = param.get("margins");
			// margins use TOP,BOTTOM,LEFT,RIGHT order
			if (margins != null) {
				String[] values = margins.split(",");
				int topMargin = -1;
				int bottomMargin = -1;
				int leftMargin = -1;
				int rightMargin = -1;
				// With fewer than four values all margins stay -1, and only margins above 0 are
				// applied, so nothing changes. Top and bottom are capped at 10, and left and right
				// at maxSideMargin. "5,20,30,40" gives 5, 10, 30 and 40 when maxSideMargin is at
				// least 40.
				if (values != null && values.length >= 4) {
					topMargin = Math.min(
							Utils.parseIntOrDefault(values[0], -1), 10);// at
																		// most
																		// 10
					bottomMargin = Math.min(
							Utils.parseIntOrDefault(values[1], -1), 10);// at
																		// most
																		// 10
					leftMargin = Math.min(
							Utils.parseIntOrDefault(values[2], -1), maxSideMargin);
					rightMargin = Math.min(
							Utils.parseIntOrDefault(values[3], -1), maxSideMargin);
				}
				Log2.logDebug("topMargin:" + topMargin + ",bottomMargin:"
						+ bottomMargin + ",leftMargin:" + leftMargin
						+ ",rightMargin:" + rightMargin);
				if (rightMargin > 0)
					layoutParams.rightMargin = rightMargin;
				if (leftMargin > 0)
					layoutParams.leftMargin = leftMargin;
				if (topMargin > 0)
					layoutParams.topMargin = topMargin;
				if (bottomMargin > 0)
					layoutParams.bottomMargin = bottomMargin;
			}
		}

		// Initiate a generic request to load it with an ad
		AdRequest adrequest = new AdRequest();
		// Clears the container so the ad view is its only child.
		linearLayout.removeAllViews();
		linearLayout.addView(adView, layoutParams);
		adrequest.a("081FA5F729717CEC1D910F699545FA0E");
		adView.loadAd(adrequest);
	}

	private static boolean showAppBanner(final Activity activity,
			LinearLayout linearLayout, String bannerTime, String pkg,
			String image) {
		// Offline returns false, so loadBanner falls back to the AdView.
		if (!Utils.isNetworkConnected(activity)) {
			return false;
		}
		// "0000" is valid at any time; any other value is checked by Utils.isInTimeWindow.
		boolean timeValid = "0000".equals(bannerTime);
		if (!timeValid)
			timeValid = Utils.isInTimeWindow(bannerTime);
		if (!timeValid) {
			return false;
		}
		bannerView = new BannerView(activity, pkg,
				image);
		float density = activity.getResources().getDisplayMetrics().density;
		// Fixed 320 by 50 dp, converted to pixels with rounding: density 1.5 gives 480 by 75, and
		// density 2.0 gives 640 by 100.
		int bannerWidth = (int) (320f * density + 0.5f);
		int bannerHeight = (int) (density * 50f + 0.5f);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				bannerWidth, bannerHeight);
		linearLayout.removeAllViews();
		linearLayout.addView(bannerView, llp);
		return true;
	}

	public static void onResume(Activity activity) {
		Log2.logDebug("======" + activity + " onResume method call =======");
		BaseApplication app = (BaseApplication) activity.getApplication();
		// Re-registers the activity on every resume, matching the detach in onPause.
		app.attachActivity(activity);
		ConfigReader.onResume(activity);
	}

	public static void onPause(Activity activity) {
		Log2.logDebug("======" + activity + " onPause method call =======");
		BaseApplication app = (BaseApplication) activity.getApplication();
		// Detaches on pause; onDestroy detaches again.
		app.detachActivity(activity);
		ConfigReader.onPause(activity);
	}

	public static void onDestroy(Activity activity) {
		Log2.logDebug("======" + activity + " onDestroy method call =======");
		BaseApplication app = (BaseApplication) activity.getApplication();
		app.detachActivity(activity);
		// Only destruction of the launcher activity releases the shared AdView; other activities
		// leave it for reuse by the next loadBanner.
		if (adView != null) {
			String packageName = activity.getPackageName();
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (activity.getComponentName().equals(intent.getComponent())) {
				ViewParent parent = adView.getParent();
				if (parent != null) {
					if (parent instanceof ViewGroup) {
						ViewGroup viewGroup = (ViewGroup) parent;
						Log2.logDebug("parent is different remove adView......");
						viewGroup.removeView(adView);
					} else {
						if (adView.getLayoutParams() instanceof WindowManager.LayoutParams) {
							WindowManager wm = (WindowManager) activity
									.getApplicationContext().getSystemService(
											Context.WINDOW_SERVICE);
							try {
								wm.removeView(adView);
							} catch (Exception e) {
							}
						}
					}
				}
				adView.a();
				// Clearing the field makes the next loadBanner build a fresh AdView with the
				// current adUnitId.
				adView = null;
				Log2.logDebug("======(" + activity
						+ ") application remove ads =======");
			}
		}
	}
	
	public static void openSplash(Activity activity) {
		Intent intent = SplashActivity.buildAdIntent(activity);
		// A null intent from SplashActivity means no splash is started.
		if (intent != null) {
			intent.setClass(activity, SplashActivity.class);
			activity.startActivity(intent);
		}
	}

	public static void rateApp(Activity context) {
		try {
			Intent rate = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + context.getPackageName()));
			// When Google is active, the intent is pinned to the launch component of
			// com.android.vending; if that package has no launch intent, getComponent throws and
			// the catch drops the whole attempt.
			if (AppSettings.isGoogleActive()) {
				ComponentName marketComponent = context
						.getPackageManager()
						.getLaunchIntentForPackage("com.android.vending")
						.getComponent();
				rate.setComponent(marketComponent);
			}
			// Adds FLAG_ACTIVITY_NEW_TASK so the store opens in its own task.
			rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(rate);
		} catch (Exception e) {

		}
	}

	public static void shareGame(Activity context) {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String appName = context.getString(R.string.app_name);
			String content = "I have been playing "
					+ appName
					+ " and i think you might like it.Check it out from your Android phone: https://play.google.com/store/apps/details?id="
					+ context.getPackageName();
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"The Android game," + appName + ",has been recommended for you");
			// The chooser lets the user pick the target app; any failure is silently ignored.
			context.startActivity(Intent.createChooser(sharingIntent,
					"Share game..."));
		} catch (Exception e) {

		}
	}

	public static void openMoreGames(Activity context) {
		try {
			BaseApplication app = (BaseApplication) context.getApplication();
			// With no ad items, LocalMoreActivity is opened; otherwise MoreActivity is.
			boolean isEmpty = (app.getAdItems() == null || app.getAdItems().size() == 0);

			if (isEmpty) {
				context.startActivity(new Intent(context,
						LocalMoreActivity.class));
			} else {
				context.startActivity(new Intent(context, MoreActivity.class));
			}
		} catch (Exception e) {

		}
	}
}
