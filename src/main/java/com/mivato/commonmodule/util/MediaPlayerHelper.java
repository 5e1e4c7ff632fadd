package com.mivato.commonmodule.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.mivato.networkmodule.util.ServerAddress;

/**
 * 音频播放: one sound at a time; a new playMusic stops the previous one without a callback.
 * Playback is driven from the main thread, so callbacks arrive there.
 */
public enum MediaPlayerHelper {
    SINGLETON;

    private static final int PROGRESS_INTERVAL = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private IOnMediaPlayerListener mListener;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer == null || mListener == null) {
                return;
            }
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            int positionSec = position / 1000;
            int durationSec = duration / 1000;
            mListener.onProgress(position, duration, duration - position,
                    positionSec / 3600, positionSec / 60 % 60, positionSec % 60, durationSec / 60, durationSec % 60);
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * @param path local path or http(s) url
     */
    public void playMusic(String path, IOnMediaPlayerListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> playMusic(path, listener));
            return;
        }
        stop();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mListener = listener;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                mp.start();
                if (mListener != null) {
                    mListener.onStart(mp.getDuration());
                }
                mHandler.post(mProgressRunnable);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp == mMediaPlayer && mListener != null) {
                    mListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(mp, false);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(mp, true);
                return true;
            }
        });
        try {
            player.setDataSource(ServerAddress.url(path));
            player.prepareAsync();
        } catch (Exception e) {
            finish(player, true);
        }
    }

    public void stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::stop);
            return;
        }
        mHandler.removeCallbacks(mProgressRunnable);
        mListener = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void finish(MediaPlayer mp, boolean error) {
        if (mp != mMediaPlayer) {
            mp.release();
            return;
        }
        IOnMediaPlayerListener listener = mListener;
        stop();
        if (listener != null) {
            if (error) {
                listener.onError();
            } else {
                listener.onComplete();
            }
        }
    }

    public interface IOnMediaPlayerListener {
        void onStart(int duration);

        void onBufferingUpdate(int percent);

        void onError();

        void onComplete();

        /**
         * Times in ms; the split fields are the position as h, min, s and the duration as min, s.
         */
        void onProgress(int currentPosition, int totalDuration, int leftTime, int startHour, int startMin, int startSec, int endMin, int endSec);
    }
}
