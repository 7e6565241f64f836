/*
 * Covers puzzle mode (Mode 0) against the GameInfo preferences. The level grid locks levels above
 * maxnum, and a level deals the layout stored in string resource level<N>. A win writes stars to
 * level<N> and a score to levelscore<N>, raises maxnum and recomputes MODE_Point. The game tests
 * go through Game, so each ends in close inside finally, and they need HostSurfaceView for the
 * board surface.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class LevelModeTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GameInfo", 0);

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The board holds a tile exactly where string level<N> has a non-"0" entry. */
    static void assertDealt(Game g, int level) {
        // The resource is looked up by name, so level<N> must exist for every level tested; its 80
        // comma-separated entries cover 10 rows of 8.
        String[] cells = g.a.getString(g.a.getResources().getIdentifier("level" + level, "string", g.a.getPackageName())).split(",");
        assertEquals(80, cells.length);
        for (int i = 0; i < 80; i++)
            assertEquals(!cells[i].equals("0"), g.tile((i / 8 + 1) * 10 + i % 8 + 1).tileIndex != -1);
    }

    View popup(Game g, int id) {
        return g.a.resultPopup.popupWindow.getContentView().findViewById(id);
    }

    @Test
    public void gridLocksLevelsAboveMaxnumAndOpensTheOthers() {
        // With maxnum 3, levels 1 to 3 are open. level1 holds 2, which gives the first item
        // bg_point2_selector, while level 3, with nothing stored, shows bg_point_selector.
        prefs.edit().putInt("maxnum", 3).putInt("level1", 2).commit();
        GameLevelActivity l = Robolectric.buildActivity(GameLevelActivity.class).setup().get();
        Game.idle(100);
        GridView grid = (GridView) l.findViewById(R.id.gvLevel);
        assertEquals(16, grid.getChildCount());
        assertEquals(R.drawable.bg_point2_selector, background(grid.getChildAt(0).findViewById(R.id.pointitem)));
        assertEquals(R.drawable.bg_point_selector, background(grid.getChildAt(2).findViewById(R.id.pointitem)));
        for (int i = 3; i < 16; i++)
            assertEquals(R.drawable.lock, background(grid.getChildAt(i).findViewById(R.id.pointitem)));
        // Clicking a locked item starts nothing and keeps the grid open.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertNull(shadowOf(l).getNextStartedActivity());
        assertFalse(l.isFinishing());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent game = shadowOf(l).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), game.getComponent().getClassName());
        // Grid position 2 opens level 3: the position plus one, in Mode 0.
        assertEquals(0, game.getIntExtra("Mode", -1));
        assertEquals(3, game.getIntExtra("Level", -1));
    }

    @Test
    public void levelDealsItsLayoutAndAWinStoresStarsAndUnlocksTheNext() {
        // levelscore1 is seeded so the total can be checked: 300 plus the 100 earned on level 2
        // gives the 400 asserted below.
        prefs.edit().putInt("maxnum", 2).putInt("levelscore1", 300).commit();
        Game g = new Game(0, 2);
        try {
            assertDealt(g, 2);
            assertEquals(90, g.a.timeBar.total);
            // 40 s pass before the win, and the bar reads 90 - 40 = 50 afterwards; the stars and
            // score asserted below follow from that.
            Game.idle(40000);
            // Only these two matching tiles are left, in column 2 at rows 2 and 5 with empty cells
            // between, so one straight link clears the board.
            g.board(22, 3, 52, 3);
            g.tap(22, 52);
            // await polls until the result popup exists, and the extra 2 s let it show.
            Game.await(() -> g.a.resultPopup != null);
            Game.idle(2000);
            assertTrue(g.a.resultPopup.popupWindow.isShowing());
            assertEquals(50, g.a.timeBar.total);
            assertEquals(R.drawable.star1, background(popup(g, R.id.imgvStart2)));
            assertEquals(R.drawable.star0, background(popup(g, R.id.imgvStart3)));
            // Winning with 50 left stores 2 stars and a score of 100 and raises maxnum from 2 to
            // 3.
            assertEquals(2, prefs.getInt("level2", 0));
            assertEquals(100, prefs.getInt("levelscore2", 0));
            assertEquals(3, prefs.getInt("maxnum", 0));
            assertEquals(400, prefs.getInt("MODE_Point", 0));
            // Next deals level 3 in the same activity and resets the bar to 90.
            popup(g, R.id.btnNext).performClick();
            assertFalse(g.a.resultPopup.popupWindow.isShowing());
            assertEquals(3, g.a.level);
            assertDealt(g, 3);
            assertEquals(90, g.a.timeBar.total);
        } finally {
            g.close();
        }
    }

    @Test
    public void replayAndMenuWorkAndAWorseReplayKeepsTheBest() {
        Game g = new Game(0, 1);
        try {
            // Cells 22 and 23 are neighbours, so the pair links at once; winning on a fresh bar
            // stores 3 stars.
            g.board(22, 3, 23, 3);
            g.tap(22, 23);
            Game.idle(0);
            assertEquals(3, prefs.getInt("level1", 0));
            popup(g, R.id.btnReplay).performClick();
            assertEquals(1, g.a.level);
            assertDealt(g, 1);
            // The same win 70 s later would earn less, yet level1 keeps 3 and maxnum stays 2: a
            // replay does not lower the stored best.
            Game.idle(70000);
            g.board(22, 3, 23, 3);
            g.tap(22, 23);
            Game.idle(0);
            assertTrue(g.a.resultPopup.popupWindow.isShowing());
            assertEquals(3, prefs.getInt("level1", 0));
            assertEquals(2, prefs.getInt("maxnum", 0));
            popup(g, R.id.btnMenu).performClick();
            // Menu finishes the game activity itself.
            assertTrue(g.a.isFinishing());
        } finally {
            g.close();
        }
    }

    @Test
    public void totalScoreSumsTheLevelsBelowMaxnum() {
        // While maxnum is unset, updateTotalScore leaves MODE_Point at 7. With maxnum 3, only
        // levelscore1 and levelscore2 are summed, 100 + 250 = 350, and levelscore3's 999 is left
        // out.
        prefs.edit().putInt("levelscore1", 100).putInt("levelscore2", 250).putInt("levelscore3", 999).putInt("MODE_Point", 7).commit();
        GameUtils.updateTotalScore(prefs);
        assertEquals(7, prefs.getInt("MODE_Point", 0));
        prefs.edit().putInt("maxnum", 3).commit();
        GameUtils.updateTotalScore(prefs);
        assertEquals(350, prefs.getInt("MODE_Point", 0));
    }
}
