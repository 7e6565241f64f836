/*
 * Tests LinkFinder's rules on the live board of a classic game. A pair of the same kind links when
 * a path over empty cells joins them with at most two turns, including routes through the empty
 * ring. An armed bomb removes the tapped tile and one other tile of its kind. The link helper sets
 * the selection fields directly and rebuilds the path to count its turns, so every linking test
 * also checks that the path crosses only empty, adjacent cells.
 */
package com.weltazo.fruitslink.logic;

import static org.junit.Assert.*;

import com.weltazo.fruitslink.Game;
import com.weltazo.fruitslink.HostSurfaceView;
import com.weltazo.fruitslink.render.BoardRenderer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cells are row * 10 + column; the ring (row 0 and 11, column 0 and 9) is empty. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class LinkFinderTest {
    Game g;
    LinkFinder f;

    @Before
    public void start() {
        g = new Game(1, 0);
        f = g.a.board;
    }

    @After
    public void end() {
        g.close();
    }

    /** Turns of the found path from a to b, or -1 when none; the path must run over empty cells. */
    int link(int a, int b) {
        // Clearing the path and the selection first keeps the previous call's cells out of this
        // result.
        f.clearPath();
        f.clearSelection();
        f.firstTile = g.tile(a);
        f.secondTile = g.tile(b);
        if (!f.tryLink(b, false))
            return -1;
        List<Integer> cells = new ArrayList<>();
        cells.add(a);
        // Repeated consecutive cells are skipped, so a repeat is not counted as a step.
        for (Object o : f.path) {
            int c = ((BoardRenderer) o).cellIndex;
            assertEquals(-1, g.tile(c).tileIndex);
            if (c != cells.get(cells.size() - 1))
                cells.add(c);
        }
        cells.add(b);
        int turns = 0;
        // Each step must be ±1, along a row, or ±10, down a column, and a turn is a step that
        // differs from the one before. For 61 to 83 with 63 taken, the path 61, 71, 81, 82, 83 has
        // steps +10, +10, +1, +1 and one turn.
        for (int i = 1; i < cells.size(); i++) {
            int step = cells.get(i) - cells.get(i - 1);
            assertTrue(Math.abs(step) == 1 || Math.abs(step) == 10);
            if (i > 1 && step != cells.get(i - 1) - cells.get(i - 2))
                turns++;
        }
        return turns;
    }

    @Test
    public void linksStraightOneTurnTwoTurnsAndNeighbours() {
        g.board(22, 1, 25, 1);
        assertEquals(0, link(22, 25));
        // A straight link from 22 to 25 leaves the two cells between, 23 and 24, in the path,
        // while neighbours leave the path empty.
        assertEquals(2, f.path.size());
        g.board(41, 2, 42, 2);
        assertEquals(0, link(41, 42));
        assertTrue(f.path.isEmpty());
        g.board(61, 3, 83, 3, 63, 5);
        assertEquals(1, link(61, 83));
        // row 3 between them is full, so the path leaves it and comes back
        g.board(32, 4, 37, 4, 33, 5, 34, 6, 35, 7, 36, 8);
        assertEquals(2, link(32, 37));
        // round the edge through the empty ring
        g.board(11, 4, 18, 4, 12, 5, 13, 6, 14, 7, 15, 8, 16, 9, 17, 10);
        assertEquals(2, link(11, 18));
    }

    @Test
    public void blockedOrUnequalPairsDoNotLink() {
        // 55 is boxed in on all four sides, by 45, 54, 56 and 65, so neither direction links.
        g.board(55, 1, 22, 1, 45, 2, 54, 3, 56, 4, 65, 5);
        assertEquals(-1, link(55, 22));
        assertEquals(-1, link(22, 55));
        // the corners are taken, so a path would need three turns
        g.board(22, 1, 33, 1, 23, 2, 32, 3);
        assertEquals(-1, link(22, 33));
        // Neighbours of different kinds never link.
        g.board(22, 1, 23, 2);
        assertEquals(-1, link(22, 23));
    }

    @Test
    public void explosionTakesTheTileAndOneOfItsKind() {
        g.board(22, 1, 55, 1, 77, 1, 33, 2);
        // Tapping an empty cell, whether on the ring (11) or inside (44), returns false and leaves
        // the bomb armed and the board unchanged.
        f.bombArmed = true;
        assertFalse(f.linkSameType(11));
        assertFalse(f.linkSameType(44));
        assertTrue(f.bombArmed);
        assertEquals(4, g.count());
        // 33 is the only tile of kind 2, so nothing pairs with it and it stays.
        assertFalse(f.linkSameType(33));
        assertEquals(2, g.tile(33).tileIndex);
        // 55 has two partners, 22 and 77, but only one goes with it, so the count drops from 4 to
        // 2, the bomb disarms and 55 is marked boomActive.
        assertTrue(f.linkSameType(55));
        assertFalse(f.bombArmed);
        assertEquals(-1, g.tile(55).tileIndex);
        assertTrue(g.tile(55).boomActive);
        assertEquals(2, g.count());
        assertEquals(2, g.tile(33).tileIndex);
    }
}
