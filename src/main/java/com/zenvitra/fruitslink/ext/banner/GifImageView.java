/*
 * Decodes a GIF into a Movie once, then redraws every frame, choosing the frame from the time
 * elapsed since its first draw after loading.
 */
package com.zenvitra.fruitslink.ext.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF, scaled to fill the view.
 */
public class GifImageView extends View {

	private Movie movie;
	private long start;

	public GifImageView(Context context) {
		super(context);
	}

	public void setGifImage(InputStream in) throws IOException {
		try {
			movie = Movie.decodeStream(in);
		} finally {
			in.close();
		}
		if (movie == null)
			throw new IOException("not a GIF image");
		// Reset so the next onDraw restarts playback from the first frame.
		start = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (start == 0)
			start = now;
		// A movie that reports zero duration gets a 1000 ms loop, so the modulo below never
		// divides by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - start) % duration));
		canvas.save();
		// Stretches without keeping the aspect ratio: a 100x50 GIF in a 300x300 view is scaled 3
		// times wide and 6 times tall; Math.max(1, …) guards against a zero-size movie.
		canvas.scale(getWidth() / (float) Math.max(1, movie.width()), getHeight() / (float) Math.max(1, movie.height()));
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Asks for the next frame right away, so the view keeps animating as long as it is drawn.
		invalidate();
	}
}
