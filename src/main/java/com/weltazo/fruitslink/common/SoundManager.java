/*
 * Runs the game's audio: three looping MediaPlayer instances for background music and a SoundPool
 * for short effects. initMusic creates the three music players together and gives each an error
 * listener that rebuilds it. Each play method resumes its player from the position its pause
 * method saved, and only when the "MusicOn" preference is true or absent. Effects are loaded once
 * under small integer keys and played through playSound, which checks the "SoundOn" preference and
 * the muted flag. playRandomMusic pauses two of the players before starting the third.
 */
package com.weltazo.fruitslink.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.weltazo.fruitslink.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundManager {
    /**
     * These public fields are also replaced by the error listeners, so any of them may be null
     * after a failed rebuild.
     */
    public MediaPlayer firstMusicPlayer;
    public MediaPlayer secondMusicPlayer;
    public MediaPlayer thirdMusicPlayer;

    public boolean muted;
    SoundPool soundPool = null;
    /**
     * Maps effect keys 0 to 6 to the sample ids returned by SoundPool.load.
     */
    Map soundIds = null;
    Context context;
    /**
     * The music stream volume is read once at construction, so later changes to the device volume
     * are not picked up.
     */
    int soundVolume;
    /**
     * Playback positions in milliseconds, saved on pause and used as the seek target on the next
     * play; each starts at 0.
     */
    private int firstMusicPosition;
    private int secondMusicPosition;
    private int thirdMusicPosition;
    public boolean musicPaused = false;
    public boolean soundPaused = false;
    public boolean gamePaused = false;

    public SoundManager(Context context) {
        // Allows up to 100 effect streams at once on the music stream.
        this.soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        this.soundIds = new HashMap();
        this.context = context;

        // SoundPool.load returns at once and decodes in the background, so an effect played right
        // after construction may not sound yet.
        initMusic();
        loadSounds();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.soundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void initMusic() {
        // Only missing players are created, so calling initMusic again leaves working players
        // alone and fills the gaps.
        if (this.firstMusicPlayer == null)
            this.firstMusicPlayer = MediaPlayer.create(this.context, R.raw.background);
        if (this.firstMusicPlayer != null) {
            this.firstMusicPlayer.setLooping(true);
            this.firstMusicPlayer.setOnErrorListener(new PrimaryMusicErrorListener(this));
        }

        if (this.secondMusicPlayer == null)
            this.secondMusicPlayer = MediaPlayer.create(this.context, R.raw.background);
        if (this.secondMusicPlayer != null) {
            this.secondMusicPlayer.setLooping(true);
            this.secondMusicPlayer.setOnErrorListener(new SecondaryMusicErrorListener(this));
        }

        if (this.thirdMusicPlayer == null)
            this.thirdMusicPlayer = MediaPlayer.create(this.context, R.raw.background);
        if (this.thirdMusicPlayer != null) {
            this.thirdMusicPlayer.setLooping(true);
            this.thirdMusicPlayer.setOnErrorListener(new TertiaryMusicErrorListener(this));
        }
    }

    private void loadSounds() {
        // Keys do not follow resource order: 0 is sound_chickbtn, 1 sound_boom, 2 sound_faile, 3
        // sound_success, 4 sound_good, 5 sound_click, 6 touch.
        this.soundIds.put(Integer.valueOf(1), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_boom, 1)));
        this.soundIds.put(Integer.valueOf(0), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_chickbtn, 1)));
        this.soundIds.put(Integer.valueOf(2), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_faile, 1)));
        this.soundIds.put(Integer.valueOf(4), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_good, 1)));
        this.soundIds.put(Integer.valueOf(3), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_success, 1)));
        this.soundIds.put(Integer.valueOf(5), Integer.valueOf(this.soundPool.load(this.context, R.raw.sound_click, 1)));
        this.soundIds.put(Integer.valueOf(6), Integer.valueOf(this.soundPool.load(this.context, R.raw.touch, 1)));
    }

    public void playFirstMusic() {
        if (this.context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getBoolean("MusicOn", true))
        {
            // initMusic creates whichever of the three players is missing.
            if (this.firstMusicPlayer == null) this.initMusic();

            // Nothing happens while the track is already playing, so repeated calls do not restart
            // it.
            if ((this.firstMusicPlayer != null) && (!this.firstMusicPlayer.isPlaying()))
            {
                this.firstMusicPlayer.seekTo(this.firstMusicPosition);
                this.firstMusicPlayer.start();
                this.firstMusicPlayer.setLooping(true);
            }
        }
    }

    public void playSound(int soundKey, int loop)
    {
        if (this.context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getBoolean("SoundOn", true)) {
            if (!this.muted)
            {
                if (this.soundPool == null)
                    return;
                // soundKey must be one of the keys loaded above, because a missing key unboxes
                // null. Volume is 0.2 times the stream volume modulo 100, so a stream volume of 3
                // gives 0.6 on both channels. loop goes straight to SoundPool, where 0 plays once
                // and -1 repeats forever.
                this.soundPool.play(((Integer) this.soundIds.get(Integer.valueOf(soundKey))).intValue(), 0.2F * (this.soundVolume % 100), 0.2F * (this.soundVolume % 100), 1, loop, 1.0F);
            }
        }
    }

    public void playSecondMusic() {
        if (this.context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getBoolean("MusicOn", true))
        {
            if (this.secondMusicPlayer == null) this.initMusic();

            // Same order as playFirstMusic: create the player if missing, then stop if it is still
            // missing or already playing.
            if ((this.secondMusicPlayer == null) || (this.secondMusicPlayer.isPlaying())) return;

            this.secondMusicPlayer.seekTo(this.secondMusicPosition);
            this.secondMusicPlayer.start();
            this.secondMusicPlayer.setLooping(true);
        }
    }

    public void playThirdMusic() {
        if (this.context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE).getBoolean("MusicOn", true))
        {
            if (this.thirdMusicPlayer == null) this.initMusic();

            if ((this.thirdMusicPlayer == null) || (this.thirdMusicPlayer.isPlaying())) return;

            this.thirdMusicPlayer.seekTo(this.thirdMusicPosition);
            this.thirdMusicPlayer.start();
            this.thirdMusicPlayer.setLooping(true);
        }
    }

    public void playRandomMusic() {
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2 with equal chance; each case pauses the other two players,
        // saving their positions, before starting the chosen one.
        switch (random.nextInt(3))
        {
            case 0:
                pauseSecondMusic();
                pauseThirdMusic();
                playFirstMusic();
                break;
            case 1:
                pauseFirstMusic();
                pauseThirdMusic();
                playSecondMusic();
                break;
            case 2:
                pauseFirstMusic();
                pauseSecondMusic();
                playThirdMusic();
        }
    }

    public void pauseFirstMusic() {
        if ((this.firstMusicPlayer != null) && (this.firstMusicPlayer.isPlaying())) {
                this.firstMusicPlayer.pause();
                // The position is read after pausing so the next play resumes exactly here; a
                // player that is not playing keeps its earlier saved position.
                this.firstMusicPosition = this.firstMusicPlayer.getCurrentPosition();
            }
    }

    public void pauseSecondMusic()
    {
        if ((this.secondMusicPlayer != null) && (this.secondMusicPlayer.isPlaying())) {
            this.secondMusicPlayer.pause();
            this.secondMusicPosition = this.secondMusicPlayer.getCurrentPosition();
        }
    }


    public void pauseThirdMusic() {
        if ((this.thirdMusicPlayer != null) && (this.thirdMusicPlayer.isPlaying())) {
            this.thirdMusicPlayer.pause();
            this.thirdMusicPosition = this.thirdMusicPlayer.getCurrentPosition();
        }
    }
    /**
     * Saves the position of each player that was playing, so a later play call resumes each track
     * from there.
     */
    public void pauseAllMusic() {
        pauseFirstMusic();
        pauseSecondMusic();
        pauseThirdMusic();
    }
}
