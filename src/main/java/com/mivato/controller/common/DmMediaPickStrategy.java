/*
 * Builds one page of a media query over external files: images and videos with positive width,
 * height and size, newest modification date first, with paging folded into the sort string. page
 * and pageSize are the only state; getOrder reads them on every call, so set them before the order
 * is fetched.
 */
package com.mivato.controller.common;

import android.net.Uri;
import android.provider.MediaStore;

import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.image.picker.IMediaStrategy;

public class DmMediaPickStrategy implements IMediaStrategy<DmMediaPickBean>{
    protected int page = 0;
    /**
     * Rows per page; page counts from 0.
     */
    protected int pageSize = 52;
    @Override
    public Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public String getSelection() {
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " + MediaStore.Files.FileColumns.WIDTH + ">" + 0 + " AND " + MediaStore.Files.FileColumns.HEIGHT + ">" + 0
                + " AND " + MediaStore.Files.FileColumns.SIZE + ">" + 0;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Override
    public String getOrder() {
        // Paging rides on the sort clause: page 2 with pageSize 52 gives "DESC LIMIT 52 OFFSET
        // 104", which skips the first two pages.
        return MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT " + pageSize + " OFFSET " + page * pageSize;
    }

    @Override
    public Class<DmMediaPickBean> getBeanClass() {
        return DmMediaPickBean.class;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
