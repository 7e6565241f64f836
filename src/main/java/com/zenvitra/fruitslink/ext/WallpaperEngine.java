/*
 * Live-wallpaper engine that paints a background drawable stretched to the surface size and, while
 * visible, reposts itself through the wallpaper's handler. The shared drawTask is run directly on
 * visibility and size changes and is also posted from drawFrame, so each draw first removes
 * pending copies to keep a single loop. Hiding or destroying the surface removes it and ends the
 * loop.
 */
package com.zenvitra.fruitslink.ext;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.weltazo.fruitslink.R;

public class WallpaperEngine extends WallpaperService.Engine {
	final GameLiveWallpaper wallpaper;

  private boolean visible;

  private final Runnable drawTask = new DrawRunnable(this);

  public WallpaperEngine(GameLiveWallpaper w) {
  	// An inner Engine class needs its enclosing WallpaperService instance, hence the qualified
  	// super call.
  	w.super();
  	wallpaper = w;
  }

  final void drawFrame() {
    SurfaceHolder holder = null;
    Canvas canvas = null;
    try {
      holder = getSurfaceHolder();
      if (holder != null) {
        canvas = holder.lockCanvas(null);
        if (canvas != null) {
          // 绘制背景
          synchronized (holder) {
            Resources r = wallpaper.getResources();
            canvas.drawColor(android.graphics.Color.BLACK);
            canvas.save();
            Drawable backgroundDrawable = r.getDrawable(R.drawable.wallpaper_bg);
            // Width and height are static fields of GameLiveWallpaper, written in
            // onSurfaceChanged.
            backgroundDrawable.setBounds(0, 0, GameLiveWallpaper.width, GameLiveWallpaper.height);
            backgroundDrawable.draw(canvas);
            canvas.restore();

            canvas.save();
          }
        }
      }
      // Removing before reposting leaves at most one pending frame, even when drawFrame is also
      // called directly.
      wallpaper.handler.removeCallbacks(drawTask);
      if (visible) {
        // 间隔40ms
        wallpaper.handler.postDelayed(drawTask, 1000/25);
      }
    } catch (Exception e) {
      // ignored; the canvas is released below
    } finally {
      // Only a canvas that was locked is posted; holder is non-null whenever canvas is.
      if (canvas != null) {
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }

  @Override
  public final void onCreate(SurfaceHolder surfaceHolder) {
    // Touch events are turned off before the base engine is set up.
    setTouchEventsEnabled(false);
    super.onCreate(surfaceHolder);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onSurfaceChanged(SurfaceHolder s, int f, int w, int h) {
  	// The new size is stored first, so this frame is drawn with it.
  	GameLiveWallpaper.width = w;
  	GameLiveWallpaper.height = h;
  	// Runs drawFrame synchronously; if the wallpaper is visible, this also restarts the frame
  	// loop.
  	drawTask.run();
  	super.onSurfaceChanged(s, f, w, h);
  }

  @Override
  public final void onSurfaceDestroyed(SurfaceHolder holder) {
    visible = false;
    wallpaper.handler.removeCallbacks(drawTask);
    super.onSurfaceDestroyed(holder);
  }

  @Override
  public void onVisibilityChanged(final boolean visible2) {
    visible = visible2;
    if (visible) {
      drawTask.run();
    } else {
      wallpaper.handler.removeCallbacks(drawTask);
    }
    super.onVisibilityChanged(visible2);
  }
}
