/*
 * Checks the start menu. The classic, puzzle and more buttons each start the expected activity.
 * The music and sound buttons each flip their own boolean in the GameInfo preferences and swap
 * their own background drawable, leaving the other alone. A second test builds SoundManager's
 * three music players and then fires an error on each while no source has media info, expecting
 * every player field to end null.
 */
package com.weltazo.fruitslink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.weltazo.fruitslink.common.SoundManager;
import com.zenvitra.fruitslink.component.LocalMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameStartActivityTest {

    /**
     * Returns the drawable resource id that the view's background was created from, so assertions
     * can compare it with R.drawable ids.
     */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuOpensTheModesAndMoreAndFlipsMusicAndSound() {
        GameStartActivity s = Robolectric.buildActivity(GameStartActivity.class).setup().get();
        s.findViewById(R.id.btnclassic).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), next.getComponent().getClassName());
        // Classic starts the game directly with Mode 1, while puzzle goes to the level grid first.
        assertEquals(1, next.getIntExtra("Mode", -1));
        s.findViewById(R.id.btnpuzzle).performClick();
        assertEquals(GameLevelActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.btnmore).performClick();
        assertEquals(LocalMoreActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // Each getBoolean default is the opposite of the value asserted, so a key that was never
        // written fails the check.
        SharedPreferences prefs = s.getSharedPreferences("GameInfo", 0);
        View music = s.findViewById(R.id.btnmusic), sound = s.findViewById(R.id.btnsound);
        assertEquals(R.drawable.musicon, background(music));
        assertEquals(R.drawable.soundon, background(sound));
        // Turning music off must leave sound's drawable at soundon: the two toggles are
        // independent.
        music.performClick();
        assertFalse(prefs.getBoolean("MusicOn", true));
        assertEquals(R.drawable.musicoff, background(music));
        assertEquals(R.drawable.soundon, background(sound));
        sound.performClick();
        assertFalse(prefs.getBoolean("SoundOn", true));
        assertEquals(R.drawable.soundoff, background(sound));
        music.performClick();
        assertTrue(prefs.getBoolean("MusicOn", false));
        assertEquals(R.drawable.musicon, background(music));
    }

    @Test
    public void musicErrorWithNoReplacementPlayerLeavesItOut() {
        // The players are constructed while every source has media info; the provider is then
        // switched to null so that no source has media info when the error listeners run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SoundManager m = new SoundManager(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // An error with what 1 and extra 0 is fired on each player in turn, and afterwards all
        // three fields are expected to be null.
        shadowOf(m.firstMusicPlayer).invokeErrorListener(1, 0);
        shadowOf(m.secondMusicPlayer).invokeErrorListener(1, 0);
        shadowOf(m.thirdMusicPlayer).invokeErrorListener(1, 0);
        assertNull(m.firstMusicPlayer);
        assertNull(m.secondMusicPlayer);
        assertNull(m.thirdMusicPlayer);
    }
}
