/*
 * Points the pick strategy at the external image collection only.
 */
package com.mivato.controller.common;

import android.net.Uri;
import android.provider.MediaStore;

public class ImgPickStrategy extends AbsMediaPickStrategy {
    @Override
    public Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
