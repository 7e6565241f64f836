/*
 * Runnable, posted to the wallpaper's handler, that draws one wallpaper frame each run.
 */
package com.zenvitra.fruitslink.ext;

class DrawRunnable implements Runnable {
	final WallpaperEngine engine;

	DrawRunnable(WallpaperEngine e) {
		engine = e;
	}
	@Override
  public void run() {
    engine.drawFrame();
  }
}
