/*
 * Decides whether two selected tiles can be linked and records the cells between them. tryLink
 * tries a straight run, then two turns, then three turns, and each of these is built from the
 * recursive walks searchUp, searchDown, searchLeft and searchRight. A cell counts as free when its
 * tileIndex is -1, and the list position is used as the cell index throughout. The walks set
 * chainIndex 0 for down, 1 for up, 2 for right and 3 for left, and corner cells get 4 to 11.
 * firstTile and secondTile must be set before tryLink, which sets targetIndex itself.
 */
package com.weltazo.fruitslink.logic;

import android.content.Context;

import com.weltazo.fruitslink.GameMainActivity;
import com.weltazo.fruitslink.render.BoardRenderer;

import java.util.ArrayList;

/**
 * Decides whether two tiles can be joined through empty cells. Cells are indexed column + 10 *
 * row over 0..119 (10 per row), e.g. column 3, row 2 is 23. Found cells go into path
 * with a chainIndex for drawing.
 */
public class LinkFinder {
	public GameMainActivity activity;
	private Context context;
	public int firstIndex = -1;
	// index at which a path search ends successfully
	public int targetIndex = -1;
	public BoardRenderer firstTile = null;
	public BoardRenderer secondTile = null;

	/**
	 * linkSameType clears this after a successful match.
	 */
	public boolean bombArmed = false;

	/**
	 * Holds the cells between the two tiles in walking order, without either endpoint.
	 * canConnectThreeTurns replaces the list object, so read the field again rather than keeping
	 * an old reference.
	 */
	public ArrayList path = new ArrayList();

	public LinkFinder(ArrayList tiles, Context cxt) {
		context = cxt;
		activity = (GameMainActivity) context;
	}

	/**
	 * Empties both selected tiles by setting tileIndex -1 and restarts their good effect at index
	 * 0. Unlike clearSelection, it keeps the firstTile and secondTile references.
	 */
	public void reset() {
		if (firstTile != null)
			firstTile.selected = false;
		firstIndex = -1;
		targetIndex = -1;
		if (firstTile != null) {
			firstTile.tileIndex = -1;
			firstTile.goodActive = true;
			firstTile.goodIndex = 0;
		}
		if (secondTile != null) {
			secondTile.tileIndex = -1;
			secondTile.goodActive = true;
			secondTile.goodIndex = 0;
		}
		activity.busy = false;
	}

	/**
	 * Sets the chainIndex of corner tile1 from where its two neighbours lie. If tile1 shares
	 * row with neither of them, chainIndex is left unchanged.
	 */
	public void assignDirection(BoardRenderer tile1, BoardRenderer tile2, BoardRenderer tile3) {
		// For corner 53 between tiles 23 and 57: 53 and 23 differ in row, and 53 shares row 5 with
		// 57. Column 3 is not greater than 7 and row 5 is below row 2, so chainIndex becomes 4.
		if (tile1.row == tile2.row) {
			if (tile2.column <= tile3.column) {
				if (tile1.row <= tile3.row)
					tile1.chainIndex = 8;
				else
					tile1.chainIndex = 7;
			} else if (tile1.row <= tile3.row) {
				tile1.chainIndex = 10;
			} else {
				tile1.chainIndex = 5;
			}
		} else {
			if (tile1.row != tile3.row)
				return;
			if (tile2.column <= tile3.column) {
				if (tile1.row <= tile2.row)
					tile1.chainIndex = 11;
				else
					tile1.chainIndex = 4;
			} else if (tile1.row <= tile2.row) {
				tile1.chainIndex = 9;
			} else {
				tile1.chainIndex = 6;
			}
		}
	}

	public void clearPathTiles(ArrayList tiles) {
		for (BoardRenderer tile : (ArrayList<BoardRenderer>) tiles) {
			tile.chainIndex = -1;
			tile.linking = false;
		}
		tiles.clear();
	}

