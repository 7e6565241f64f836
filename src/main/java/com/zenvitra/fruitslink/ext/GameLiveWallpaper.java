/*
 * Creates a new WallpaperEngine on each onCreateEngine call, passing itself; the handler is bound
 * to the looper of the thread that built the service.
 */
package com.zenvitra.fruitslink.ext;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper; its engine draws the background. width and height are the surface size last
 * reported to the engine.
 */
public class GameLiveWallpaper extends WallpaperService {

	public static int width;
	public static int height;

	final Handler handler = new Handler();

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}
}
