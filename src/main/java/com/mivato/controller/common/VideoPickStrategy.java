/*
 * Points the pick strategy at the external video collection only.
 */
package com.mivato.controller.common;

import android.net.Uri;
import android.provider.MediaStore;

public class VideoPickStrategy extends AbsMediaPickStrategy {
    @Override
    public Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
