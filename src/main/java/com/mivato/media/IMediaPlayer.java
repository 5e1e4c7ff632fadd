package com.mivato.media;

import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * A video/audio player, made by MediaPlayerHelper.createMediaPlayer; events go to the listener on the main thread.
 */
public interface IMediaPlayer {
    void setMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener);

    void setDisplay(SurfaceHolder surfaceHolder);

    /**
     * Opens the uri and starts playing once it is ready.
     */
    void play(Uri uri);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void release();
}
