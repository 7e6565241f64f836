/*
 * Drains a shared task list on a single worker thread started in onCreate. Any thread may call
 * addTask; the worker waits on the list's monitor, takes the first task whose time has passed,
 * removes it and runs it outside the lock, so slow network work never blocks addTask. runTask
 * dispatches on type: ad SDK calls, downloading the ad list (saved to disk, then handed to
 * BaseApplication), downloading an image into the data directory, and sending notifications.
 * onDestroy clears running and wakes the worker so it exits.
 */
package com.zenvitra.fruitslink.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.analytics.config.ConfigReader;
import com.cfsic.KMAWF126038.Airpush;
import com.qurlkqljmprwddmfk.AdController;
import com.zenvitra.fruitslink.AppConfig;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdListParser;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the queued AdTasks on one worker thread, each once its time has come. Types: 3 LeadBolt
 * notification ad, 4 ad list download, 5 image download, 6 push notifications, 7 Airpush push,
 * 8 Airpush icon.
 */
public class GameService extends Service {

	/**
	 * Every read and write happens inside synchronized (tasks), and the worker waits on this same
	 * object.
	 */
	private final List tasks = new ArrayList();

	private AdScheduler scheduler;

	/**
	 * Cleared under the tasks lock in onDestroy and read under it in work, so the worker sees the
	 * change as soon as notifyAll wakes it.
	 */
	private boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		// Started before registering with the scheduler, so the list already has a consumer when
		// tasks can be handed over.
		new Thread(new Runnable() {
			public void run() {
				work();
			}
		}, "GameService").start();
		((BaseApplication) getApplication()).getScheduler().setService(this);
	}

	@Override
	public void onDestroy() {
		((BaseApplication) getApplication()).getScheduler().setService(null);
		// Tasks still queued are dropped: the worker returns at its next check instead of running
		// them, though a task already running finishes.
		synchronized (tasks) {
			running = false;
			tasks.notifyAll();
		}
		super.onDestroy();
	}

	public void setScheduler(AdScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void addTask(AdTask task) {
		synchronized (tasks) {
			tasks.add(task);
			// Wakes the worker at once, so a task with time 0 runs without waiting out the
			// one-second poll.
			tasks.notifyAll();
		}
	}

	/**
	 * Looks for a due task at least once a second, so a task waits at most that long past its
	 * time.
	 */
	private void work() {
		while (true) {
			AdTask task = null;
			synchronized (tasks) {
				// The first due task in list order is taken, not the one with the earliest time:
				// with two past-due tasks timed 500 and 100, the one added first runs first.
				while (running && task == null) {
					long now = System.currentTimeMillis();
					for (Object o : tasks) {
						if (((AdTask) o).time <= now) {
							task = (AdTask) o;
							break;
						}
					}
					if (task != null) {
						tasks.remove(task);
					} else {
						try {
							// Also returns early on addTask's notifyAll; the one-second cap makes
							// sure a task that merely becomes due is noticed.
							tasks.wait(1000L);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Here task is always null: a task is taken only while running is true and the
				// lock is held, and taking one ends the loop.
				if (!running)
					return;
			}
			try {
				// Runs outside the lock, so addTask and onDestroy are not held up by a slow
				// download; an exception from one task is printed and the loop goes on.
				runTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void runTask(AdTask task) throws Exception {
		Log2.logDebug("run task type " + task.type);
		BaseApplication app = (BaseApplication) getApplication();
		switch (task.type) {
		case 3:
			new AdController(this, AppConfig.appId).loadNotification();
			break;
		case 4:
			// args[0] is the list URL and args[1] the version to record; the JSON is parsed before
			// it is saved, so if parsing throws, neither the file, the version nor the in-memory
			// list changes.
			String json = new String(download((String) task.args[0]), "UTF-8");
			AdListParser parser = new AdListParser(json);
			parser.parse();
			FileOutputStream out = new FileOutputStream(new File(AppSettings.dataDir, BaseApplication.AD_LIST_FILE));
			out.write(json.getBytes("UTF-8"));
			out.close();
			// The version is stored only after the file is written.
			app.getSettings().setDataVersion((String) task.args[1]);
			app.setAdItems(parser.getApps());
			break;
		case 5:
			String name = (String) task.args[0];
			Message message = (Message) task.args[1];
			// Names without an http or https scheme are taken as relative to data_url from the
			// logic_basic config params, joined with a slash.
			String url = name;
			if (!name.startsWith("http://") && !name.startsWith("https://")) {
				String dataUrl = (String) Utils.parseParamMap(ConfigReader.getConfigParams(this, "logic_basic")).get("data_url");
				url = Utils.parentPath(dataUrl) + "/" + name;
			}
			// Stays -1 when the connection fails before a status is read, so the receiver can tell
			// a network failure from an HTTP error code.
			int status = -1;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				status = conn.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK) {
					byte[] data = readAll(conn.getInputStream());
					// The file is keyed on the name as passed in, before any resolution to a full
					// URL, so readers must look it up by that same name.
					FileOutputStream file = new FileOutputStream(new File(AppSettings.dataDir, ImageCache.md5(name)));
					file.write(data);
					file.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				Log2.logDebug("download " + url + " failed: " + e);
			}
			// arg1 carries the status, and the message goes to whatever Handler the caller set as
			// its target.
			if (message != null) {
				message.arg1 = status;
				message.sendToTarget();
			}
			break;
		case 6:
			new NotificationHelper(this).sendPushNotifications(false);
			break;
		case 7:
			new Airpush(this).startPushNotification(false);
			break;
		case 8:
			new Airpush(this).startIconAd();
			break;
		}
	}

	/**
	 * Any status other than 200 becomes an exception, so the type 4 branch stops before it touches
	 * the saved list.
	 */
	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception(url + " answered " + conn.getResponseCode());
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		// Reads until read returns -1 at end of stream; a read of 0 would also stop the loop,
		// which happens only for a zero-length buffer, not this one.
		for (int n; (n = in.read(chunk)) > 0;)
			buffer.write(chunk, 0, n);
		// Closes the stream it was given, so callers don't close it themselves.
		in.close();
		return buffer.toByteArray();
	}
}
