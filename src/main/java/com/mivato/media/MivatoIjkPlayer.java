package com.mivato.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * IMediaPlayer on ijkplayer.
 */
public class MivatoIjkPlayer extends AbsPlayer {
    private IjkMediaPlayer mIjkMediaPlayer;

    MivatoIjkPlayer(Context context) {
        super(context);
        mIjkMediaPlayer = new IjkMediaPlayer();
        mIjkMediaPlayer.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                start();
            }
        });
        mIjkMediaPlayer.setOnCompletionListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                if (mMediaPlayerListener != null) mMediaPlayerListener.onComplete();
            }
        });
        mIjkMediaPlayer.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                if (mMediaPlayerListener != null) mMediaPlayerListener.onError(new Exception("ijkplayer error " + what + "/" + extra));
                return true;
            }
        });
        mIjkMediaPlayer.setOnVideoSizeChangedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (mMediaPlayerListener != null && width > 0) mMediaPlayerListener.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mIjkMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void play(Uri uri) {
        try {
            mIjkMediaPlayer.reset();
            mIjkMediaPlayer.setDataSource(mContext, uri);
            mIjkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (mMediaPlayerListener != null) mMediaPlayerListener.onError(e);
        }
    }

    @Override
    public void start() {
        mIjkMediaPlayer.start();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStart();
    }

    @Override
    public void pause() {
        mIjkMediaPlayer.pause();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onPause();
    }

    @Override
    public void stop() {
        mIjkMediaPlayer.stop();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStop();
    }

    @Override
    public void seekTo(long position) {
        mIjkMediaPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return mIjkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mIjkMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mIjkMediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        mIjkMediaPlayer.release();
        mScheduledExecutorService.shutdownNow();
        MediaPlayerHelper.SINGLETON.getMediaPlayerStack().remove(this);
    }
}
