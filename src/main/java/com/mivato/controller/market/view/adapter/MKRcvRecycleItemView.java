/*
 * Renders home rows of type NEW or RECOMMEND as a nested RecyclerView. NEW gets a vertical list
 * backed by MKHomeNewAdapter, and RECOMMEND gets a horizontal one backed by
 * MKHomeRecommendAdapter. Each bind creates a fresh inner adapter and stores it in a field, so
 * setRefreshItem reaches the adapter from the latest bind of that type and tells it which position
 * changed.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKHomeBean;

import java.util.List;

public class MKRcvRecycleItemView extends BaseItemView<MKHomeBean> {
    /**
     * Inner adapters from the latest bind of each type; each stays null until a row of that type
     * is first bound.
     */
    private MKHomeRecommendAdapter mRecommendAdapter;
    private MKHomeNewAdapter mNewAdapter;

    public MKRcvRecycleItemView(@NonNull Context context) {
        super(context, R.layout.item_rcv_market_home_recycler);
    }

    @Override
    public boolean isForViewType(MKHomeBean item, int position) {
        return item.getType() == MKHomeBean.Type.NEW || item.getType() == MKHomeBean.Type.RECOMMEND;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, MKHomeBean item, int position) {
        List<MKAppBean> appBeans = item.getAppBeans();
        RecyclerView rvList = holder.findViewById(R.id.rcv_mk_home_list);
        // The layout manager is set on every bind because a reused holder may previously have
        // shown the other type with the other orientation.
        if (item.getType() == MKHomeBean.Type.NEW) {
            rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mNewAdapter = new MKHomeNewAdapter(getContext());
            rvList.setAdapter(mNewAdapter);
            mNewAdapter.setDataList(appBeans);
        } else if (item.getType() == MKHomeBean.Type.RECOMMEND) {
            rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecommendAdapter = new MKHomeRecommendAdapter(getContext());
            rvList.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setDataList(appBeans);
        }
    }

    /**
     * The position is an index inside the inner list, not the home list; before any bind of the
     * given type, the call does nothing.
     */
    public void setRefreshItem(MKHomeBean.Type type, int position) {
        if (type == MKHomeBean.Type.NEW) {
            if (mNewAdapter != null)
                mNewAdapter.notifyItemChanged(position);
        } else if (type == MKHomeBean.Type.RECOMMEND) {
            if (mRecommendAdapter != null)
                mRecommendAdapter.notifyItemChanged(position);

        }
    }

}
