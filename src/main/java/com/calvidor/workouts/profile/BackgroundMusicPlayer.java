/*
 * Plays one looping background track at 40% volume through a single MediaPlayer, prepared
 * synchronously in the constructor so it can start at once. The track is a path from
 * MusicFiles.pickRandomTrack when asked for, with a bundled asset as fallback. Two static fields
 * are shared by every instance: musicEnabled gates play and the remember/restore pair, and
 * savedPosition holds what the last pauseAndRemember stored.
 */
package com.calvidor.workouts.profile;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.daltedex.business.bbase;
import com.calvidor.workouts.refactoring.presentation.helper.music.MusicFiles;

import java.io.File;
import java.io.IOException;

public class BackgroundMusicPlayer {

    private MediaPlayer player = null;
    private boolean paused = false;
    private static boolean musicEnabled = true;

    /**
     * Static, so a position saved by one instance is the one any instance seeks to in
     * resumeFromSavedPosition.
     */
    private static int savedPosition;

    public BackgroundMusicPlayer(String path, boolean initFromBBaseDir) {
        player = new MediaPlayer();
        // An IOException is logged and the player is released, leaving no player to use.
        try {
            prepareSource(path, initFromBBaseDir);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
        }
        if (player != null) {
            // 0.4f on both channels scales left and right equally; looping repeats the track until
            // pause or release.
            player.setVolume(0.4f, 0.4f);
            player.setLooping(true);
        }
    }

    private void prepareSource(String path, boolean initFromBBaseDir) throws IOException {
        // The random track is used only if its file exists; otherwise, or when initFromBBaseDir is
        // false, the default asset is loaded. prepare() then blocks until the source is ready, and
        // its IOException reaches the constructor.
        if (initFromBBaseDir) {
            String musicPath = MusicFiles.pickRandomTrack();
            File track = new File(musicPath);
            if (track.exists()) {
                player.setDataSource(musicPath);
            } else {
                loadAssetSource();
            }
        } else {
            loadAssetSource();
        }
        player.prepare();
    }

    private void loadAssetSource() throws IOException {
        // Closed in finally so the descriptor is released even when setDataSource throws.
        AssetFileDescriptor am = bbase.app().getAssets().openFd(MusicFiles.getDefaultTrackPath());
        try {
            player.setDataSource(am.getFileDescriptor(), am.getStartOffset(), am.getLength());
        } finally {
            am.close();
        }
    }


    /**
     * Does nothing while music is disabled; resume, by contrast, starts the player whatever
     * musicEnabled says.
     */
    public void play() {
        if (player != null && musicEnabled) {
            paused = false;
            player.start();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    public void resume() {
        if (player != null) {
            paused = false;
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            paused = true;
            player.pause();
        }
    }

    /**
     * Stores the position in the static savedPosition; for example, pausing at 12000 ms lets
     * resumeFromSavedPosition seek back to 12000 before starting.
     */
    public void pauseAndRemember() {
        if (player != null && musicEnabled) {
            player.pause();
            paused = true;
            savedPosition = player.getCurrentPosition();
        }
    }

    public void resumeFromSavedPosition() {
        if (player != null && musicEnabled) {
            paused = false;
            player.seekTo(savedPosition);
            player.start();
        }
    }

    public static void setMusicEnabled(boolean enable) {
        musicEnabled = enable;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public void release() {
        if (player != null) {
            // Clears paused so isPaused reads false after release.
            paused = false;
            player.release();
        }
    }
}
