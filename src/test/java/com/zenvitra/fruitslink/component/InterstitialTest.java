/*
 * Drives the interstitial SplashActivity end to end. A logic_interstitial entry names a package,
 * an image, a duration in seconds and yes/no tap rectangles. GameStartActivity launches the splash
 * only once that image is in ImageCache. A tap in the yes area opens the store page and closes the
 * splash, a tap in the no area just closes it, and the timer closes it too; interstitial_event
 * records are logged along the way. The tap helper builds a fresh activity from a launch intent
 * and feeds it one ACTION_DOWN at pixel coordinates.
 */
package com.zenvitra.fruitslink.component;

import static org.junit.Assert.*;
import static com.zenvitra.fruitslink.AdFixture.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.analytics.config.ConfigReader;
import com.weltazo.fruitslink.GameStartActivity;
import com.zenvitra.fruitslink.AdFixture;
import com.zenvitra.fruitslink.util.ImageCache;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	@Rule
	public AdFixture f = new AdFixture();

	/**
	 * A new SplashActivity is built and set up on every call, so each tap starts from a clean
	 * instance with the same intent. A single ACTION_DOWN is all the callers below need for the
	 * splash to react.
	 */
	static SplashActivity tap(Intent i, float x, float y) {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
		s.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		return s;
	}

	@Test
	public void startShowsCachedInterstitialThatClosesOpensOrSkips() throws Exception {
		String img = f.url("/ads/sp1.png");
		f.files.put("/ads/sp1.png", AdFixture.png());
		String logic = "{pname=com.example.sp1}{flash=" + img + "}{duration=30}{yes=6,424,132,472}{no=274,5,312,43}";
		f.config("{\"logic_interstitial\":\"" + logic + "\"}");
		Robolectric.buildActivity(GameStartActivity.class).setup();
		assertNull(started()); // not cached yet: the image download is queued
		// Running the service downloads the queued image. waitFor polls until the md5 of the full
		// image URL keys a bitmap in ImageCache.
		assertTrue(f.runService());
		AdFixture.waitFor(() -> ImageCache.getBitmap(ImageCache.md5(img)) != null);
		// The second launch finds the cached image, so this time the splash is started.
		Robolectric.buildActivity(GameStartActivity.class).setup();
		Intent i = started();
		assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());

		// duration=30 in the config arrives in the intent as 30000 milliseconds.
		assertEquals(30000, i.getIntExtra("duration", 0));
		SplashActivity s = tap(i, 160, 240); // outside both areas
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(s.isFinishing());
		// A tap outside both areas leaves the splash open until the 30-second timer on the main
		// looper runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(s.isFinishing());
		assertTrue(tap(i, 20, 416).isFinishing()); // y 416 px is 424 in the 320x480 space
		assertEquals("market://details?id=com.example.sp1", started().getDataString());
		// This point falls in the no area, so the splash finishes without starting any activity.
		assertTrue(tap(i, 290, 20).isFinishing());
		assertNull(started());
		List<String> ev = AdFixture.events("interstitial_event");
		// Three interstitial_event records are expected; only the second (yes) and the third (no)
		// are checked by action.
		assertEquals(3, ev.size());
		assertTrue(ev.get(1).contains("action=yes") && ev.get(2).contains("action=no"));

		// With an end value appended to the same config, a fresh start screen no longer launches
		// the splash.
		f.config("{\"logic_interstitial\":\"" + logic + "{end=000101}\"}");
		Robolectric.buildActivity(GameStartActivity.class).setup();
		assertNull(started());
	}

	@Test
	public void configWithoutTapAreasKeepsTheDefaults() throws Exception {
		String img = f.url("/ads/tc1.png");
		AdFixture.cache(img);
		// This config has no yes or no fields.
		f.config("{\"logic_interstitial\":\"{pname=com.example.tc1}{flash=" + img + "}\"}");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// ConfigReader is re-read after the config changes so that buildAdIntent sees the new
		// entry.
		ConfigReader.init(a);
		Intent i = SplashActivity.buildAdIntent(a);
		assertEquals(img, i.getStringExtra("adImg"));
		// Without yes/no in the config, neither builder adds ok or no extras, so SplashActivity
		// falls back on its own defaults.
		assertFalse(i.hasExtra("ok") || i.hasExtra("no"));
		assertFalse(SplashActivity.buildWidgetAdIntent(a).hasExtra("ok"));
	}

	@Test
	public void tapReportsOnceAndTheTimerNotAgain() throws Exception {
		AdFixture.cache("tt1.png");
		Intent i = new Intent().putExtra("pname", "com.example.tt1").putExtra("adImg", "tt1.png").putExtra("duration", 5000);
		// No ok or no extras are given, so (20, 430) is judged against the default areas. The
		// following ACTION_UP and the 5-second timer must not cause a second launch or a second
		// event.
		SplashActivity s = tap(i, 20, 430);
		s.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 430, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Exactly one activity is started, and exactly one event is logged.
		assertNotNull(started());
		assertNull(started());
		assertEquals(1, AdFixture.events("interstitial_event").size());
	}

	@Test
	public void tapInBothAreasSkipsAndRightEdgeIsOutside() throws Exception {
		AdFixture.cache("ta1.png");
		// ok spans the whole 320x480 space, and no is its top-left 100x100 corner, so the two
		// overlap.
		Intent i = new Intent().putExtra("pname", "com.example.ta1").putExtra("adImg", "ta1.png")
				.putExtra("ok", new int[] { 0, 0, 320, 480 }).putExtra("no", new int[] { 0, 0, 100, 100 });
		// x = 320 px falls on or past ok's right edge and is treated as outside, so nothing
		// happens.
		assertFalse(tap(i, 320, 200).isFinishing());
		// (50, 50) lies in both areas and no wins: the splash closes, nothing is started, and
		// action=no is logged.
		assertTrue(tap(i, 50, 50).isFinishing());
		assertNull(started());
		assertTrue(AdFixture.events("interstitial_event").get(0).contains("action=no"));
	}
}
