/*
 * Replaces SurfaceView's holder with one whose lockCanvas draws into a Bitmap the size of the
 * system display, so drawing code gets a real Canvas. Tests fire surfaceCreated and
 * surfaceDestroyed themselves through holderOf(view).create() and destroy(). Test classes switch
 * it on with @Config(shadows = HostSurfaceView.class).
 */
package com.weltazo.fruitslink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for a SurfaceView, which Robolectric leaves out: a surface backed by a Bitmap
 * of the screen's size, and the holder callbacks fired on demand.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

    public static class Holder extends FakeSurfaceHolder {
        public Bitmap surface;

        @Override
        public Canvas lockCanvas() {
            // The bitmap is made on the first lock and reused afterwards, so every frame draws
            // onto the same pixels.
            if (surface == null) {
                android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
                surface = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored, and the whole surface is handed out every time.
            return lockCanvas();
        }

        /** Tells the view its surface exists, as the window manager does once it is shown. */
        public void create() {
            // The callbacks are copied to an array first, so a callback that adds or removes
            // callbacks does not disturb the loop.
            for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0]))
                callback.surfaceCreated(this);
        }

        public void destroy() {
            for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0]))
                callback.surfaceDestroyed(this);
        }
    }

    /**
     * There is one holder per shadowed view, so holderOf returns the very object the view
     * registered its callbacks on.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static Holder holderOf(SurfaceView view) {
        // The cast holds only while this shadow is active for the view.
        return (Holder) view.getHolder();
    }
}
