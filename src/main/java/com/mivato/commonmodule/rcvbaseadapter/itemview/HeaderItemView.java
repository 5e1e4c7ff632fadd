/*
 * Header item type that claims the single adapter position stored as its key in the adapter's
 * header array; binding leaves the layout as inflated.
 */
package com.mivato.commonmodule.rcvbaseadapter.itemview;

import android.content.Context;
import android.util.SparseArray;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

public class HeaderItemView<T> extends BaseItemView<T>{
    public HeaderItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isForViewType(T item, int position) {
        RcvMultipleBaseAdapter adapter = (RcvMultipleBaseAdapter) getRcvBaseAdapter();
        SparseArray<HeaderItemView> headerItemViewSparseArray = adapter.getHeaderItemViewSparseArray();
        //header的key即其在列表中的位置
        int headerKey = headerItemViewSparseArray.keyAt(headerItemViewSparseArray.indexOfValue(this));
        return position == headerKey;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, T data, int position) {

    }
}
