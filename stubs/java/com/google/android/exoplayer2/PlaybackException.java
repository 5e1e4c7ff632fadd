// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): a playback failure.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
