/*
 * Covers both "more games" screens. MoreActivity fills its list from a JSON file whose URL comes
 * from logic_basic, shows the icons through ImageCache, and opens the chosen game's store link.
 * Without such a list, the start screen's more button opens LocalMoreActivity instead. That
 * activity is a WebView on a bundled HTML page that calls back into the activity through a
 * JavaScript interface named Android. Both paths log an event with the package before starting the
 * market intent.
 */
package com.zenvitra.fruitslink.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltazo.fruitslink.GameStartActivity;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.AdFixture;
import com.zenvitra.fruitslink.util.ImageCache;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	@Rule
	public AdFixture f = new AdFixture();

	@Test
	public void serverListShowsIconsAndTapOpensStoreLink() throws Exception {
		f.files.put("/ads/list.json", ("{\"games\":[{\"icon\":\"m1.png\",\"name\":\"M1\",\"desc\":\"d1\",\"pname\":\"com.example.m1\",\"url\":\"market://details?id=com.example.m1\"},"
				+ "{\"icon\":\"m2.png\",\"name\":\"M2\",\"pname\":\"com.example.m2\",\"url\":\"market://details?id=com.example.m2\"}]}").getBytes("UTF-8"));
		f.files.put("/ads/m1.png", AdFixture.png());
		// The second entry has no desc, which the list must tolerate.
		f.files.put("/ads/m2.png", AdFixture.png()); // a missing one would be asked for again on each redraw
		// The list is only fetched once the service runs, which is why runService comes before
		// waiting for two rows.
		f.config("{\"logic_basic\":\"{data_version=3}{data_url=" + f.url("/ads/list.json") + "}\"}");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		assertTrue(f.runService());
		AdFixture.waitFor(() -> list.getCount() == 2);
		// Icons load asynchronously. Each poll re-creates the list's rows and checks, by identity,
		// that the first row's ImageView holds the bitmap cached under the md5 of the bare icon
		// name "m1.png".
		AdFixture.waitFor(() -> {
			shadowOf(list).populateItems();
			ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.icon);
			return ((BitmapDrawable) icon.getDrawable()).getBitmap() == ImageCache.getBitmap(ImageCache.md5("m1.png"));
		});
		// Clicking row 0 logs more_event with that row's pname and starts the row's market url.
		assertTrue(shadowOf(list).performItemClick(0));
		assertTrue(AdFixture.events("more_event").get(0).contains("pname=com.example.m1"));
		assertEquals("market://details?id=com.example.m1", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutListLocalPageBridgeOpensStoreLink() throws Exception {
		GameStartActivity start = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		// No data_url is configured here, so the more button routes to the local page rather than
		// MoreActivity.
		start.findViewById(R.id.btnmore).performClick();
		Intent i = shadowOf(start).getNextStartedActivity();
		assertEquals(LocalMoreActivity.class.getName(), i.getComponent().getClassName());
		LocalMoreActivity local = Robolectric.buildActivity(LocalMoreActivity.class, i).setup().get();
		WebView web = (WebView) local.findViewById(R.id.webview);
		assertEquals("file:///android_asset/localmore/apps.html", shadowOf(web).getLastLoadedUrl());
		// The activity itself is registered as the page's "Android" object, so
		// Android.launchShopDetails calls in the page land on it.
		assertSame(local, shadowOf(web).getJavascriptInterface("Android"));
		// The asset must really call that bridge method, so renaming it on either side fails this
		// test.
		try (InputStream in = local.getAssets().open("localmore/apps.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Android.launchShopDetails('com.example."));
		}
		// Calls the bridge method directly, as the page would.
		local.launchShopDetails("com.example.l1");
		assertTrue(AdFixture.events("local_more_event").get(0).contains("pname=com.example.l1"));
		assertEquals("market://details?id=com.example.l1", shadowOf(local).getNextStartedActivity().getDataString());
	}
}