	/**
	 * Pairs the tile at position with the first other tile of the same type in list order, starts
	 * a boom effect on both and empties them. When the cell is empty or has no partner, it returns
	 * false and changes nothing, and bombArmed stays as it was.
	 */
	public boolean linkSameType(int position) {
		if (((BoardRenderer) activity.tiles.get(position)).tileIndex == -1)
			return false;
		for (BoardRenderer tile:(ArrayList<BoardRenderer>) activity.tiles) {
			if ((tile.tileIndex != ((BoardRenderer) activity.tiles.get(position)).tileIndex) || (position == tile.cellIndex))
				continue;
			((BoardRenderer) activity.tiles.get(position)).boomActive = true;
			((BoardRenderer) activity.tiles.get(position)).boomIndex = 0;
			((BoardRenderer) activity.tiles.get(position)).tileIndex = -1;
			tile.boomActive = true;
			tile.boomIndex = 0;
			tile.tileIndex = -1;
			bombArmed = false;
			clearPath();
			clearSelection();
			return true;
		}
		return false;
	}

	/**
	 * Walks down in steps of 10 through empty cells until targetIndex is reached, failing past
	 * 119. Tiles are collected target-first while the recursion unwinds. Only the outermost call,
	 * where linkPath is null, copies them reversed into path, giving start-to-target order.
	 */
	public boolean searchDown(int startIndex, ArrayList linkPath) {
		boolean result = false;
		boolean outermost = false;
		if (linkPath == null) {
			linkPath = new ArrayList();
			outermost = true;
		}

		int index = startIndex + 10;
		// The target is checked before the bounds and emptiness tests, so the occupied target cell
		// ends the walk. Neither the target cell nor the start cell is ever added to path.
		if (index == targetIndex)
			result = true;
		else if (index <= 119) {
			if ((((BoardRenderer) activity.tiles.get(index)).tileIndex == -1)) {
				if (searchDown(index, linkPath)) {
					((BoardRenderer) activity.tiles.get(index)).chainIndex = 0;
					linkPath.add(activity.tiles.get(index));
					// From 23 towards 53, with 33 and 43 empty, the calls at 23, 33 and 43 reach
					// 53. Unwinding adds 43 and then 33, and the outermost call copies them into
					// path as 33, 43.
					if (outermost) {
						for (int i = 0; i < linkPath.size(); i++) {
							BoardRenderer tile = (BoardRenderer) linkPath.get(linkPath.size() - 1 - i);
							path.add(tile);
						}
					}
					result = true;
				}
			}
		}
	
		return result;
	}

	/**
	 * Returns true when the same-type tiles can be joined, with their cells left in path. With
	 * moveSelection set, a pair that fails or does not match plays sound 5 and makes the second
	 * tile the only selected one. With it clear, as in findHint, the selection is left alone.
	 */
	public boolean tryLink(int targetIndex, boolean moveSelection) {
		boolean linked = false;
		this.targetIndex = targetIndex;
		if (this.firstTile.tileIndex == this.secondTile.tileIndex) {
			if (canConnectStraight(this.firstTile, this.secondTile))
				linked = true;
			else if (canConnectTwoTurns(this.firstTile, this.secondTile))
				linked = true;
			else if (canConnectThreeTurns(this.firstTile, this.secondTile))
				linked = true;
			else if (moveSelection) {
				this.activity.gameConstant.controller.playSound(5, 0);
				this.secondTile.selected = true;
				this.firstTile.selected = false;
				this.firstTile = this.secondTile;
				this.secondTile = null;
			}
		} else if (moveSelection) {
			this.secondTile.selected = true;
			this.firstTile.selected = false;
			this.firstTile = this.secondTile;
			this.secondTile = null;
			this.activity.gameConstant.controller.playSound(5, 0);
		}

		return linked;
	}

	/**
	 * Needs targetIndex to equal tile2's cell already, because the walks stop on targetIndex and
	 * not on tile2. Tiles that share neither row nor column return false without any search.
	 */
	public boolean canConnectStraight(BoardRenderer tile1, BoardRenderer tile2) {
		boolean result = false;
		if ((tile1.column == tile2.column)
				|| (tile1.row == tile2.row)) {
			// Same row with a different column is a horizontal run. Everything else here,
			// including identical coordinates, is searched vertically.
			if ((tile1.column != tile2.column)
					&& (tile1.row == tile2.row)) {
				if (tile1.column <= tile2.column)
					result = searchRight(tile1.cellIndex, null);
				else
					result = searchLeft(tile1.cellIndex, null);
			} else {
				if (tile1.row <= tile2.row)
					result = searchDown(tile1.cellIndex, null);
				else
					result = searchUp(tile1.cellIndex, null);
			}
		}
		return result;
	}

