/*
 * Narrows the pick strategy to external images of any image MIME type and to MP4 videos. It drops
 * empty files and MP4 rows whose duration is not positive; the other query parts come from the
 * parent class.
 */
package com.mivato.controller.common;

import android.net.Uri;
import android.provider.MediaStore;

public class IMMediaPickStrategy extends AbsMediaPickStrategy{
    @Override
    public Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public String getSelection() {
        // The last clause passes every non-MP4 row and asks only MP4 rows for duration>0, so
        // images need no duration.
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                + ") AND (" + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%'"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "='video/mp4')"
                + " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
                + " AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mp4'"
                + " OR (" + MediaStore.Files.FileColumns.MIME_TYPE + "='video/mp4'"
                + " AND " + MediaStore.Files.FileColumns.DURATION + ">0))";
    }
}
