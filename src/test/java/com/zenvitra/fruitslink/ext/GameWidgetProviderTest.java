/*
 * Binds two widget ids to GameWidgetProvider and sends it an update broadcast for both. Then, for
 * each widget, it clicks the three buttons and checks which activity each click starts and with
 * which extras.
 */
package com.zenvitra.fruitslink.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weltazo.fruitslink.GameStartActivity;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.component.MoreActivity;
import com.zenvitra.fruitslink.component.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class GameWidgetProviderTest {

    @Test
    public void updateGivesEachWidgetItsThreeButtons() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        ComponentName provider = new ComponentName(app, GameWidgetProvider.class);
        widgets.bindAppWidgetId(1, provider);
        widgets.bindAppWidgetId(2, provider);
        // setComponent makes the broadcast explicit, so it reaches only this provider; the ids
        // extra lists both bound widgets.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1, 2}));
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // widget views are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {1, 2}) {
            View widget = widgets.getViewFor(id);
            widget.findViewById(R.id.widget_btn_btn).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is read exactly
            // once and a click that starts nothing shows up as a null intent.
            Intent game = shadowOf(app).getNextStartedActivity();
            assertEquals(GameStartActivity.class.getName(), game.getComponent().getClassName());
            widget.findViewById(R.id.hot_btn).performClick();
            Intent more = shadowOf(app).getNextStartedActivity();
            assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
            assertTrue(more.getBooleanExtra("widget", false));
            widget.findViewById(R.id.android_btn).performClick();
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertTrue(splash.getBooleanExtra("widget", false));
            // The -1 default fails the range check when the extra is missing; a valid index lies
            // in 0 to 9.
            int index = splash.getIntExtra("index", -1);
            assertTrue(index >= 0 && index < 10);
        }
    }
}
