/*
 * Robolectric tests of classic play on a Game in mode 1: which taps and drags link a pair, what a
 * link adds to score and time, how a cleared board moves to the next level and updates the stored
 * best, and how the clock runs down to the result popup. Each test lays out its own board as cell
 * and kind pairs and closes the game afterwards.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.weltazo.fruitslink.render.TimeBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Classic mode (Mode 1): cells are row * 10 + column inside the empty ring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class ClassicModeTest {
    Game g = new Game(1, 0);

    @After
    public void end() {
        g.close();
    }

    @Test
    public void tapsAndDragLinkFreeEqualPairsOnly() {
        g.board(22, 1, 25, 1, 33, 2, 34, 3, 55, 4, 45, 5, 54, 6, 56, 7, 65, 8, 82, 4, 71, 9, 72, 9, 41, 10, 43, 10);
        int time = g.a.timeBar.total;
        // 33 and 34 differ in kind; 55 and 82 share kind 4, but 55 is walled in by 45, 54, 56 and
        // 65, so no path exists and neither tap removes anything.
        g.tap(33, 34);
        g.tap(55, 82);
        assertEquals(14, g.count());
        assertEquals(0, g.a.score);
        g.tap(22, 25);
        // A link with a path is removed only after its line is drawn, hence the wait.
        Game.await(() -> g.tile(22).tileIndex == -1 && g.tile(25).tileIndex == -1);
        assertEquals(100, g.a.score);
        // Each link adds 100 points and 2 seconds to the clock.
        assertEquals(time + 2, g.a.timeBar.total);
        assertEquals("" + (time + 2), g.a.timerText.getText().toString());
        // neighbours: no path to draw, so they go at once
        g.tap(71, 72);
        assertEquals(-1, g.tile(71).tileIndex);
        assertEquals(-1, g.tile(72).tileIndex);
        // A drag from 41 to 43 links them like two taps would.
        g.touch(MotionEvent.ACTION_DOWN, 41);
        g.touch(MotionEvent.ACTION_MOVE, 43);
        Game.await(() -> g.tile(41).tileIndex == -1 && g.tile(43).tileIndex == -1);
        // Three links give 3 × 100 points, and 14 tiles less three pairs leaves 8.
        assertEquals(300, g.a.score);
        assertEquals("300", g.a.scoreText.getText().toString());
        assertEquals(8, g.count());
    }

    @Test
    public void clearedBoardDealsTheNextRoundAndTheBestIsKept() {
        // The stored best is reset to 0, so this round's score is recorded.
        g.a.prefs.edit().putInt("MODE_Challenge", 0).commit();
        g.board(22, 1, 25, 1);
        g.tap(22, 25);
        // 80 tiles on the board means the next round has been dealt.
        Game.await(() -> g.count() == 80);
        assertEquals(2, g.a.level);
        assertEquals("2", g.a.levelText.getText().toString());
        // The round's final score is 100 for the link plus 100 for each second left on the clock.
        int best = 100 + 100 * g.a.timeBar.total;
        assertEquals(best, g.a.prefs.getInt("MODE_Challenge", 0));
        // A stored best higher than any reachable score shows that a lower round score does not
        // overwrite it.
        g.a.prefs.edit().putInt("MODE_Challenge", best + 10000).commit();
        g.board(22, 1, 23, 1);
        g.tap(22, 23);
        // 22 and 23 are neighbours, so no line delays the removal and running what is already due
        // is enough.
        Game.idle(0);
        assertEquals(3, g.a.level);
        assertEquals(best + 10000, g.a.prefs.getInt("MODE_Challenge", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptySelectedCellAndReloadedTimeBarDraw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        g.board().tile(22).selected = true;
        g.tile(22).draw(canvas);
        TimeBar bar = new TimeBar();
        bar.init(20, g.a.getApplicationContext(), true);
        bar.recycle();
        bar.init(20, g.a.getApplicationContext(), true);
        bar.draw(canvas);
    }

    @Test
    public void clockCountsDownAndRunsOutToGameOver() {
        assertEquals(20, g.a.timeBar.total);
        Game.idle(400);
        assertEquals(19, g.a.timeBar.total);
        Game.idle(1000);
        assertEquals(18, g.a.timeBar.total);
        // No result popup exists before time runs out.
        assertNull(g.a.resultPopup);
        Game.idle(18000);
        assertEquals(0, g.a.timeBar.total);
        assertEquals("0", g.a.timerText.getText().toString());
        assertTrue(g.a.resultPopup.popupWindow.isShowing());
        // When time runs out, the result popup hides the Next button.
        assertEquals(View.GONE, g.a.resultPopup.popupWindow.getContentView().findViewById(R.id.btnNext).getVisibility());
        Game.idle(3000);
        // The clock stays at 0 instead of going negative.
        assertEquals(0, g.a.timeBar.total);
    }
}
