/*
 * Footer item type that claims exactly one adapter position, counted back from the end of the
 * adapter's item count.
 */
package com.mivato.commonmodule.rcvbaseadapter.itemview;

import android.content.Context;
import android.util.SparseArray;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

public class FooterItemView<T> extends BaseItemView<T>{
    public FooterItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isForViewType(T item, int position) {
        RcvMultipleBaseAdapter adapter = (RcvMultipleBaseAdapter) getRcvBaseAdapter();
        SparseArray<FooterItemView> footerItemViewSparseArray = adapter.getFooterItemViewSparseArray();
        //footer的key为其距列表末尾的偏移
        int footerKey = footerItemViewSparseArray.keyAt(footerItemViewSparseArray.indexOfValue(this));
        return position == (getRcvBaseAdapter().getItemCount() - 1 - footerKey);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, T data, int position) {

    }
}
