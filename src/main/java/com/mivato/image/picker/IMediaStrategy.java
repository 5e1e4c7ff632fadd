package com.mivato.image.picker;

import android.net.Uri;

/**
 * 媒体查询策略: 查哪张表、筛选条件、排序(可带 LIMIT/OFFSET)以及结果 bean 的类型
 */
public interface IMediaStrategy<T> {
    Uri getUri();

    String getSelection();

    String[] getSelectionArgs();

    String getOrder();

    Class<T> getBeanClass();
}
