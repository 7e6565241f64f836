/*
 * Picks random cells in the background until one holds a tile that has a same-type partner in
 * another cell. It then stores the two tiles as the manager's hint pair, sets superActive on both,
 * queues message 1007 after ten seconds unless the manager is stopped, and returns. The pair only
 * shares a tileIndex, and no link path is checked. The loop ends early once the manager is stopped
 * or a newer thread replaces current.
 */
package com.weltazo.fruitslink.logic;

import android.util.Log;

import com.weltazo.fruitslink.render.BoardRenderer;

import java.util.ArrayList;

class HintThread extends Thread {
	final HintManager manager;

	HintThread(HintManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		boolean stop = false;
		while (!this.manager.stopped && this.manager.current == this) {
			int index = manager.random.nextInt(120);
			// A pick outside the list or on an empty cell is retried at once, without the
			// one-second sleep.
			if (index >= manager.activity.tiles.size() || manager.activity.tiles.size() == 0 || manager.activity.tiles.get(index) == null) {
				continue;
			}
			if ((((BoardRenderer) manager.activity.tiles.get(index)).tileIndex == -1)) {
				continue;
			}
			
			for (BoardRenderer tile:(ArrayList<BoardRenderer>) manager.activity.tiles){
				if ((tile.tileIndex != ((BoardRenderer) manager.activity.tiles.get(index)).tileIndex) || (tile.cellIndex == index))
					continue;
				manager.hintTileA = (BoardRenderer) manager.activity.tiles.get(index);
				manager.hintTileB = tile;
				manager.hintTileA.superActive = true;
				manager.hintTileB.superActive = true;
				if (!manager.stopped) {
					manager.handler.sendEmptyMessageDelayed(1007, 10000L);
				}
				stop = true;
				break;
			}
			
			if(stop){
				return;
			}
			
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		Log.v("GameInfo", "Super Is Over!");
		
	}
}
