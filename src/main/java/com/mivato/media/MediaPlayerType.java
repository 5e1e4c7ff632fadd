/*
 * Chooses which player implementation MediaPlayerHelper.createMediaPlayer builds.
 */
package com.mivato.media;

public enum MediaPlayerType {
    ANDROID, EXO, IJK
}
