/*
 * On a playback error, replaces the SoundManager's third background-music player with a newly
 * created one for the same track.
 */
package com.weltazo.fruitslink.common;

import android.media.MediaPlayer;

import com.weltazo.fruitslink.R;

import java.io.IOException;

class TertiaryMusicErrorListener implements MediaPlayer.OnErrorListener {
    TertiaryMusicErrorListener(SoundManager manager) {
        this.manager = manager;
    }

    final SoundManager manager;

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Failures while rebuilding are ignored, and the field may end up null, which
        // playThirdMusic and pauseThirdMusic check for.
        try {
            this.manager.thirdMusicPlayer.release();
            this.manager.thirdMusicPlayer = MediaPlayer.create(this.manager.context, R.raw.background);
            if (this.manager.thirdMusicPlayer != null)
                this.manager.thirdMusicPlayer.prepare();
        } catch (IllegalStateException ignored) {
        }
        catch (IOException ignored) {
        }
        // Returning false reports the error as unhandled, so the player then calls its completion
        // listener if one is set.
        return false;
    }
}
