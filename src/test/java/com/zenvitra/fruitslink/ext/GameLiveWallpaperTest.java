/*
 * Drives GameLiveWallpaper's engine through the host's lifecycle calls under Robolectric, with a
 * shadow that gives every engine one shared holder whose posts are counted. After one idled second
 * while visible it checks the frame count and two background pixels, then checks that a second
 * idled while hidden adds no frames.
 */
package com.zenvitra.fruitslink.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.weltazo.fruitslink.HostSurfaceView;
import com.weltazo.fruitslink.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameLiveWallpaperTest.HostEngine.class)
public class GameLiveWallpaperTest {

    /** The host's part, which Robolectric leaves out: the engine's surface is a Bitmap; posted frames are counted. */
    @Implements(WallpaperService.Engine.class)
    public static class HostEngine {
        /**
         * Static because the anonymous holder increments it and the test reads it; it outlives a
         * single test, so the test zeroes it before measuring.
         */
        static int frames;
        static final HostSurfaceView.Holder holder = new HostSurfaceView.Holder() {
            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                frames++;
            }
        };

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            return holder;
        }
    }

    @Test
    public void engineDrawsBackground25TimesASecondWhileVisible() {
        ServiceController<GameLiveWallpaper> service = Robolectric.buildService(GameLiveWallpaper.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        SurfaceHolder holder = HostEngine.holder;
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);
        // Zeroed after the setup calls so that only posts made while the looper is idled are
        // counted.
        HostEngine.frames = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 25 posts in one simulated second is one frame every 40 ms.
        assertEquals(25, HostEngine.frames);
        Bitmap bg = BitmapFactory.decodeResource(service.get().getResources(), R.drawable.wallpaper_bg);
        // The surface points sit at a different y than the resource points they must match, so
        // these checks pin where and at what size the background lands; the resource must be at
        // least 311 by 471 pixels or getPixel throws.
        assertEquals(bg.getPixel(160, 240), HostEngine.holder.surface.getPixel(160, 235));
        assertEquals(bg.getPixel(310, 470), HostEngine.holder.surface.getPixel(310, 460));
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, HostEngine.frames);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.destroy();
    }
}
