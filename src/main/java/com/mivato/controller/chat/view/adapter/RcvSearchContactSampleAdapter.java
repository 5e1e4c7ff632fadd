/*
 * Multi-type adapter for contact search results. It registers two item views: a contact row and an
 * empty-state view.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedUserDetailBean;

public class RcvSearchContactSampleAdapter extends RcvMultipleBaseAdapter<SortedUserDetailBean> {
    public RcvSearchContactSampleAdapter(Context context) {
        super(context);
        addItemView(new RcvSearchContactSampleItemView(getContext()));
        // The empty view runs its default binding first, then replaces the image and text with
        // search-specific ones.
        addItemView(new EmptyItemView(getContext(), R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder holder, Object o, int position) {
                super.bindViewHolder(holder, o, position);
                holder.setIvImage(R.id.iv_empty, R.drawable.search_iv_empty_src);
                holder.setTvText(R.id.tv_empty, getContext().getText(R.string.search_tv_empty_text));
            }
        });
    }
}