	/**
	 * Tests pairs i < j over all 120 cells and stops at the first linkable pair, which is marked
	 * remindActive. Path and selection are reset after each attempt so nothing carries into the next
	 * try.
	 */
	public void findHint() {
		if (activity.tiles.size() == 0)
			return;

		// The scan below overwrites firstTile and secondTile, and clearSelection then leaves no
		// tile selected.
		if (firstIndex != -1) {
			((BoardRenderer) activity.tiles.get(this.firstIndex)).selected = false;
			this.firstTile.selected = false;
		}
		boolean stop = false;
		for (int i = 0; i < 120; i++) {
			for (int j = i + 1; j < 120; j++) {
				// Only j is checked for emptiness. An empty tile i has tileIndex -1, which never
				// equals an occupied j's type, so tryLink rejects it.
				if (((BoardRenderer) activity.tiles.get(j)).tileIndex != -1) {
					this.firstTile = (BoardRenderer) activity.tiles.get(i);
					this.secondTile = (BoardRenderer) activity.tiles.get(j);
					// Passing false stops tryLink from moving the selection or playing a sound
					// during the scan.
					boolean success = tryLink(j, false);
					if (success) {
						this.firstTile.remindActive = true;
						this.secondTile.remindActive = true;
						clearPath();
						clearSelection();
						stop = true;
						break;
					} else {
					clearPath();
					clearSelection();
					}
				}
			}

			if (stop) {
				break;
			}
		}

	}
	
	public boolean searchLeft(int startIndex, ArrayList linkPath) {
		int result = 1;
		int outermost = 0;
		if (linkPath == null) {
			linkPath = new ArrayList();
			outermost = 1;
		}
		// The column of the next cell to the left. For example, startIndex 20 gives -1, which stops
		// the walk at the left edge.
		int column = startIndex % 10 - 1;
			int next = startIndex - 1;
			if (next == this.targetIndex)
				result = 1;
			else if ((column >= 0) && (((BoardRenderer) this.activity.tiles.get(next)).tileIndex == -1))
				if (!searchLeft(next, linkPath))
					result = 0;
				else {
					((BoardRenderer) this.activity.tiles.get(next)).chainIndex = 3;
					linkPath.add(this.activity.tiles.get(next));
					if (outermost != 0)
						for (int n = 0; n < linkPath.size(); n++) {
							BoardRenderer tile = (BoardRenderer) linkPath.get(linkPath.size() - 1 - n);
							this.path.add(tile);
						}
				}
			else
				result = 0;

		return result > 0;
	}

	public boolean searchRight(int startIndex, ArrayList linkPath) {
		int result = 1;
		int outermost = 0;
		if (linkPath == null) {
			linkPath = new ArrayList();
			outermost = 1;
		}
		// For example, startIndex 29 gives column 10, which stops the walk at the right edge.
		int column = startIndex % 10 + 1;
			int next = startIndex + 1;
			if (next == this.targetIndex)
				result = 1;
			else if ((column <= 9) && (((BoardRenderer) this.activity.tiles.get(next)).tileIndex == -1))
				if (!searchRight(next, linkPath))
					result = 0;
				else {
					((BoardRenderer) this.activity.tiles.get(next)).chainIndex = 2;
					linkPath.add(this.activity.tiles.get(next));
					if (outermost != 0)
						for (int n = 0; n < linkPath.size(); n++) {
							BoardRenderer tile = (BoardRenderer) linkPath.get(linkPath.size() - 1 - n);
							this.path.add(tile);
						}
				}
			else
				result = 0;

		return result > 0;
	}

