package com.mivato.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * IMediaPlayer on Android's own MediaPlayer.
 */
public class MivatoMediaPlayer extends AbsPlayer {
    private MediaPlayer mMediaPlayer;

    MivatoMediaPlayer(Context context) {
        super(context);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaPlayerListener != null) mMediaPlayerListener.onComplete();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mMediaPlayerListener != null) mMediaPlayerListener.onError(new Exception("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mMediaPlayerListener != null && width > 0) mMediaPlayerListener.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void play(Uri uri) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (mMediaPlayerListener != null) mMediaPlayerListener.onError(e);
        }
    }

    @Override
    public void start() {
        mMediaPlayer.start();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStart();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onPause();
    }

    @Override
    public void stop() {
        if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStop();
    }

    @Override
    public void seekTo(long position) {
        mMediaPlayer.seekTo((int) position);
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
        mScheduledExecutorService.shutdownNow();
        MediaPlayerHelper.SINGLETON.getMediaPlayerStack().remove(this);
    }
}
