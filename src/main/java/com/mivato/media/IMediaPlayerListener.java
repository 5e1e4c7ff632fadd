/*
 * Callbacks through which a player reports playback state, errors, video size and completion.
 */
package com.mivato.media;

public interface IMediaPlayerListener {
    void onStart();

    void onStop();

    void onPause();

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height);

    void onComplete();
}
