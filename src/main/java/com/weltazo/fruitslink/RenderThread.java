/*
 * Frame loop for GameView: each pass locks the holder's canvas, draws with onDraw, pads the frame
 * to at least 30 ms and posts it, until running is false.
 */
package com.weltazo.fruitslink;

import android.graphics.Canvas;
import android.util.Log;

class RenderThread extends Thread {
	final GameView owner;

	RenderThread(GameView view) {
		this.owner = view;
	}

	public void run() {
			while (this.owner.running) {
				Canvas canvas = null;
				long startCurrentTimeMillis = System.currentTimeMillis();
				try {
					canvas = owner.holder.lockCanvas();
					owner.onDraw(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
				long spend = System.currentTimeMillis() - startCurrentTimeMillis;
				// keep each frame at least 30 ms long
	            if(spend<30L){
				try {
					// A 12 ms frame sleeps 18 ms; a frame that takes 30 ms or more is posted at
					// once.
					Thread.sleep(30L - spend);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	            }
				owner.holder.unlockCanvasAndPost(canvas);
			}
			Log.v("GameInfo", "Thread is Over");
	}
}
