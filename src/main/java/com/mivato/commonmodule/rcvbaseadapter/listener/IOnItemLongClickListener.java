package com.mivato.commonmodule.rcvbaseadapter.listener;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

/**
 * 列表项长按
 */
public interface IOnItemLongClickListener<T> {
    void onItemLongClick(BaseViewHolder holder, T data, int position);
}
