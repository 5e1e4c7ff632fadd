/*
 * Item view for the market home list that claims rows whose MKHomeBean type is TEXT and shows that
 * bean's text in one TextView.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKHomeBean;

public class MKRcvTextItemView extends BaseItemView<MKHomeBean> {

    public MKRcvTextItemView(Context context) {
        super(context, R.layout.item_rcv_market_home_text);
    }

    @Override
    public boolean isForViewType(MKHomeBean item, int position) {
        // Returning true only for TEXT leaves every other row type to other item views.
        return item.getType() == MKHomeBean.Type.TEXT;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MKHomeBean item, int position) {
        holder.setTvText(R.id.tv_mk_home_text, item.getText());
    }
}
