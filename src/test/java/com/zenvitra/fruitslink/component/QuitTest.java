/*
 * Checks QuitActivity, the exit screen. Which of its rate, share and more buttons appear depends
 * on a stored status preference, on whether the app was already rated, and on whether the mobile
 * network is connected. A banner for the application's first ad item appears when logic_basic
 * allows it. Every control logs an exit_event and starts its intent. state() writes all three
 * inputs before quit() builds a fresh activity, because the screen reads them when it is created.
 */
package com.zenvitra.fruitslink.component;

import static com.zenvitra.fruitslink.AdFixture.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.analytics.config.ConfigReader;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.AdFixture;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdListParser;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

	@Rule
	public AdFixture f = new AdFixture();
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	static QuitActivity quit() {
		return Robolectric.buildActivity(QuitActivity.class).setup().get();
	}

	/**
	 * The status preference is committed synchronously, and the mobile NetworkInfo is replaced
	 * with one that is CONNECTED or DISCONNECTED, so the next QuitActivity sees all three inputs.
	 */
	void state(String google, boolean rated, boolean online) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("google_status", google).commit();
		AppSettings.setRateApp(rated);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Which of rate, share and more the quit screen shows in this state. */
	String shown(String google, boolean rated, boolean online) {
		state(google, rated, online);
		QuitActivity q = quit();
		// Visible button names are joined in a fixed order, so one string such as "share" captures
		// the whole combination.
		String s = "";
		if (q.findViewById(R.id.btn_quit_rate).getVisibility() == View.VISIBLE) s += "rate";
		if (q.findViewById(R.id.btn_quit_share).getVisibility() == View.VISIBLE) s += "share";
		if (q.findViewById(R.id.btn_quit_more).getVisibility() == View.VISIBLE) s += "more";
		return s;
	}

	@Test
	public void buttonsFollowGoogleRatedAndNetwork() {
		// Offline always yields share alone. Online yields rate only when the status is Active and
		// the app is not yet rated; otherwise it yields more.
		assertEquals("rate", shown("Active", false, true));
		assertEquals("share", shown("Active", false, false));
		assertEquals("more", shown("Active", true, true));
		assertEquals("share", shown("Active", true, false));
		assertEquals("more", shown("None", false, true));
		assertEquals("share", shown("None", false, false));
	}

	@Test
	public void bannerAndButtonsLogAndAct() throws Exception {
		AdListParser p = new AdListParser("{\"g\":[{\"icon\":\"q1.png\",\"pname\":\"com.example.q1\",\"url\":\"market://details?id=com.example.q1\"}]}");
		p.parse();
		// The quit screen takes its ad items from the application, so the parsed list must be
		// installed there before the screen is built.
		app.setAdItems(p.getApps());
		// The banner is found under q1_banner.png, derived from the item's icon name q1.png.
		AdFixture.cache("q1_banner.png");
		f.config("{\"logic_basic\":\"{banner_time=0000}\"}");
		ConfigReader.init(app); // as the screens before it do
		ImageView pop = (ImageView) quit().findViewById(R.id.popimg);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertNotNull(pop.getDrawable());
		// Tapping the banner starts the item's market url.
		pop.performClick();
		assertEquals("market://details?id=com.example.q1", started().getDataString());

		ComponentName market = new ComponentName(BaseApplication.marketPackage, "Market");
		// A launcher activity is registered for BaseApplication.marketPackage so the rate intent
		// can be aimed at that component, which is what the getComponent assertion checks.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, launcher);
		state("Active", false, true);
		// Rate opens the app's own store page and sets the rated flag.
		quit().findViewById(R.id.btn_quit_rate).performClick();
		Intent rate = started();
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
		assertEquals(market, rate.getComponent());
		assertTrue(AppSettings.isRateApp());
		quit().findViewById(R.id.btn_quit_more).performClick();
		assertEquals(MoreActivity.class.getName(), started().getComponent().getClassName());
		// Once rated and offline, only share is visible.
		state("Active", true, false);
		quit().findViewById(R.id.btn_quit_share).performClick();
		Intent share = started();
		// Share is wrapped in a chooser whose EXTRA_INTENT is an ACTION_SEND.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		List<String> ev = AdFixture.events("exit_event");
		// Four events in click order: banner view with its package, then rate, more and share.
		assertEquals(4, ev.size());
		assertTrue(ev.get(0).contains("action=view") && ev.get(0).contains("pname=com.example.q1"));
		assertTrue(ev.get(1).contains("action=rate") && ev.get(2).contains("action=more") && ev.get(3).contains("action=share"));
	}
}
