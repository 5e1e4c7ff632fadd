package com.mivato.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * IMediaPlayer on ExoPlayer.
 */
public class MivatoExoPlayer extends AbsPlayer {
    private SimpleExoPlayer mExoPlayer;

    MivatoExoPlayer(Context context) {
        super(context);
        mExoPlayer = new SimpleExoPlayer.Builder(context).build();
        mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED && mMediaPlayerListener != null) mMediaPlayerListener.onComplete();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (mMediaPlayerListener != null) mMediaPlayerListener.onError(error);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (mMediaPlayerListener != null && videoSize.width > 0) mMediaPlayerListener.onVideoSizeChanged(videoSize.width, videoSize.height);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mExoPlayer.setVideoSurfaceHolder(surfaceHolder);
    }

    @Override
    public void play(Uri uri) {
        mExoPlayer.setMediaItem(MediaItem.fromUri(uri));
        mExoPlayer.prepare();
        start();
    }

    @Override
    public void start() {
        mExoPlayer.play();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStart();
    }

    @Override
    public void pause() {
        mExoPlayer.pause();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onPause();
    }

    @Override
    public void stop() {
        mExoPlayer.stop();
        if (mMediaPlayerListener != null) mMediaPlayerListener.onStop();
    }

    @Override
    public void seekTo(long position) {
        mExoPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mExoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mExoPlayer.isPlaying();
    }

    @Override
    public void release() {
        mExoPlayer.release();
        mScheduledExecutorService.shutdownNow();
        MediaPlayerHelper.SINGLETON.getMediaPlayerStack().remove(this);
    }
}
