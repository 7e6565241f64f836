/*
 * On a playback error, replaces the SoundManager's first background-music player with a newly
 * created one for the same track.
 */
package com.weltazo.fruitslink.common;

import android.media.MediaPlayer;

import com.weltazo.fruitslink.R;

import java.io.IOException;

class PrimaryMusicErrorListener implements MediaPlayer.OnErrorListener {
    PrimaryMusicErrorListener(SoundManager manager) {
        this.manager = manager;
    }

    final SoundManager manager;

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Failures while rebuilding are ignored, and the field may end up null, which the play and
        // pause methods check for.
        try {
            this.manager.firstMusicPlayer.release();
            this.manager.firstMusicPlayer = MediaPlayer.create(this.manager.context, R.raw.background);
            if (this.manager.firstMusicPlayer != null)
                this.manager.firstMusicPlayer.prepare();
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
