/*
 * Queries external images and videos, optionally limited to MIME patterns given at construction.
 * The selection and its arguments both come from one array, so the placeholders match the
 * arguments one for one.
 */
package com.mivato.controller.common;

import android.net.Uri;
import android.provider.MediaStore;

public class MimeTypePickStrategy extends AbsMediaPickStrategy {
    /**
     * Stored as passed, not copied; each entry is bound to a LIKE placeholder, so "%" acts as a
     * wildcard.
     */
    private String[] mimeTypeArr;

    public MimeTypePickStrategy(String[] mimeTypeArr) {
        this.mimeTypeArr = mimeTypeArr;
    }
    @Override
    public Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public String getSelection() {
        StringBuilder selection = new StringBuilder("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")");
        if (mimeTypeArr == null){
            return selection.toString();
        }
        // Two entries give "... AND (mime_type LIKE ? OR mime_type LIKE ?)"; an empty array skips
        // the loop and leaves only the media-type clause.
        for (int i = 0; i < mimeTypeArr.length; i++) {
            if (i == 0){
                selection.append(" AND (");
            }
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append(" LIKE ").append("?");
            if (i == mimeTypeArr.length - 1){
                selection.append(")");
            } else {
                selection.append(" OR ");
            }
        }
        return selection.toString();
    }

    @Override
    public String[] getSelectionArgs() {
        return mimeTypeArr;
    }
}
