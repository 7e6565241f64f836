/*
 * Exercises the hidden settings screen. Ten taps on the quit screen's tip, or on the local more
 * page's title, open SettingsActivity. That screen shows version data, toggles debug and ad flags
 * that AppSettings reads, sets the status and language lists, and triggers test runs of the push,
 * more-games and splash paths. The tap helper clicks a preference's row in the list adapter, as a
 * user would, so the list's click handling runs.
 */
package com.zenvitra.fruitslink.component;

import static com.zenvitra.fruitslink.AdFixture.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.analytics.config.ConfigReader;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.AdFixture;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.util.Log2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public AdFixture f = new AdFixture();

	/**
	 * Returns the class name of the next started activity, or null if there is none.
	 */
	static String startedClass() {
		Intent i = started();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void tenTitleTapsOpenSettings() {
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
		View tip = quit.findViewById(R.id.quit_tip);
		// Nine taps start nothing. The tenth starts settings and finishes the quit screen.
		for (int i = 0; i < 9; i++)
			tip.performClick();
		assertNull(started());
		tip.performClick();
		assertEquals(SettingsActivity.class.getName(), startedClass());
		assertTrue(quit.isFinishing());
		View title = Robolectric.buildActivity(LocalMoreActivity.class).setup().get().findViewById(R.id.feature_games);
		// A new LocalMoreActivity opens settings after ten taps on its feature_games title.
		for (int i = 0; i < 10; i++)
			title.performClick();
		assertEquals(SettingsActivity.class.getName(), startedClass());
	}

	/** Taps the preference's row in the settings list. */
	static void tap(SettingsActivity s, String key) {
		ListView list = s.getListView();
		// Rows are matched by identity against findPreference, so the row must hold that very
		// Preference object. If no row matches, the test fails with the key as the message.
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItem(p) == s.findPreference(key)) {
				list.performItemClick(null, p, p);
				return;
			}
		fail(key);
	}

	@Test
	public void settingsShowVersionsSetDebugKeysAndRunTests() throws Exception {
		f.config("{\"logic_push\":\"{id=77}{title=T}{message=M}{action=http://example.com/}\"}");
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference v = s.findPreference("versions");
		assertEquals("version=1.0.0", v.getTitle());
		assertEquals("pv=1.0.5, dv=0.0", v.getSummary());
		tap(s, "debug_mode");
		// The debug_mode row also switches on Log2 output.
		assertTrue(AppSettings.isDebugMode() && Log2.enabled);
		tap(s, "adsDisable");
		assertTrue(AppSettings.isAdsDisabled());
		((ListPreference) s.findPreference("google_status")).setValue("Active");
		assertTrue(AppSettings.isGoogleActive());
		((ListPreference) s.findPreference("device_language")).setValue("zh_CN");
		assertTrue(AppSettings.isChineseLocale());

		// test_push posts the logic_push notification under its configured id 77.
		tap(s, "test_push");
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(77));
		tap(s, "test_more");
		assertEquals(LocalMoreActivity.class.getName(), startedClass());
		tap(s, "test_server_more");
		assertEquals(MoreActivity.class.getName(), startedClass());
		// With no interstitial configured, test_splash starts nothing.
		tap(s, "test_splash");
		assertNull(started());
		String img = f.url("/ads/ws1.png");
		AdFixture.cache(img);
		f.config("{\"logic_interstitial\":\"{pname=com.example.ws1}{flash=" + img + "}{yes=6,424,132,472}{no=274,5,312,43}\"}");
		// Reloading ConfigReader after the new config lets test_splash build the splash from a
		// cached image.
		ConfigReader.init(s);
		tap(s, "test_splash");
		Intent splash = started();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// No duration is configured here, and the intent carries -1.
		assertEquals(-1, splash.getIntExtra("duration", 0));
	}
}
