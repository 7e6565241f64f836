/*
 * Robolectric tests of the four boosters, whose remaining counts live in preferences under
 * RefashNum, BoomNum, RemindNum and StopNum. Each test builds a Game in mode 1, sets the counts
 * and the cells it needs, presses a booster button and then checks the board, the stored count and
 * the on-screen label together; the @After method closes the game so no state carries into the
 * next test.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class BoosterTest {
    Game g;

    @After
    public void end() {
        g.close();
    }

    int stored(String key) {
        // -1 marks a key that was never written, so it can be told apart from a count of zero.
        return g.a.prefs.getInt(key, -1);
    }

    @Test
    public void boostersActAndSpendTheirStoredCounts() {
        g = new Game(1, 0);
        g.a.prefs.edit().putInt("RefashNum", 3).putInt("BoomNum", 3).putInt("RemindNum", 3).putInt("StopNum", 3).commit();
        g.board(22, 1, 27, 1, 55, 2, 88, 2, 33, 5, 35, 6);
        g.a.refreshButton.performClick();
        // the same cells are dealt again in pairs: kinds 0, 0, 1, 1, 2, 2
        int kinds = 0;
        // Summing the kinds checks the new deal in one number: 0+0+1+1+2+2 is 6, while the old
        // deal, 1+1+2+2+5+6, summed to 17.
        for (int c : new int[] {22, 27, 55, 88, 33, 35})
            kinds += g.tile(c).tileIndex;
        assertEquals(6, g.count());
        assertEquals(6, kinds);
        assertEquals(2, stored("RefashNum"));
        assertEquals("2", g.a.refreshText.getText().toString());

        // The same layout is set again, so the bomb part does not depend on how the refresh dealt.
        g.board(22, 1, 27, 1, 55, 2, 88, 2, 33, 5, 35, 6);
        g.a.boomButton.performClick();
        assertTrue(g.a.board.bombArmed);
        assertEquals(R.drawable.bom2, shadowOf(g.a.boomButton.getBackground()).getCreatedFromResId());
        // Cell 11 is not among the tiles set by board, so a tap there leaves the bomb armed and
        // spends nothing.
        g.tap(11);
        assertEquals(3, stored("BoomNum"));
        // The bomb takes the tapped tile and its partner of the same kind: 55 and 88 are both kind
        // 2.
        g.tap(55);
        assertEquals(-1, g.tile(55).tileIndex);
        assertEquals(-1, g.tile(88).tileIndex);
        assertFalse(g.a.board.bombArmed);
        assertEquals(R.drawable.bom, shadowOf(g.a.boomButton.getBackground()).getCreatedFromResId());
        assertEquals(2, stored("BoomNum"));
        assertEquals("2", g.a.boomText.getText().toString());

        g.a.remindButton.performClick();
        // Only the pair that can be linked glows: 22 and 27 share kind 1, while 33 and 35 differ.
        assertTrue(g.tile(22).remindActive && g.tile(27).remindActive);
        assertFalse(g.tile(33).remindActive || g.tile(35).remindActive);
        assertEquals(2, stored("RemindNum"));
        assertEquals("2", g.a.remindText.getText().toString());

        g.a.stopButton.performClick();
        assertTrue(g.a.timeStopped);
        assertEquals(2, stored("StopNum"));
        // The stop count is shown in the button's own text, not in a separate label.
        assertEquals("Stop 2", g.a.stopButton.getText().toString());
    }

    @Test
    public void noBoosterIsSpentAtZero() {
        g = new Game(1, 0);
        g.a.prefs.edit().putInt("RefashNum", 0).putInt("BoomNum", 0).putInt("RemindNum", 0).putInt("StopNum", 0).commit();
        g.board(22, 1, 27, 1);
        g.a.refreshButton.performClick();
        g.a.boomButton.performClick();
        g.a.remindButton.performClick();
        g.a.stopButton.performClick();
        assertEquals(1, g.tile(22).tileIndex);
        assertFalse(g.a.board.bombArmed || g.tile(22).remindActive || g.a.timeStopped);
        // Had the bomb armed despite its zero count, this tap would have cleared tile 22.
        g.tap(22);
        assertEquals(1, g.tile(22).tileIndex);
        // The counts stay at zero rather than going negative.
        for (String key : new String[] {"RefashNum", "BoomNum", "RemindNum", "StopNum"})
            assertEquals(0, stored(key));
    }

    @Test
    public void timeStopFreezesTheClockAboutFiveSeconds() {
        g = new Game(1, 0);
        // The first tick comes 400 ms in, taking 20 to 19.
        Game.idle(400);
        assertEquals(19, g.a.timeBar.total);
        g.a.stopButton.performClick();
        assertTrue(g.a.timeBar.hidden);
        // The tick due a second later still lowers the total, so the freeze begins after it.
        Game.idle(1000);
        assertEquals(18, g.a.timeBar.total);
        assertEquals(1, g.a.timeBar.step);
        Game.idle(4500);
        assertEquals(18, g.a.timeBar.total);
        assertEquals(2, g.a.timeBar.step);
        // Six seconds after the stop (1000 + 4500 + 500 ms), the clock moves again, to 17, and the
        // bar is shown.
        Game.idle(500);
        assertEquals(17, g.a.timeBar.total);
        assertFalse(g.a.timeBar.hidden || g.a.timeStopped);
        Game.idle(1000);
        assertEquals(16, g.a.timeBar.total);
    }

    @Test
    public void linkingTheGlowingPairGivesABooster() {
        g = new Game(1, 0, false);
        g.a.prefs.edit().putInt("RefashNum", 3).putInt("BoomNum", 3).putInt("RemindNum", 3).commit();
        // Reads the pair the hint chose, so the test needs no fixed layout.
        int a = g.a.hintManager.hintTileA.cellIndex, b = g.a.hintManager.hintTileB.cellIndex;
        assertTrue(g.a.hintManager.hintTileA.superActive);
        int kind = g.tile(a).tileIndex;
        assertEquals(kind, g.tile(b).tileIndex);
        // The board is cut down to that pair, so linking it must remove it and score.
        g.board(a, kind, b, kind);
        g.tap(a, b);
        assertEquals(100, g.a.score);
        // The three counts start at 9 together and end at 10, so exactly one of them gained one;
        // StopNum is not checked.
        assertEquals(10, stored("RefashNum") + stored("BoomNum") + stored("RemindNum"));
    }
}
