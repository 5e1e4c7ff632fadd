package com.mivato.commonmodule.rcvbaseadapter.listener;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

/**
 * 列表项点击
 */
public interface IOnItemClickListener<T> {
    void onItemClick(BaseViewHolder holder, T data, int position);
}
