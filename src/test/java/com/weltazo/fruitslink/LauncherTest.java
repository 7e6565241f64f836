/*
 * Resolves the launch intent the manifest declares and builds whatever activity it names. It
 * checks that this activity is GameStartActivity with all five menu buttons shown, and that the
 * application object is a GameConstant.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherComesUpThroughTheManifest() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameConstant);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the intent, so the test follows the manifest rather
        // than naming the start activity itself.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // Posted main-looper work runs before the buttons' visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a instanceof GameStartActivity);
        for (int id : new int[] {R.id.btnclassic, R.id.btnpuzzle, R.id.btnmore, R.id.btnmusic, R.id.btnsound})
            assertTrue(a.findViewById(id).isShown());
    }
}
