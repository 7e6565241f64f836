/*
 * Drives classic mode, level 0, through the pause popup and the help panel. Each test gets a fresh
 * Game from the field initializer and closes it in @After, so the surface and the hint are torn
 * down even when an assertion fails. The timer checks show that the bar counts down only while the
 * game is not paused, and that replay refills both the board and the bar.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class PauseAndHelpTest {
    Game g = new Game(1, 0);

    @After
    public void end() {
        g.close();
    }

    void back() {
        // Only ACTION_DOWN is sent, and each call toggles the pause popup, as the paired calls
        // below show.
        g.a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    View pause(int id) {
        return g.a.pausePopup.popupWindow.getContentView().findViewById(id);
    }

    @Test
    public void pauseButtonAndBackKeyOpenThePauseMenu() {
        // Level 0 starts the bar at 20; after 400 ms of play and then 3 s paused it reads 19, so
        // paused time is not counted.
        Game.idle(400);
        g.a.pauseButton.performClick();
        PopupWindow menu = g.a.pausePopup.popupWindow;
        assertTrue(menu.isShowing());
        Game.idle(3000);
        assertEquals(19, g.a.timeBar.total);
        // The popup's music and sound buttons write the same MusicOn and SoundOn keys and
        // drawables as the start menu.
        pause(R.id.btnmusic).performClick();
        pause(R.id.btnsound).performClick();
        assertFalse(g.a.prefs.getBoolean("MusicOn", true) || g.a.prefs.getBoolean("SoundOn", true));
        assertEquals(R.drawable.musicoff, shadowOf(pause(R.id.btnmusic).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.soundoff, shadowOf(pause(R.id.btnsound).getBackground()).getCreatedFromResId());
        pause(R.id.btnResume).performClick();
        assertFalse(menu.isShowing());
        Game.idle(1000);
        // One running second after resume takes the bar from 19 to 18.
        assertEquals(18, g.a.timeBar.total);

        back();
        assertTrue(g.a.pausePopup.popupWindow.isShowing());
        back();
        assertFalse(g.a.pausePopup.popupWindow.isShowing());
        // Closing the pause popup with back also releases the input lock.
        assertFalse(g.a.inputLocked);
        back();
        // The board is cut to two tiles just before Replay, so the refill shows: 80 tiles and a
        // bar back at 20.
        g.board(22, 1, 23, 1);
        pause(R.id.btnReplay).performClick();
        assertFalse(g.a.pausePopup.popupWindow.isShowing());
        assertEquals(80, g.count());
        assertEquals(20, g.a.timeBar.total);
        back();
        pause(R.id.btnMenu).performClick();
        assertTrue(g.a.isFinishing());
    }

    @Test
    public void helpScrollsAndClosesAndTheSlideRowToggles() {
        // The slide button toggles refresh, remind and boom between GONE and VISIBLE, and they
        // start hidden.
        View slide = g.a.findViewById(R.id.btnSlide);
        assertEquals(View.GONE, g.a.refreshButton.getVisibility());
        slide.performClick();
        for (View b : new View[] {g.a.refreshButton, g.a.remindButton, g.a.boomButton})
            assertEquals(View.VISIBLE, b.getVisibility());
        slide.performClick();
        for (View b : new View[] {g.a.refreshButton, g.a.remindButton, g.a.boomButton})
            assertEquals(View.GONE, b.getVisibility());

        // Help becomes visible once posted work runs, and it locks board input while open.
        g.a.findViewById(R.id.btnHelp).performClick();
        Game.idle(100);
        assertEquals(View.VISIBLE, g.a.findViewById(R.id.llHelp).getVisibility());
        assertTrue(g.a.inputLocked);
        // the watcher thread may still deliver the arrows for the old position: wait for the new one
        g.a.helpLeftButton.performClick();
        // The left arrow moves the scroller off 0. Afterwards only the right arrow shows, and
        // after right only the left shows, so the arrows mark which way can still move.
        assertTrue(g.a.scroller.getScrollY() > 0);
        Game.await(() -> g.a.helpLeftButton.getVisibility() == View.INVISIBLE && g.a.helpRightButton.getVisibility() == View.VISIBLE);
        g.a.helpRightButton.performClick();
        assertEquals(0, g.a.scroller.getScrollY());
        Game.await(() -> g.a.helpLeftButton.getVisibility() == View.VISIBLE && g.a.helpRightButton.getVisibility() == View.INVISIBLE);
        // Closing hides the panel and frees input again.
        g.a.findViewById(R.id.btnHelpClose).performClick();
        assertEquals(View.GONE, g.a.findViewById(R.id.llHelp).getVisibility());
        assertFalse(g.a.inputLocked);
    }
}
