/*
 * Placeholder item type that applies only while the adapter's data list is empty, whatever item
 * and position it is asked about; binding leaves the inflated layout unchanged.
 */
package com.mivato.commonmodule.rcvbaseadapter.itemview;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

/**
 * Description: 占位布局ItemView
 */
public class EmptyItemView<T> extends BaseItemView<T> {
    public EmptyItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isForViewType(T item, int position) {
        return getRcvBaseAdapter().getDataList().size() == 0;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, T data, int position) {

    }
}
