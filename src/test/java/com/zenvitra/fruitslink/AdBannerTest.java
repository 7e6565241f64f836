/*
 * Checks the banner that the ad code puts into a layout. One test shows the app's own banner from
 * a parsed ad list and a cached image; a tap logs banner_event and opens the item's market link,
 * and finishing the activity empties the banner. The other calls AdHelper.loadBanner directly with
 * varied logic_banner values. It checks whether an AdView is added, depending on the time since
 * install, banner_time, the do_banner switch, the network state and the adsDisable preference.
 */
package com.zenvitra.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.config.ConfigReader;
import com.google.ads.AdView;
import com.weltazo.fruitslink.GameLevelActivity;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.ad.AdListParser;
import com.zenvitra.fruitslink.ext.banner.BannerView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	@Rule
	public AdFixture f = new AdFixture();
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Install time is set 100000 ms back; the later test relies on ad_delay 50 having passed
		// by then and 200 not.
		AppSettings.prefs.edit().putLong("installTime", System.currentTimeMillis() - 100000).commit();
	}

	@Test
	public void ownBannerShowsCachedImageAndTapOpensItem() throws Exception {
		AdListParser p = new AdListParser("{\"g\":[{\"icon\":\"bn1.png\",\"pname\":\"com.example.bn1\",\"url\":\"market://details?id=com.example.bn1\"}]}");
		p.parse();
		app.setAdItems(p.getApps());
		// The image is placed in the cache under bn1_banner.png before the activity starts, so the
		// banner reads it from there.
		AdFixture.cache("bn1_banner.png");
		f.config("{\"logic_banner\":\"{ad_delay=10}{banner_time=0000}\"}");
		ActivityController<GameLevelActivity> c = Robolectric.buildActivity(GameLevelActivity.class).setup();
		// Window focus is reported to the activity before the ad area is read.
		c.windowFocusChanged(true);
		BannerView banner = (BannerView) ((LinearLayout) c.get().findViewById(R.id.ad_area)).getChildAt(0);
		ImageView image = (ImageView) banner.getChildAt(0);
		// waitFor idles the main looper until the banner's image has a drawable.
		AdFixture.waitFor(() -> image.getDrawable() != null);
		banner.performClick();
		// The tap is logged as a banner_event naming the package, and the application starts the
		// item's url as the intent's data.
		assertTrue(AdFixture.events("banner_event").get(0).contains("com.example.bn1"));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.example.bn1", open.getDataString());
		c.get().finish();
		// After finish, the banner's children are removed; waitFor runs posted work until that
		// happens.
		AdFixture.waitFor(() -> banner.getChildCount() == 0);
	}

	/** The view loadBanner puts in a layout for these logic_banner values, null for none. */
	View banner(Activity a, String logic) throws Exception {
		// Each call writes a new config file and then re-reads it with ConfigReader.init, so
		// values from an earlier call do not carry over.
		f.config("{\"logic_banner\":\"" + logic + "\"}");
		ConfigReader.init(a);
		LinearLayout layout = new LinearLayout(a);
		AdHelper.loadBanner(a, layout, false);
		return layout.getChildAt(0);
	}

	@Test
	public void delayWindowAndSwitchesDecideTheBanner() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// banner_time is set two hours ahead of the current hour, wrapping with % 24, so at hour
		// 23 it becomes 1.
		String later = "" + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		assertTrue(banner(a, "{ad_delay=50}{banner_time=" + later + "}") instanceof AdView);
		assertNull(banner(a, "{ad_delay=200}{banner_time=" + later + "}"));
		assertNull(banner(a, "{banner_time=" + later + "}")); // default delay: one day
		// do_banner=off blocks the banner even once the delay has passed, and an empty config
		// gives none.
		assertNull(banner(a, "{ad_delay=50}{do_banner=off}"));
		assertNull(banner(a, ""));
		// With mobile data reported disconnected, an AdView is still added for banner_time=0000.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		assertTrue(banner(a, "{ad_delay=50}{banner_time=0000}") instanceof AdView);
		AppSettings.prefs.edit().putBoolean("adsDisable", true).commit();
		// With adsDisable true, values that would otherwise add an AdView give none.
		assertNull(banner(a, "{ad_delay=51}{banner_time=0000}"));
	}
}
