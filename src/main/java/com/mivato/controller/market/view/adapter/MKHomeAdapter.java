/*
 * Builds the market home list from three item views (banner, text and nested-list rows), and each
 * MKHomeBean is matched to one of them. The nested-list item view is kept in a field so refresh
 * requests can be forwarded to the inner adapter it creates for new or recommended apps.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.controller.market.bean.MKHomeBean;

/**
 * 包名：com.mivato.controller.market.view.adapter
 */
public class MKHomeAdapter extends RcvMultipleBaseAdapter<MKHomeBean> {
    /**
     * Kept so setRefreshItem can reach the inner adapters that this item view creates when it
     * binds.
     */
    private MKRcvRecycleItemView rcvRecycleItemView;

    public MKHomeAdapter(@NonNull Context context) {
        super(context);
        addItemView(new MKRcvBannerItemView(context));
        addItemView(new MKRcvTextItemView(context));
        rcvRecycleItemView = new MKRcvRecycleItemView(context);
        addItemView(rcvRecycleItemView);
    }

    /**
     * 刷新添加的列表项
     * @param type
     * @param position
     */
    public void setRefreshItem(MKHomeBean.Type type,int position){
        if (rcvRecycleItemView!=null){
            rcvRecycleItemView.setRefreshItem(type,position);
        }
    }
}
