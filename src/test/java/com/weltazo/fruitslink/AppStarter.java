/*
 * Acts as the system toward the app: Robolectric only records start requests, so this class keeps
 * its own activity stack and service map, and run() turns each recorded request into a built
 * controller between looper steps. The test resolves the start intent and launches it, as many
 * times as asked, each time from an empty stack; then it plays the taps and dumps the view tree
 * and a composed screenshot before closing every activity. Surfaces are created when an activity
 * is pushed and destroyed when it is popped, through HostSurfaceView's holder.
 */
package com.weltazo.fruitslink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, on Robolectric: the application and the launcher activity from
 * the manifest, then the main looper for a few seconds, then prints what the screen shows and
 * saves it as a PNG. As the host it also starts the activities and services the app asks for,
 * brings back the one below when an activity finishes, gives the front window the focus and each
 * SurfaceView its surface.
 * Options (system properties): activity (one of the app's activities to start instead of the
 * launcher, as an instrumentation would), launches (how many times it is started, default 1),
 * taps=id,id (views clicked in turn, by id name), seconds (per step, default 3), png (default
 * target/screen.png), online.config (the config stand-in's file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostSurfaceView.class)
public class AppStarter {

    /**
     * The top of the deque is the front activity; push and pop mirror starting and finishing.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * One controller per service class, created on the first start request and reused after that,
     * as a running service has a single instance.
     */
    private final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("activity") != null)
            launcher = new Intent().setClassName(app, System.getProperty("activity"));
        // Each launch starts from an empty activity stack, though the same Application object
        // stays alive between launches.
        for (int i = Integer.getInteger("launches", 1); i > 0; i--) {
            while (!stack.isEmpty())
                close();
            launch(launcher);
        }
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Blank entries, such as the one the default empty taps value yields, and taps after
            // the last activity has finished are skipped.
            if (tap.trim().isEmpty() || stack.isEmpty())
                continue;
            View view = findView(tap.trim());
            System.out.println("tap " + tap + (view == null ? ": no such view" : ""));
            if (view != null)
                view.performClick();
            // Each tap gets a full step of looper time, so its effects, new activities included,
            // settle before the next tap.
            run();
        }
        if (stack.isEmpty()) {
            System.out.println("no screen left");
            return;
        }
        print();
        savePng(System.getProperty("png", "target/screen.png"));
        while (!stack.isEmpty())
            close();
    }

    /** Closes the front activity as the back key would, with its surfaces. */
    private void close() {
        ActivityController<? extends Activity> done = stack.pop();
        surfaces(done.get().getWindow().getDecorView(), false);
        done.pause().stop().destroy();
        System.out.println("finished " + done.get().getClass().getName());
    }

    private View findView(String name) {
        // getIdentifier returns 0 for an unknown name, and the id != 0 check keeps that from
        // matching; only views shown in a visible window count, so a button on a stopped activity
        // below is never tapped.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : windows()) {
            View found = root.findViewById(id);
            if (id != 0 && found != null && found.isShown())
                return found;
        }
        return null;
    }

    private void launch(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Intents that resolve to nothing or to another package are only logged, since the host
        // cannot show them.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            System.out.println("intent for another app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        if (!stack.isEmpty())
            stack.peek().windowFocusChanged(false).pause().stop();
        // setup() takes the activity through create, start and resume to visible; focus is then
        // given explicitly, so code that waits for onWindowFocusChanged runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        stack.push(controller);
        System.out.println("started " + type.getName());
        // Surfaces are created only after setup, once the decor view and its children exist.
        surfaces(controller.get().getWindow().getDecorView(), true);
        run();
    }

    /** Runs the main looper in real time, and does the host's part between its steps. */
    private void run() throws Exception {
        // Each step idles the looper 50 ms of virtual time and sleeps 50 ms of real time, so the
        // default 3 seconds gives 60 steps, and background threads such as GameService's worker
        // get real time to run alongside.
        long seconds = Long.getLong("seconds", 3);
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Only one service start and one activity start are handled per step; any others wait
            // for later steps.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                if (!services.containsKey(type)) {
                    // create() runs onCreate only once per class; startCommand is then delivered
                    // on every request, with the map size as the start id.
                    services.put(type, Robolectric.buildService(type, service).create());
                    System.out.println("service " + type.getName());
                }
                services.get(type).withIntent(service).startCommand(0, services.size());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next);
                // A new activity ends this loop early, because launch runs its own full loop for
                // the new front.
                return;
            }
            // Notices finish() on the front activity, closes it and brings back the one below with
            // restart, resume and focus; when the last one finishes, the loop ends.
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                close();
                if (stack.isEmpty())
                    return;
                stack.peek().restart().resume().windowFocusChanged(true);
            }
        }
    }

    /**
     * Walks the whole tree, so a SurfaceView nested at any depth gets its holder created or
     * destroyed.
     */
    private void surfaces(View view, boolean create) {
        if (view instanceof SurfaceView) {
            HostSurfaceView.Holder holder = HostSurfaceView.holderOf((SurfaceView) view);
            if (create)
                holder.create();
            else
                holder.destroy();
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                surfaces(((ViewGroup) view).getChildAt(i), create);
    }

    /** The front activity's window and the popups over it; the windows of stopped activities are hidden. */
    private java.util.List<View> windows() {
        java.util.List<View> shown = new java.util.ArrayList<>();
        // Covers every window the global window manager holds, popups and dialogs included; the
        // decor views of activities below the front are left out, since they may still report
        // themselves as shown.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean below = false;
            for (ActivityController<? extends Activity> c : stack)
                below |= c != stack.peek() && c.get().getWindow().peekDecorView() == root;
            if (root.isShown() && !below)
                shown.add(root);
        }
        return shown;
    }

    private void print() {
        System.out.println("screen: " + stack.peek().get().getClass().getName());
        for (View root : windows())
            print(root, "  ");
    }

    private void print(View view, String indent) {
        if (!view.isShown())
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without a positive id are skipped; a positive id with no resource name throws and
        // is left out of the line.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            line.append(" [image]");
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Position is on screen and size is the laid-out size, giving a line such as Button
        // #btnNext "Next" at 0,720 480x80.
        line.append(" at ").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    /** Composes the screen: the surfaces below, then every window in its order. */
    private void savePng(String path) throws Exception {
        View decor = stack.peek().get().getWindow().getDecorView();
        // The bitmap has the front decor's size, so any part of a window placed beyond it is
        // clipped.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Black shows wherever neither a surface nor a window paints.
        canvas.drawColor(Color.BLACK);
        // Surfaces are drawn first because on a device they sit behind the window; when one was
        // drawn, the decor's background is removed for its draw so it does not cover the surface,
        // then put back.
        boolean surface = drawSurfaces(decor, canvas);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            android.graphics.drawable.Drawable background = root.getBackground();
            if (surface && root == decor)
                root.setBackground(null);
            root.draw(canvas);
            if (surface && root == decor)
                root.setBackground(background);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    private boolean drawSurfaces(View view, Canvas canvas) {
        if (view instanceof SurfaceView && view.isShown()) {
            // A holder without a bitmap adds nothing, and the view counts as not drawn.
            Bitmap surface = HostSurfaceView.holderOf((SurfaceView) view).surface;
            if (surface != null) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                canvas.drawBitmap(surface, at[0], at[1], null);
                return true;
            }
        }
        boolean drawn = false;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                drawn |= drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        // True if any surface in the subtree was drawn, which tells savePng to hide the decor's
        // background.
        return drawn;
    }
}
