/*
 * Describes one file or folder on a device for a storage view, as read from JSON by Gson: path,
 * name, size, duration, thumbnail and a checked flag. getDefaultImg picks a drawable resource for
 * the entry. A folder always gets the folder icon; any other entry gets an icon chosen by the
 * lower-cased ending of its name.
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;
import com.mivato.controller.R;

/**
 * @desc 描述: 存储管理-文件实体类
 */
public class StorageManageFileBean {

    /**
     * A fixed absolute path exposed as a constant; no code in this class reads it.
     */
    public static final String DEVICE_MANAGE_ROOT_DIRECTORY = "/storage/emulated/0";

    /**
     * 是否为文件夹
     */
    @SerializedName("isFolder")
    private boolean folder;

    /**
     * 播放时长
     */
    private long duration;

    /**
     * 绝对路径
     */
    private String path;

    /**
     * 文件原始大小
     */
    private long size;

    /**
     * 缩略图
     */
    private String thumbnail;

    /**
     * 文件名称
     */
    private String name;

    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * 默认图片
     */
    private int defaultImg;

    @Override
    public String toString() {
        return "StorageManageFileBean{" +
                "folder=" + folder +
                ", duration=" + duration +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", thumbnail='" + thumbnail + '\'' +
                ", name='" + name + '\'' +
                ", checked=" + checked +
                ", defaultImg=" + defaultImg +
                '}';
    }

    /**
     * Gson reads this flag from the key "isFolder". When it is true, getDefaultImg ignores the
     * name entirely.
     */
    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Checks the folder flag first, so a folder named "photo.jpg" still gets the folder icon. For
     * a file, the endings are tested in order (documents, images, audio, video, apk) and the first
     * match wins. For example, "Report.PDF" lowercases to "report.pdf" and gets the document icon,
     * while "clip.mkv" matches nothing and gets the "other" icon.
     */
    public int getDefaultImg() {
        if (folder) {
            return R.drawable.storage_manage_all_file_iv_img_src_folder;
        } else {
            // This requires a non-null name for any non-folder entry; a null name throws
            // NullPointerException here. Lower-casing makes the ending check ignore case.
            String fileName = name.toLowerCase();
            if (fileName.endsWith(".txt") || fileName.endsWith(".pdf") || fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls")) {
                return R.drawable.storage_manage_all_file_iv_img_src_doc;
            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".bmp") || fileName.endsWith(".gif")) {
                return R.drawable.storage_manage_all_file_iv_img_src_img;
            } else if (fileName.endsWith(".mp3") || fileName.endsWith(".wav")) {
                return R.drawable.storage_manage_all_file_iv_img_src_audio;
            } else if (fileName.endsWith(".mp4")) {
                return R.drawable.storage_manage_all_file_iv_img_src_video;
            } else if (fileName.endsWith(".apk")) {
                return R.drawable.storage_manage_all_file_iv_img_src_app;
            } else {
                return R.drawable.storage_manage_all_file_iv_img_src_other;
            }
        }
    }
}
