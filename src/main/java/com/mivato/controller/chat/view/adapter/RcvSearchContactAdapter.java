/*
 * Adapter for contact search results. It registers RcvSearchContactItemView for results and an
 * empty view showing the search empty image and text. Unlike the other list adapters here, the
 * content view is registered before the empty view.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;

public class RcvSearchContactAdapter extends RcvMultipleBaseAdapter<MivatoUserBean> {
    public RcvSearchContactAdapter(Context context) {
        super(context);
        addItemView(new RcvSearchContactItemView(getContext()));
        // The empty view sets iv_empty and tv_empty on every bind, after the base class bind.
        addItemView(new EmptyItemView(getContext(), R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object object, int position) {
                super.bindViewHolder(baseViewHolder, object, position);
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.search_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.search_tv_empty_text));
            }
        });
    }
}
