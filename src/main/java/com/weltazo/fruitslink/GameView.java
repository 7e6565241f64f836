/*
 * A SurfaceView drawn by RenderThread. surfaceCreated sets running and starts the thread, which
 * calls onDraw on locked canvases until surfaceDestroyed clears running and joins it. Each frame
 * draws the activity's background, the tile sprites, the time bar and the overlay, in that order.
 * mainActivity, sprites and overlay are not set by the constructor and must be assigned before the
 * first frame.
 */
package com.weltazo.fruitslink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltazo.fruitslink.render.BoardRenderer;
import com.weltazo.fruitslink.render.ToolBar;

import java.util.ArrayList;
import java.util.Iterator;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder holder;
	public ArrayList selectedSprites;
	public Context context;
	public GameMainActivity mainActivity;
	Paint paint;
	public boolean running =false;
	public Thread renderThread;
	public ArrayList sprites;
	
	/**
	 * Overlay.
	 */
	public ToolBar overlay;

	public GameView(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
	}

	/**
	 * Draw the game board.
	 * 
	 * @param canvas
	 *            Canvas to use for rendering.
	 */
	public void drawGame(Canvas canvas) {
		mainActivity.gameBackground.draw(canvas);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// selectedSprites is kept between frames and cleared each time rather than reallocated.
		if(selectedSprites!=null) selectedSprites.clear();
		else selectedSprites=new ArrayList();
		drawGame(canvas);
		// selected sprites are drawn last so they stay on top
		Iterator spriteItr = sprites.iterator();
		while (spriteItr.hasNext())
		{
			BoardRenderer sprite = (BoardRenderer) spriteItr.next();
			if(!sprite.selected)
			sprite.draw(canvas);
			else{
				selectedSprites.add(sprite);
			}
		}
		spriteItr = selectedSprites.iterator();
		while (spriteItr.hasNext())
		{
			BoardRenderer sprite = (BoardRenderer) spriteItr.next();
			sprite.draw(canvas);
		}
		mainActivity.timeBar.draw(canvas);
		overlay.draw(canvas);
	}

	public void surfaceChanged(SurfaceHolder p_holder, int p_format, int p_width,
			int p_height) {
	}

	public void surfaceCreated(SurfaceHolder p_holder) {
        running = true;
        renderThread = new RenderThread(this);
        renderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder p_holder) {
			Log.v("GameInfo", "Surface is Destory!");
			// Clearing running ends RenderThread's loop, and join waits for the current frame to
			// be posted before the surface goes away.
			running = false;
			try {
				renderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// mainActivity is released only when the game is over; otherwise the reference is kept
			// for the next surfaceCreated.
			if(this.mainActivity!=null&&this.mainActivity.gameOver)
			this.mainActivity = null;
			renderThread = null;
	}


}
