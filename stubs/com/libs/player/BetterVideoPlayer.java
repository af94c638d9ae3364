package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Stand-in for the BetterVideoPlayer library view: a SurfaceView played by a MediaPlayer, with an
 * ImageView over it for a border.
 */
public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener {
    private static final String TAG = "BetterVideoPlayer";
    private final ImageView overlay;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private boolean prepared;
    private boolean autoPlay;
    private boolean playWhenPrepared;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new ImageView(context);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // Opens the source and prepares it in the background; a source that cannot be opened is logged
    // and leaves the player unprepared.
    public void setSource(Uri source) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
        } else {
            reset();
        }
        try {
            player.setDataSource(getContext(), source);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot open " + source + ": " + e.getMessage());
        }
    }

    public void setBorder(Bitmap bitmap) {
        overlay.setImageBitmap(bitmap);
    }

    // A drawable or colour resource.
    public void setBorder(int resId) {
        overlay.setImageResource(resId);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (autoPlay || playWhenPrepared) {
            mp.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
        prepared = false;
        playWhenPrepared = false;
    }

    // Plays now, or once prepared.
    public void play() {
        playWhenPrepared = true;
        start();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
