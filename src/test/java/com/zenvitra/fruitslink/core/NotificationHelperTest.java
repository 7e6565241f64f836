/*
 * Tests NotificationHelper.sendPushNotifications. It reads a logic_push entry of braced key=value
 * fields (id, title, message, action, count, interval, when, filter) and decides whether to post a
 * notification under that id. config() writes key/value pairs as JSON to a temp file named by the
 * online.config system property, then reinitialises ConfigReader. tearDown clears the property and
 * reinitialises again, so later tests see no leftover entries. Posted notifications are read
 * through the shadow NotificationManager, and their RemoteViews are inflated to check the title
 * and text.
 */
package com.zenvitra.fruitslink.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.config.ConfigReader;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.component.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    BaseApplication app;
    NotificationManager manager;
    ShadowNotificationManager posted;

    /** Points the online-config stand-in at a file holding these key/value pairs. */
    public static void config(String... kv) throws Exception {
        JSONObject values = new JSONObject();
        // Arguments are read as key, value pairs. An odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2)
            values.put(kv[i], kv[i + 1]);
        File file = File.createTempFile("online", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), values.toString().getBytes("UTF-8"));
        // ConfigReader is reinitialised only after the property points at the new file, so it
        // loads these values.
        System.setProperty("online.config", file.getPath());
        ConfigReader.init(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        posted = shadowOf(manager);
    }

    @After
    public void tearDown() {
        System.clearProperty("online.config");
        ConfigReader.init(app);
    }

    static String text(Notification n, int id) {
        // Applies the notification's custom contentView to a real view tree and reads the TextView
        // with the given id.
        return ((TextView) n.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(id)).getText().toString();
    }

    void push() {
        new NotificationHelper(app).sendPushNotifications(false);
    }

    @Test
    public void settingsTestPushPostsConfiguredNotificationAtOnce() throws Exception {
        // The hour two ahead of now, wrapped at 24 (hour 23 gives 1), so when= excludes the
        // current hour. The settings test push still posts at once.
        int later = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        config("logic_push", "{id=31}{title=New levels}{message=Come back}{action=http://example.com/p}{count=1}{when=" + later + "}");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("test_push".equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        Notification n = posted.getNotification(31);
        assertNotNull(n);
        assertEquals("New levels", text(n, R.id.title));
        assertEquals("Come back", text(n, R.id.text));
        assertEquals("http://example.com/p", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void eligibilityRefusesInstalledMarketWhenForeignFilteredAndOutOfHours() throws Exception {
        PackageInfo owned = new PackageInfo();
        owned.packageName = "com.example.owned";
        shadowOf(app.getPackageManager()).installPackage(owned);
        // when=0-23 allows every hour, so only the other conditions can refuse these pushes.
        String hours = "{count=1}{title=t}{message=m}{when=0-23}";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_language", "en_US").commit();
        // Refused cases: id 1 is a market link on an en_US device; id 2 is a market link to an
        // installed package; id 3 has a filter listing an installed package; id 4 is outside its
        // hour.
        config("logic_push", hours + "{id=1}{action=market://details?id=com.example.other}");
        push();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_language", "zh_CN").commit();
        config("logic_push", hours + "{id=2}{action=market://details?id=com.example.owned}");
        push();
        config("logic_push", hours + "{id=3}{action=http://example.com/x}{filter=com.example.a,com.example.owned}");
        push();
        int later = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        config("logic_push", "{count=1}{title=t}{message=m}{when=" + later + "}{id=4}{action=http://example.com/x}");
        push();
        assertEquals(0, posted.size());
        // With zh_CN kept, a market link to a package that is not installed and a filter naming no
        // installed package, id 5 is posted.
        config("logic_push", hours + "{id=5}{action=market://details?id=com.example.other}{filter=com.example.a}");
        push();
        assertNotNull(posted.getNotification(5));
    }

    @Test
    public void intervalAndCountLimitThenFallbackAndNewCampaignResets() throws Exception {
        // count=2 allows two posts; interval=3600 seconds must pass between them.
        String push = "{count=2}{interval=3600}{when=0-23}{title=t}{message=m}{action=http://example.com/x}";
        config("logic_push", "{id=7}" + push, "ad_logic", "{leadbolt_wall=on}");
        push();
        assertNotNull(posted.getNotification(7));
        manager.cancelAll();
        // An immediate second call falls inside the interval and posts nothing.
        push();
        assertEquals(0, posted.size());
        // Moving the last time back 7200000 ms (two hours) clears the interval, so the second post
        // goes out.
        AppSettings.setNotifyLastTime(System.currentTimeMillis() - 7200000);
        push();
        assertNotNull(posted.getNotification(7));
        manager.cancelAll();
        AppSettings.setNotifyLastTime(System.currentTimeMillis() - 7200000);
        // The third eligible call is over the count. With the ad_logic entry set, it posts the
        // single notification 482 instead.
        push();
        assertEquals(1, posted.size());
        assertNotNull(posted.getNotification(482));
        manager.cancelAll();
        // A new campaign id starts the count over, so id 8 posts on the first call.
        config("logic_push", "{id=8}" + push, "ad_logic", "{leadbolt_wall=on}");
        push();
        assertNotNull(posted.getNotification(8));
    }

    @Test
    public void pushWithoutActionIsPostedInBothModes() throws Exception {
        config("logic_push", "{id=41}{title=t}{message=m}{count=1}{when=0-23}");
        // A push without an action is posted both by a helper built with the extra true argument
        // and by the default one.
        new NotificationHelper(app, true).sendPushNotifications(false);
        assertNotNull(posted.getNotification(41));
        manager.cancelAll();
        push();
        assertNotNull(posted.getNotification(41));
    }

    static AdItem item(String name) {
        AdItem item = new AdItem();
        item.name = name;
        item.pname = "com.example." + name;
        item.url = "http://example.com/" + name;
        return item;
    }

    @Test
    public void negativeCountPostsAdItemsInTurnElseFallback() throws Exception {
        // count=-1 draws on the application's ad items. Each call posts notification 586 with
        // "<name> Classic Free! -Play it Now" and the item's url, cycling Alpha, Beta, Alpha.
        app.setAdItems(Arrays.asList(item("Alpha"), item("Beta")));
        config("logic_push", "{count=-1}{interval=60}{when=0-23}", "ad_logic", "{leadbolt_wall=on}");
        for (String name : new String[] {"Alpha", "Beta", "Alpha"}) {
            // Moving the last time back 120000 ms clears the 60-second interval before each round.
            AppSettings.setNotifyLastTime(System.currentTimeMillis() - 120000);
            push();
            Notification n = posted.getNotification(586);
            assertEquals(name + " Classic Free! -Play it Now", text(n, R.id.text));
            assertEquals("http://example.com/" + name, shadowOf(n.contentIntent).getSavedIntent().getDataString());
            manager.cancelAll();
        }
        // Without moving the last time back, the call falls inside the interval and posts nothing.
        push();
        assertEquals(0, posted.size());
        // With an empty item list, the same config posts notification 482 instead.
        app.setAdItems(new java.util.ArrayList());
        push();
        assertNotNull(posted.getNotification(482));
    }
}
