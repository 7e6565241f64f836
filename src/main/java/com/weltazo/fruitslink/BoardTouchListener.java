/*
 * Turns board touches into tile links. An ACTION_DOWN picks a first tile, or fires
 * board.linkSameType when the bomb is armed. A later ACTION_DOWN, or an ACTION_MOVE over another
 * tile, asks board.tryLink for a path. A successful link sets activity.busy, adds 100 points,
 * checks the pair against hintManager, starts the path animation and ends in checkWin. Only cell
 * indexes 0 to 119 from gameConstant.getCellIndex are accepted, and a tileIndex of -1 marks an
 * empty cell.
 */
package com.weltazo.fruitslink;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.weltazo.fruitslink.render.BoardRenderer;

/**
 * 棋盘触摸事件监听
 */
class BoardTouchListener implements View.OnTouchListener {

	final GameMainActivity activity;

	BoardTouchListener(GameMainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent motionEvent) {
		// 忙碌时不响应触摸事件
		if (activity.busy) {
			// Returning false also lets the view's own onTouchEvent receive the event.
			return false;
		}

		boolean continueCallback = true;
		
		// MOVE事件 --- 点尾方格
		if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && (this.activity.board.firstTile != null)) {
			// Dragging from a selected first tile: the cell under the finger is the candidate
			// second tile.
			int cellIndex = this.activity.gameConstant.getCellIndex(motionEvent.getX(), motionEvent.getY());

			// 兼容矩阵的范围{1-10*1-12}
			if (cellIndex >= 0 && cellIndex <= 119) {
				// Still over the first tile, so nothing is tried until the finger leaves it.
				if (cellIndex == this.activity.board.firstIndex) {
					return continueCallback;
				}
				
				// 放弃非法矩阵的数据
				BoardRenderer cell = (BoardRenderer) this.activity.tiles.get(cellIndex);
				// tileIndex -1 marks an empty cell, which cannot end a link.
				if (cell.tileIndex == -1) {
					return continueCallback;
				}
				// 点尾方格
				this.activity.board.secondTile = (BoardRenderer) this.activity.tiles.get(cellIndex);

				// 搜索路径
				if (!this.activity.board.tryLink(cellIndex, false)) {
					// With no path, the candidate is dropped so that a later move or tap can try
					// another cell; firstTile stays selected.
					this.activity.board.secondTile = null;
				} else {
					// From here on, every touch returns false at the first check for as long as
					// busy stays true.
					this.activity.busy = true;
					this.activity.gameConstant.controller.playSound(4, 0);

					// 游戏模式为1时，连线增加游戏时间2秒
					if (this.activity.mode == 1) {
						// In mode 1, each link adds 2 seconds: a total of 30 becomes 32, and the
						// timer text shows 32 at once.
						this.activity.timeBar.total += 2;
						this.activity.timerText.setText(new StringBuilder().append(this.activity.timeBar.total).toString());
					}
					
					// 使用方块连线
					int hintMatch = this.activity.hintManager.matchHint(this.activity.board.firstTile, this.activity.board.secondTile);
					// A result of 1 clears the hint and 2 calls useBonus; both also set ready in
					// mode 0, and any other value changes nothing.
					switch (hintMatch) {
					case 1:
						if (this.activity.mode == 0) {
							this.activity.ready = true;
						}
						this.activity.hintManager.clearHint();
						break;
					case 2:
						// 使用道具
						this.activity.useBonus();
						if (this.activity.mode == 0) {
							this.activity.ready = true;
						}
						break;
					}
					
					this.activity.score += 100;

					this.activity.board.animatePath();
					// If animatePath leaves the path empty, the board is reset and the selection
					// cleared right here.
					if (this.activity.board.path.size() == 0) {
						this.activity.board.reset();
						this.activity.board.clearSelection();
					}

					this.activity.scoreText.setText(new StringBuilder().append(this.activity.score).toString());
					// The score text is set before checkWin, so it already includes this link's
					// 100 points.
					this.activity.checkWin();
				}
			} else {
				// A move outside cells 0 to 119 is rejected at once.
				return false;
			}
		}
		
		
		// 点首方格
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// No first tile yet: this tap either selects one or, when bombArmed is set, fires the
			// bomb on that cell.
			if (this.activity.board.firstTile == null) {
				if (activity.busy) {
					return false;
				}
				
				// Clears any previous path before a new first tile is picked.
				this.activity.board.clearPath();
				
				int cellIndex = activity.gameConstant.getCellIndex(motionEvent.getX(), motionEvent.getY());
				// 兼容矩阵的范围{1-10*1-12}
				if (cellIndex >= 0 && cellIndex <= 119) {
					if (!this.activity.board.bombArmed) {
						BoardRenderer cell = (BoardRenderer) this.activity.tiles.get(cellIndex);
						if (cell.tileIndex != -1) {
							this.activity.gameConstant.controller.playSound(5, 0);
							this.activity.board.firstIndex = cellIndex;
							cell.selected = true;

							this.activity.board.firstTile = ((BoardRenderer) this.activity.tiles.get(cellIndex));
						}
					} else {
						// On success, the bomb adds 5 seconds in mode 1 and 100 points, spends one
						// BoomNum and restores the normal bomb icon; when linkSameType returns
						// false, nothing here changes.
						if (this.activity.board.linkSameType(cellIndex)) {
							this.activity.gameConstant.controller.playSound(1, 0);

							if (this.activity.mode == 1) {
								this.activity.timeBar.total += 5;
								this.activity.timerText.setText(new StringBuilder().append(this.activity.timeBar.total).toString());
							}

            				this.activity.score += 100;
							this.activity.scoreText.setText(new StringBuilder().append(this.activity.score).toString());

							// BoomNum defaults to 3, so the first bomb stores 2; commit writes
							// synchronously, so the next read sees the new count.
							this.activity.prefsEditor.putInt("BoomNum", this.activity.prefs.getInt("BoomNum", 3) - 1).commit();
							this.activity.updateBoostCounts();
							this.activity.boomButton.setBackgroundResource(R.drawable.bom);
							this.activity.checkWin();
						}
					}
					
					continueCallback = true;
				} else {
					return false;
				}
				
			} else {
				// A first tile is already selected: tapping it again deselects it, tapping an
				// empty cell is ignored, and any other cell is tried as the second tile.
				int cellIndex = this.activity.gameConstant.getCellIndex(motionEvent.getX(), motionEvent.getY());
				// 兼容矩阵的范围{1-10*1-12}
				if (cellIndex >= 0 && cellIndex <= 119) {
					if ((cellIndex == this.activity.board.firstIndex) || (((BoardRenderer) this.activity.tiles.get(cellIndex)).tileIndex == -1)) {
						if (cellIndex == this.activity.board.firstIndex) {
							this.activity.board.firstTile.selected = false;
							this.activity.board.firstTile = null;
							this.activity.board.secondTile = null;
						}
					} else {
						this.activity.board.secondTile = ((BoardRenderer) this.activity.tiles.get(cellIndex));
						if (this.activity.board.tryLink(cellIndex, true)) {
							this.activity.busy = true;
							this.activity.gameConstant.controller.playSound(4, 0);

							if (this.activity.mode == 1) {
								this.activity.timeBar.total += 2;
								this.activity.timerText.setText(new StringBuilder().append(this.activity.timeBar.total).toString());
							}

							int hintMatch = activity.hintManager.matchHint(activity.board.firstTile, activity.board.secondTile);
							switch (hintMatch) {
							case 1:
								if (activity.mode == 0) {
									activity.ready = true;
								}
								activity.hintManager.clearHint();
								break;
							case 2:
								this.activity.useBonus();
								if (this.activity.mode == 0) {
									this.activity.ready = true;
								}
								break;
							}
							
							this.activity.score += 100;
							this.activity.board.animatePath();
							if (this.activity.board.path.size() == 0) {
								this.activity.board.reset();
								this.activity.board.clearSelection();
							}

							this.activity.scoreText.setText(new StringBuilder().append(this.activity.score).toString());

							Log.v("GameInfo", "DoCheck");
							this.activity.checkWin();
							Log.v("GameInfo", "DoCheck");
							continueCallback = true;
						} else {
							// A failed link returns false, but the first tile stays selected.
							continueCallback = false;
						}
					}
				} else {
					return false;
				}
			}
		}
		
		return continueCallback;
	}
}
