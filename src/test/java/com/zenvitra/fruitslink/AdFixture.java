package com.zenvitra.fruitslink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvitra.fruitslink.core.GameService;
import com.zenvitra.fruitslink.util.ImageCache;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test support, not a test: files served over HTTP on 127.0.0.1, the online-config file, and the
 * host's part for GameService. Used as a @Rule.
 */
public class AdFixture extends ExternalResource {

	/**
	 * Keyed by request path, such as /ads/list.json, and filled by tests before the app makes its
	 * requests.
	 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;
	private final List<ServiceController<GameService>> services = new ArrayList<ServiceController<GameService>>();

	@Override
	protected void before() throws Exception {
		// Port 0 takes any free port, which url reads back from the server's address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = files.get(ex.getRequestURI().getPath());
			// A missing path gets 404 with length -1, meaning no body, while a found path gets 200
			// with its exact length.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null)
				ex.getResponseBody().write(b);
			// Closing the exchange ends the response, so the client's read can finish.
			ex.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the online-config stand-in at a new file with these values (a JSON object). */
	public void config(String json) throws Exception {
		File f = File.createTempFile("online", ".json");
		f.deleteOnExit();
		// A fresh nanoTime value under n is inserted after the first brace, so no two written
		// configs are equal.
		Files.write(f.toPath(), json.replaceFirst("\\{", "{\"n\":\"" + System.nanoTime() + "\",").getBytes("UTF-8"));
		// The file reaches the app only through the online.config system property, which after
		// clears.
		System.setProperty("online.config", f.getPath());
	}

	/** The host's part: creates the GameService the app asked to start; false if none was asked. */
	public boolean runService() {
		Application app = RuntimeEnvironment.getApplication();
		// Each call consumes one started-service intent, so a second call with no new start
		// returns false.
		Intent i = shadowOf(app).getNextStartedService();
		if (i == null)
			return false;
		// Only create runs here; the controller is kept so that after can destroy the service.
		services.add(Robolectric.buildService(GameService.class, i).create());
		return true;
	}

	/** The next activity the app asked to start, null if none. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Override
	protected void after() {
		for (ServiceController<GameService> s : services)
			s.destroy();
		server.stop(0);
		System.clearProperty("online.config");
	}

	/** Runs the main looper until cond holds, at most 10 s. */
	public static void waitFor(BooleanSupplier cond) throws Exception {
		// The deadline is on the wall clock, and the test fails with "timed out" if cond is still
		// false after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black 32 by 20 RGB image, encoded as PNG.
		ImageIO.write(new BufferedImage(32, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Puts an image where ImageCache reads the given name. */
	public static void cache(String name) throws Exception {
		// The file goes under AppSettings.dataDir with the md5 of the name as its file name, which
		// is where AdDataTest expects ImageCache.getBitmap to find it.
		Files.write(new File(AppSettings.dataDir, ImageCache.md5(name)).toPath(), png());
	}

	/** The ConfigReader stand-in's log lines for one event. */
	public static List<String> events(String name) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConfigReader"))
			if (item.msg.startsWith("event " + name + " "))
				out.add(item.msg);
		return out;
	}
}
