package com.BelreFen.FreeVideoEditor.VideoMaker.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One MediaPlayer for the whole app. The track last played stays the current track after stop, so
 * the screen that opened the picker can read the choice.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private MediaPlayer player;
    private MusicTrack currentTrack;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /**
     * Resumes the current track when it is the one given, otherwise starts the given track from the
     * beginning. A null track (none chosen yet) plays nothing.
     */
    public void play(MusicTrack track) {
        if (track == null) {
            return;
        }
        if (player != null && isCurrentTrack(track)) {
            player.start();
            return;
        }
        release();
        currentTrack = track;
        player = new MediaPlayer();
        try {
            player.setDataSource(track.getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("MusicPlayer", "Cannot play " + track.getPath(), e);
            release();
        }
    }

    /**
     * Starts the track afresh. The list, filter and position (-1: the track's own place) tell where
     * it was picked; playback stops at its end instead of moving on down the list, since the bottom
     * bar and Apply follow the tapped track.
     */
    public void play(ArrayList<MusicTrack> queue, MusicTrack track, int filter, int position) {
        release();
        play(track);
    }

    public void pause(MusicTrack track) {
        if (player != null && isCurrentTrack(track)) {
            player.pause();
        }
    }

    /**
     * release frees the player (otherwise it is rewound, ready to play again); keepTrack keeps the
     * current track for getCurrentTrack.
     */
    public void stop(Context context, boolean release, boolean keepTrack) {
        if (player != null) {
            if (release) {
                release();
            } else {
                player.pause();
                player.seekTo(0);
            }
        }
        if (!keepTrack) {
            currentTrack = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public MusicTrack getCurrentTrack() {
        return currentTrack;
    }

    public boolean isCurrentTrack(MusicTrack track) {
        return currentTrack != null && track != null && currentTrack.getId() == track.getId();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
