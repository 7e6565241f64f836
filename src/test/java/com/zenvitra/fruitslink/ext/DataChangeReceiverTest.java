/*
 * Tests DataChangeReceiver together with AdScheduler and GameService. A connectivity broadcast,
 * when a network is connected, queues AdTask objects in AdScheduler's static pendingTasks list and
 * asks for GameService to start. The service then runs each task, which the tests observe through
 * log tags and a posted notification. A package-added broadcast queues a smaller set with longer
 * delays. setUp and tearDown empty pendingTasks by reflection and reset the online config, because
 * the list is static and would otherwise carry tasks into the next test.
 */
package com.zenvitra.fruitslink.ext;

import static com.zenvitra.fruitslink.core.NotificationHelperTest.config;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.zenvitra.fruitslink.core.GameService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataChangeReceiverTest {
    /**
     * One day in milliseconds (86,400,000), as a long.
     */
    static final long DAY = 24 * 3600 * 1000L;
    BaseApplication app;
    ServiceController<GameService> service;
    List<AdTask> pending;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Reads the scheduler's private static list by reflection and empties it, since it
        // outlives each test.
        pending = ReflectionHelpers.getStaticField(AdScheduler.class, "pendingTasks");
        pending.clear();
    }

    @After
    public void tearDown() {
        // service is only set once runService has run.
        if (service != null)
            service.destroy();
        pending.clear();
        System.clearProperty("online.config");
        ConfigReader.init(app);
    }

    void connectivityChange() {
        // Draining the main looper lets the receiver finish before the test inspects the queue.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String types() {
        StringBuilder s = new StringBuilder();
        // Joins task types in queue order; tasks of types 7, 3 and 6 give "736".
        for (AdTask task : pending)
            s.append(task.type);
        return s.toString();
    }

    static int logged(String tag, String what) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            n += item.msg.startsWith(what) ? 1 : 0;
        return n;
    }

    /** The host starts the service that AdScheduler asked for; the tasks' delays are taken as past. */
    void runService() {
        Intent start = shadowOf(app).getNextStartedService();
        // The start request must name GameService.
        assertEquals(GameService.class.getName(), start.getComponent().getClassName());
        for (AdTask task : pending)
            task.time = 0;
        service = Robolectric.buildService(GameService.class, start).create();
    }

    static void waitFor(String tag, String what) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), idling the main looper each
        // round so posted work runs. It fails if nothing was ever logged.
        for (int i = 0; i < 100 && logged(tag, what) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged(tag, what) > 0);
    }

    @Test
    public void connectivityWithNetworkSchedulesAndServiceRunsEachTask() throws Exception {
        // Install time is set three days back. With one allowed count and ad_delay=0, the
        // connectivity change queues three tasks.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("installTime", System.currentTimeMillis() - 3 * DAY).commit();
        config("ad_logic", "{leadbolt_count=1}{ad_delay=0}",
                "logic_push", "{id=9}{count=1}{when=0-23}{title=t}{message=m}{action=http://example.com/x}");
        long now = System.currentTimeMillis();
        connectivityChange(); // "firstTime" showDialog unset: Airpush goes the dialog way, as type 7
        assertEquals("736", types());
        // The second task is due about 120000 ms (2 minutes) after now and the third about 150000
        // ms (2.5 minutes), within a 5-second tolerance.
        assertEquals(now + 120000, pending.get(1).time, 5000);
        assertEquals(now + 150000, pending.get(2).time, 5000);
        runService();
        waitFor("Airpush", "startPushNotification");
        waitFor("AdController", "loadNotification");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits up to about 10 seconds for notification 9 without idling the looper.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(9) == null; i++)
            Thread.sleep(100);
        assertNotNull(shadowOf(nm).getNotification(9));
    }

    @Test
    public void noNetworkSchedulesNothingAndPackageAddedWaitsLonger() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Replaces the mobile info with a disconnected one, so no network is reported. The change
        // then queues nothing and requests no service.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        config("ad_logic", "{leadbolt_count=1}{ad_delay=0}");
        connectivityChange();
        assertEquals("", types());
        assertNull(shadowOf(app).getNextStartedService());
        // Restores the original info so the next broadcast sees a network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        long now = System.currentTimeMillis();
        // Robolectric files the manifest's filters without their data: so the intent names the receiver
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new"))
                .setClass(app, DataChangeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A package-added broadcast queues only types 3 and 6, due in about 240000 ms and 180000
        // ms. Both are later than their connectivity delays of 120000 ms and 150000 ms.
        assertEquals("36", types());
        assertEquals(now + 240000, pending.get(0).time, 5000);
        assertEquals(now + 180000, pending.get(1).time, 5000);
    }

    @Test
    public void countersLimitPerDayAndResetOnNewDay() throws Exception {
        // set as the ad network's own dialog would (nothing in the app sets it)
        app.getSharedPreferences("firstTime", Context.MODE_PRIVATE).edit().putBoolean("showDialog", false).commit();
        config("ad_logic", "{airpush_icon=on}{airpush_count=1}{leadbolt_count=1}{ad_delay=0}");
        // Both counters stand at their limit of 1 but were last set two days ago. The new day
        // resets them, so the first change logs startPushNotification once and the counters end at
        // 1 again.
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        AppSettings.setAirpushCount(1);
        AppSettings.setAirpushLastTime(twoDaysAgo);
        AppSettings.setLeadboltCount(1);
        AppSettings.setLeadboltLastTime(twoDaysAgo);
        connectivityChange();
        assertEquals("836", types());
        assertEquals(1, logged("Airpush", "startPushNotification"));
        assertEquals(1, AppSettings.getAirpushCount());
        assertEquals(1, AppSettings.getLeadboltCount());
        // A second change on the same day adds only types 8 and 6. It queues no 3 and logs no new
        // startPushNotification, because both counters have reached 1.
        connectivityChange();
        assertEquals("83686", types());
        assertEquals(1, logged("Airpush", "startPushNotification"));
        // Running the service with every task due leads to startIconAd being logged.
        runService();
        waitFor("Airpush", "startIconAd");
    }

    @Test
    public void negativeCountsRunEveryTimeWithoutState() throws Exception {
        app.getSharedPreferences("firstTime", Context.MODE_PRIVATE).edit().putBoolean("showDialog", false).commit();
        // A count of -1 means every change queues types 3 and 6 and logs the push again, while the
        // stored counters stay at 0.
        config("ad_logic", "{airpush_count=-1}{leadbolt_count=-1}");
        connectivityChange();
        connectivityChange();
        assertEquals("3636", types());
        assertEquals(2, logged("Airpush", "startPushNotification"));
        assertEquals(0, AppSettings.getAirpushCount());
        assertEquals(0, AppSettings.getLeadboltCount());
    }
}
