/*
 * Covers ad data loading. When the online config's data_version is newer than the stored 0.0,
 * starting the game and running the requested GameService downloads the ad list from the local
 * server, saves it under AD_LIST_FILE and records version 2. A second BaseApplication on the same
 * base context then reads the saved list in its onCreate. Finally, two scheduler tasks report 200
 * for a served image and 404 for a missing one through Messages on the main looper.
 */
package com.zenvitra.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltazo.fruitslink.GameStartActivity;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.util.ImageCache;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

	/**
	 * The second entry has no pname key, yet the test expects com.example.p2 for it, the id found
	 * in its url.
	 */
	static final String LIST = "{\"puzzle\":[{\"icon\":\"p1.png\",\"name\":\"P1\",\"pname\":\"com.example.p1\",\"url\":\"market://details?id=com.example.p1\"},"
			+ "{\"icon\":\"p2.png\",\"name\":\"P2\",\"url\":\"market://details?id=com.example.p2\"}]}";

	@Rule
	public AdFixture f = new AdFixture();
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void newerDataVersionDownloadsListAndImages() throws Exception {
		// Only these two paths are served; any other path gets 404.
		f.files.put("/ads/list.json", LIST.getBytes("UTF-8"));
		f.files.put("/ads/p1.png", AdFixture.png());
		f.config("{\"logic_basic\":\"{data_version=2}{data_url=" + f.url("/ads/list.json") + "}\"}");
		assertEquals("0.0", app.getSettings().getDataVersion());
		Robolectric.buildActivity(GameStartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// runService creates the service the activity asked for, and the download then runs until
		// the list holds two items.
		assertTrue(f.runService());
		AdFixture.waitFor(() -> app.getAdItems().size() == 2);
		assertEquals("2", app.getSettings().getDataVersion());
		assertTrue(new File(AppSettings.dataDir, BaseApplication.AD_LIST_FILE).exists());
		// This application is built by hand on the same base context, so its onCreate must load
		// the list from the file written above.
		BaseApplication next = new BaseApplication() {
			{
				attachBaseContext(app.getBaseContext());
			}
		};
		next.onCreate();
		assertEquals("com.example.p2", next.getAdItemAt(1).pname);

		// Each message writes its arg1 into status[what]: index 0 is the p1.png task and index 1
		// the missing image.
		final int[] status = new int[2];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				status[m.what] = m.arg1;
			}
		};
		app.getScheduler().enqueue(AdScheduler.createTask("p1.png", h.obtainMessage(0)));
		app.getScheduler().enqueue(AdScheduler.createTask(f.url("/ads/none.png"), h.obtainMessage(1)));
		// The test waits only for the second status and then expects the first to be set as well.
		AdFixture.waitFor(() -> status[1] != 0);
		assertEquals(200, status[0]);
		assertEquals(404, status[1]);
		// The served image is cached under its md5 name, while the failed one leaves no file.
		assertNotNull(ImageCache.getBitmap(ImageCache.md5("p1.png")));
		assertFalse(new File(AppSettings.dataDir, ImageCache.md5(f.url("/ads/none.png"))).exists());
	}
}