	/**
	 * Tries the two corner cells that share a coordinate with each tile. For example, tiles at 23
	 * and 57 give corners 53 and 27. A corner must be empty, and targetIndex is moved to the end
	 * of each leg before that leg is searched.
	 */
	public boolean canConnectTwoTurns(BoardRenderer tile1, BoardRenderer tile2) {
		int firstLeg = 0;
		boolean linked = false;
		// This corner shares tile1's column and tile2's row. When both tiles share a column, it is
		// tile2's own cell.
		BoardRenderer corner1 = (BoardRenderer) this.activity.tiles.get(tile1.column + 10 * tile2.row);

		if (corner1.tileIndex == -1) {
			this.targetIndex = corner1.cellIndex;
			if (!canConnectStraight(tile1, corner1)) {
				firstLeg = 0;
				this.path.clear();
			} else {
				// The corner goes in after the first leg's cells and before the second leg's,
				// which keeps path in walking order.
				this.path.add(corner1);
				firstLeg = 1;
			}

			this.targetIndex = tile2.cellIndex;

			// The second leg is searched even when the first one failed, but its result then
			// counts for nothing and path is cleared.
			if ((canConnectStraight(corner1, tile2)) && (firstLeg != 0)) {
				assignDirection(corner1, tile1, tile2);
				linked = true;
			} else {
				this.path.clear();
				linked = false;
			}
		} else {
			this.path.clear();
			linked = false;
		}

		if (!linked) {
			BoardRenderer corner2 = (BoardRenderer) this.activity.tiles
					.get(tile2.column + 10 * tile1.row);
			if (corner2.tileIndex == -1) {
				this.targetIndex = corner2.cellIndex;
				if (!canConnectStraight(tile1, corner2)) {
					this.path.clear();
					firstLeg = 0;
				} else {
					this.path.add(corner2);
					firstLeg = 1;
				}

				this.targetIndex = tile2.cellIndex;
				if ((canConnectStraight(corner2, tile2)) && (firstLeg != 0)) {
					assignDirection(corner2, tile1, tile2);
					linked = true;
				} else {
					this.path.clear();
				}
			} else {
				this.path.clear();
			}
		}

		return linked;
	}

	/**
	 * Resets selection state only. chainIndex and linking on path tiles are reset by clearPath.
	 */
	public void clearSelection() {
		if (this.firstTile != null)
			this.firstTile.selected = false;
		this.firstIndex = -1;
		this.targetIndex = -1;
		this.firstTile = null;
		this.secondTile = null;
		this.activity.busy = false;
	}

	/**
	 * Mirrors searchDown, stepping by -10 and failing below 0.
	 */
	public boolean searchUp(int startIndex, ArrayList linkPath) {
		boolean result = false;
		boolean outermost = false;
		if (linkPath == null) {
			linkPath = new ArrayList();
			outermost = true;
		}
		int index = startIndex - 10;
		if (index == this.targetIndex)
			result = true;
		else if (index >= 0) {
			if ((((BoardRenderer) this.activity.tiles.get(index)).tileIndex == -1)){
				if (searchUp(index, linkPath)) {
					((BoardRenderer) this.activity.tiles.get(index)).chainIndex = 1;
					linkPath.add(this.activity.tiles.get(index));
					if (outermost)
						for (int m = 0; m < linkPath.size(); m++) {
							BoardRenderer tile = (BoardRenderer) linkPath.get(linkPath.size() - 1 - m);
							this.path.add(tile);
						}
					result = true;
				}
			}

		}

		return result;
	}

