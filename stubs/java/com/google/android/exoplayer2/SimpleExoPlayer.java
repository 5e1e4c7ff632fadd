// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.SimpleExoPlayer, not served by the
// registries here), written from the app's calls only: it plays through Android's MediaPlayer,
// keeps ExoPlayer's play-when-ready model and reports to Player.Listener on the calling looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    /** ExoPlayer's C.TIME_UNSET: the duration is not known yet. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context mContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final List<Player.Listener> mListeners = new ArrayList<>();
    private boolean mPrepared;
    private boolean mPlayWhenReady;

    private SimpleExoPlayer(Context context) {
        mContext = context;
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            for (Player.Listener l : mListeners) l.onPlaybackStateChanged(STATE_READY);
            if (mPlayWhenReady) mp.start();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mPlayWhenReady = false;
            for (Player.Listener l : mListeners) l.onPlaybackStateChanged(STATE_ENDED);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(new RuntimeException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (Player.Listener l : mListeners) l.onVideoSizeChanged(new VideoSize(width, height));
        });
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(mContext);
        }
    }

    private void error(Exception e) {
        mPrepared = false;
        for (Player.Listener l : mListeners) l.onPlayerError(new PlaybackException(e.getMessage(), e));
    }

    public void addListener(Player.Listener listener) {
        mListeners.add(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    public void setMediaItem(MediaItem mediaItem) {
        mPrepared = false;
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(mContext, mediaItem.uri);
        } catch (Exception e) {
            error(e);
        }
    }

    public void prepare() {
        try {
            for (Player.Listener l : mListeners) l.onPlaybackStateChanged(STATE_BUFFERING);
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            error(e);
        }
    }

    public void play() {
        mPlayWhenReady = true;
        if (mPrepared) mMediaPlayer.start();
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared) mMediaPlayer.pause();
    }

    public void stop() {
        mPlayWhenReady = false;
        if (mPrepared) mMediaPlayer.stop();
        mPrepared = false;
    }

    public void seekTo(long positionMs) {
        if (mPrepared) mMediaPlayer.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : TIME_UNSET;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void release() {
        mPrepared = false;
        mListeners.clear();
        mMediaPlayer.release();
    }
}
