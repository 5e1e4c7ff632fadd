/*
 * Enum singleton that builds a player for the chosen MediaPlayerType and records every player it
 * creates on one shared stack, with the newest on top.
 */
package com.mivato.media;

import android.content.Context;

import java.util.Stack;

public enum MediaPlayerHelper {
    SINGLETON;

    private Stack<IMediaPlayer> mMediaPlayerStack;

    MediaPlayerHelper() {
        mMediaPlayerStack = new Stack<>();
    }

    public IMediaPlayer createMediaPlayer(Context context, MediaPlayerType mediaPlayerType) {
        IMediaPlayer iMediaPlayer;
        // A null type matches no branch and ends in the IllegalArgumentException.
        if (mediaPlayerType == MediaPlayerType.ANDROID) {
            iMediaPlayer = new MivatoMediaPlayer(context);
        } else if (mediaPlayerType == MediaPlayerType.EXO) {
            iMediaPlayer = new MivatoExoPlayer(context);
        } else if (mediaPlayerType == MediaPlayerType.IJK) {
            iMediaPlayer = new MivatoIjkPlayer(context);
        } else {
            throw new IllegalArgumentException("mediaPlayerType " + mediaPlayerType + " is not support");
        }
        // The push happens only after construction succeeds, and nothing here pops, so each call
        // adds one entry.
        this.mMediaPlayerStack.push(iMediaPlayer);
        return iMediaPlayer;
    }

    /**
     * Returns the live shared stack, so any change a caller makes is seen by every later caller.
     */
    public Stack<IMediaPlayer> getMediaPlayerStack() {
        return mMediaPlayerStack;
    }
}