	/**
	 * 检查是否可以三拐连接
	 * */
	public boolean canConnectThreeTurns(BoardRenderer firstTile,
			BoardRenderer secondTile) {
		
		// Walks from firstTile up, then down, then left, then right through empty cells. Each
		// empty cell is tried as the start of a two-turn link to secondTile, so the first turn is
		// made at that cell. Cells passed on the way get their direction's straight chainIndex and
		// the turning cell gets a corner value. A direction ends at the board edge or at the first
		// occupied cell.
		BoardRenderer tempTile;
		boolean found = false;
		int i = firstTile.cellIndex;
		ArrayList corners = new ArrayList();
		do {
			i -= 10;
			if (i < 0)
				break;
			tempTile = (BoardRenderer) this.activity.tiles.get(i);
			if (tempTile.tileIndex != -1) {
				break;
			}
			
			if (canConnectTwoTurns(tempTile, secondTile)) {
				corners.add(tempTile);
				if (firstTile.column <= secondTile.column)
					tempTile.chainIndex = 11;
				else
					tempTile.chainIndex = 9;
				found = true;
			}else{
				tempTile.chainIndex = 1;
				corners.add(tempTile);
			}

		} while (!found);

		// Before the next direction, clearPathTiles resets the cells of the failed direction and
		// empties corners so the list can be used again.
		if (!found) {
			i = firstTile.cellIndex;
			clearPathTiles(corners);
			do {
				i += 10;
				if (i > 119)
					break;
				tempTile = (BoardRenderer) this.activity.tiles.get(i);
				if (tempTile.tileIndex != -1) {
					break;
				}
				
				if (!canConnectTwoTurns(tempTile, secondTile)) {
					tempTile.chainIndex = 0;
					corners.add(tempTile);
					continue;
				}else {
					corners.add(tempTile);
					if (firstTile.column <= secondTile.column)
						tempTile.chainIndex = 4;
					else
						tempTile.chainIndex = 6;
					found = true;
				}

			} while (!found);
			if (found) {
				// On success, path becomes corners (the first leg, nearest firstTile first, ending
				// at the turning cell) followed by the two-turn path. For firstTile 53 with a turn
				// at 43, path starts with 43.
				corners.addAll(this.path);
				this.path = corners;
				return true;
			}
		} else {
			corners.addAll(this.path);
			this.path = corners;
			return true;
		}

		int j = firstTile.cellIndex;
		clearPathTiles(corners);
		do {
			// At column 0, the test 0 - 1 < 0 ends the left walk before it leaves the row, and
			// column 9 ends the right walk the same way below.
			if (j % 10 - 1 < 0)
				break;
			j--;
			tempTile = (BoardRenderer) this.activity.tiles.get(j);
			if (tempTile.tileIndex != -1) {
				break;
			}
			
			if (!canConnectTwoTurns(tempTile, secondTile)) {
				tempTile.chainIndex = 3;
				corners.add(tempTile);
					continue;
			}else {
				corners.add(tempTile);
				if (firstTile.row <= secondTile.row)
					tempTile.chainIndex = 10;
				else
					tempTile.chainIndex = 5;
				found = true;
			}

		} while (!found);
		if (found) {
			corners.addAll(this.path);
			this.path = corners;
			return true;
		}

		int k = firstTile.cellIndex;
		clearPathTiles(corners);
		do {
			if (k % 10 + 1 > 9)
				break;
			k++;
			tempTile = (BoardRenderer) this.activity.tiles.get(k);
			if (tempTile.tileIndex != -1) {
				break;
			}
			
			if (!canConnectTwoTurns(tempTile, secondTile)) {
				tempTile.chainIndex = 2;
				corners.add(tempTile);
					continue;
			}else {
				corners.add(tempTile);
				if (firstTile.row <= secondTile.row){
					tempTile.chainIndex = 8;
				}else {
					tempTile.chainIndex = 7;
				}
				found = true;
			}

		} while (!found);

		if (found) {
			corners.addAll(this.path);
			this.path = corners;
		} else {
			// Every direction failed, so the last direction's cells are reset and no chainIndex
			// marks remain.
			clearPathTiles(corners);
		}

		return found;
	}

	/**
	 * Resets chainIndex and linking on every path tile before emptying the list.
	 */
	public void clearPath() {
		for( BoardRenderer tile : (ArrayList<BoardRenderer>)this.path){
			tile.chainIndex = -1;
			tile.linking = false;
		}
		this.path.clear();
	}
	
	/**
	 * Starts effect 8 on each path tile, with a second argument that counts down from the path
	 * size: 3, 2, 1 for three tiles.
	 */
	public void animatePath() {
		int i = 0;
		while(i < path.size()){
			((BoardRenderer) this.path.get(i)).startEffect(8, path.size() - i );
			i++;
		}	
	}
	
}
