/*
 * Starts GameMainActivity from an intent carrying the Mode and Level extras. It then calls
 * surfaceCreated on the board view's holder callbacks and waits until the hint manager has a
 * superActive second hint tile, so no test touches the board before that state exists. Tests then
 * reshape the board through board and tile, play by touching each cell's drawn origin, and step
 * time with idle and await on the main looper. close must run at the end: it hides open help,
 * cancels the hint and calls surfaceDestroyed on the holder's callbacks.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.weltazo.fruitslink.render.BoardRenderer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The game screen started as the menus start it, with the host's part for its board surface. */
public class Game {
    public final GameMainActivity a;
    final GameView view;

    /** With plain set, the random glowing pair is dropped so that links give no bonus. */
    public Game(int mode, int level, boolean plain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMainActivity.class);
        a = Robolectric.buildActivity(GameMainActivity.class, intent.putExtra("Mode", mode).putExtra("Level", level)).setup().get();
        view = (GameView) ((ViewGroup) a.findViewById(R.id.llSuface)).getChildAt(0);
        HostSurfaceView.holderOf(view).create();
        // The constructor blocks here, for at most the 10 s limit of await, so the hint is in
        // place before plain mode cancels and clears it.
        await(() -> a.hintManager.hintTileB != null && a.hintManager.hintTileB.superActive);
        if (plain) {
            a.hintManager.cancelHint();
            a.hintManager.clearHint();
        }
    }

    public Game(int mode, int level) {
        this(mode, level, true);
    }

    /** Empties the board, then puts kind k at cell c for each (c, k) given. */
    public Game board(int... cellKind) {
        // Every cell, the outer ring included, gets tileIndex -1, which count and the link tests
        // treat as empty.
        for (Object t : a.tiles)
            ((BoardRenderer) t).tileIndex = -1;
        // Arguments come in pairs, so the list must have even length; board(22, 3, 52, 3) puts
        // kind 3 at cells 22 and 52 and leaves every other cell empty.
        for (int i = 0; i < cellKind.length; i += 2)
            tile(cellKind[i]).tileIndex = cellKind[i + 1];
        return this;
    }

    public BoardRenderer tile(int cell) {
        return (BoardRenderer) a.tiles.get(cell);
    }

    public int count() {
        int n = 0;
        // Counts every cell whose tileIndex is not -1, so a freshly dealt 80-cell layout gives 80.
        for (Object t : a.tiles)
            n += ((BoardRenderer) t).tileIndex != -1 ? 1 : 0;
        return n;
    }

    /** A touch on the window where the cell is drawn. */
    public void touch(int action, int cell) {
        BoardRenderer t = tile(cell);
        // The event lands 4 pixels inside the cell's origin so that it hits that cell, and it goes
        // through the decor view as a real touch would.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, t.originX + 4, t.originY + 4, 0));
    }

    public void tap(int... cells) {
        for (int c : cells)
            touch(MotionEvent.ACTION_DOWN, c);
    }

    /** Waits (at most 10 s) for what the render thread or another thread does. */
    public static void await(BooleanSupplier done) {
        // 400 rounds with a 25 ms sleep give the 10 s limit, and each round first runs the
        // main-looper messages that are due so posted work can land.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(0);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // If the condition still fails after the last round, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /** Advances the main looper's clock, running the messages that fall due. */
    public static void idle(long ms) {
        // Time moves only on the looper's clock, so timers posted by the game fire as if ms had
        // passed, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void close() {
        if (a.helpOpen)
            a.hideHelp();
        a.hintManager.cancelHint();
        HostSurfaceView.holderOf(view).destroy();
    }
}
