package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;

/**
 * 设备时区搜索列表: one row per time zone, with the check icon on the one picked.
 */
public class RcvDeviceZoneSearchAdapter extends RcvSingleBaseAdapter<DeviceZoneBean.ListsBean> {

    public RcvDeviceZoneSearchAdapter(Context context) {
        super(context, R.layout.item_rcv_device_search);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceZoneBean.ListsBean bean, int pos) {
        holder.setTvText(R.id.tv_item_rcv_search, bean.getCn());
        holder.setVisibility(R.id.iv_item_rcv_search, bean.isIcon() ? View.VISIBLE : View.GONE);
    }
}
