package com.mivato.controller.device.bean;

import java.io.Serializable;

/**
 * 发送到设备的媒体文件. data, mimeType, duration and size are filled by MediaPicker from the
 * MediaStore columns _data, mime_type, duration and _size.
 */
public class DmMediaPickBean implements Serializable {
    private String data;
    private String path;
    private String mimeType;
    private long duration;
    private long size;
    private boolean select;
    private int base64Size;

    public String getData() {
        return data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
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

    public void setBase64Size(int base64Size) {
        this.base64Size = base64Size;
    }
}
