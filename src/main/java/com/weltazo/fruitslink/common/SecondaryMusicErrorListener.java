/*
 * On a playback error, replaces the SoundManager's second background-music player with a newly
 * created one for the same track.
 */
package com.weltazo.fruitslink.common;

import android.media.MediaPlayer;

import com.weltazo.fruitslink.R;

import java.io.IOException;

class SecondaryMusicErrorListener implements MediaPlayer.OnErrorListener {
    SecondaryMusicErrorListener(SoundManager manager) {
        this.manager = manager;
    }

    final SoundManager manager;

    @Override
    public boolean onError(android.media.MediaPlayer player, int what, int extra) {
        // Failures while rebuilding are ignored, and the field may end up null, which
        // playSecondMusic and pauseSecondMusic check for.
        try {
            this.manager.secondMusicPlayer.release();
            this.manager.secondMusicPlayer = MediaPlayer.create(this.manager.context, R.raw.background);
            if (this.manager.secondMusicPlayer != null)
                this.manager.secondMusicPlayer.prepare();
        }
        catch (IllegalStateException ignored) {
        }
        catch (IOException ignored) {
        }
        // Returning false reports the error as unhandled, so the player then calls its completion
        // listener if one is set.
        return false;
    }
}
