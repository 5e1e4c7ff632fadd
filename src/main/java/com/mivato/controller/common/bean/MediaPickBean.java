package com.mivato.controller.common.bean;

import android.provider.MediaStore;

import com.mivato.controller.device.enums.MediaType;

import java.io.Serializable;

/**
 * 手机上的媒体文件. data, mimeType, mediaType, duration and size are filled by MediaPicker from the
 * MediaStore columns _data, mime_type, media_type, duration, _size and _display_name.
 */
public class MediaPickBean implements Serializable {
    private String data;
    private String path;
    private String mimeType;
    private int mediaType;
    private long duration;
    private long size;
    private boolean select;
    private String base64;
    private String displayName;

    public String getData() {
        return data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The images and videos tables may lack media_type, so the mime type decides too.
     */
    public MediaType getMediaType() {
        boolean video = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                || (mimeType != null && mimeType.startsWith("video/"));
        return video ? MediaType.VIDEO : MediaType.IMG;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getDisplayName() {
        return displayName;
    }
}
