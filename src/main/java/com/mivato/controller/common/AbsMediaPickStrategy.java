package com.mivato.controller.common;

import android.provider.MediaStore;

import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.image.picker.IMediaStrategy;

/**
 * Pages through non-empty media of the table getUri names, newest first; subclasses choose the
 * table and may narrow the selection. page and pageSize only take effect through the LIMIT and
 * OFFSET that getOrder appends.
 */
public abstract class AbsMediaPickStrategy implements IMediaStrategy<MediaPickBean> {
    protected int page = 0;
    protected int pageSize = 52;

    @Override
    public String getSelection() {
        return MediaStore.MediaColumns.SIZE + ">0";
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Override
    public String getOrder() {
        return MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + pageSize + " OFFSET " + page * pageSize;
    }

    @Override
    public Class<MediaPickBean> getBeanClass() {
        return MediaPickBean.class;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
