/*
 * Holds the tile pair shown as a hint and starts the background search that fills it. scheduleHint
 * hands the work to a HintThread, which writes hintTileA and hintTileB and queues handler message
 * 1007. cancelHint drops that message and sets stopped, which ends the thread's loop, and
 * clearHint turns the highlight off and forgets the pair.
 */
package com.weltazo.fruitslink.logic;

import android.content.Context;
import android.os.Handler;

import com.weltazo.fruitslink.GameMainActivity;
import com.weltazo.fruitslink.render.BoardRenderer;

import java.util.Random;

public class HintManager  {
	public BoardRenderer hintTileA;
	public BoardRenderer hintTileB;
	boolean stopped;
	volatile HintThread current;
	Random random = new Random();
	GameMainActivity activity;
	Handler handler;
	
	public HintManager(Handler handler, Context context){
		this.handler = handler;
        activity = (GameMainActivity)context;
	}
	
	/**
	 * Returns 2 when the two tiles are exactly the hinted pair in either order, 1 when only one of
	 * them is hinted, and 0 otherwise.
	 */
	public int matchHint(BoardRenderer tile1,
			BoardRenderer tile2) {
		if (((this.hintTileA == tile1) && (this.hintTileB == tile2))
				|| ((this.hintTileA == tile2) && (this.hintTileB == tile1)))
			return 2;
		if ((this.hintTileA == tile1)
				|| (this.hintTileA == tile2)
				|| (this.hintTileB == tile1)
				|| (this.hintTileB == tile2)) {
			return 1;
		} else{
			return 0;
		}
	}

	public void clearHint() {
		if (hintTileA != null) {
			hintTileA.superActive = false;
		}
		if (hintTileB != null) {
			hintTileB.superActive = false;
		}
		hintTileA = null;
		hintTileB = null;
	}

	public void scheduleHint() {
		// Drops any pending 1007 message first, and an older thread still searching stops, so only
		// the newest thread sets the pair and queues its delay.
		handler.removeMessages(1007);
		current = new HintThread(this);
		current.start();
	}

	public void cancelHint() {
		this.handler.removeMessages(1007);
		this.stopped = true;
	}
}
