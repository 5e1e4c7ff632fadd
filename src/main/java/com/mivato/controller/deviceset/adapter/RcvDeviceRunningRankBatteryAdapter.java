package com.mivato.controller.deviceset.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;

/**
 * 电池硬件耗电排行: one row per hardware part with its share of the consumption.
 */
public class RcvDeviceRunningRankBatteryAdapter extends RcvSingleBaseAdapter<DeviceBatteryInfoBean> {

    public RcvDeviceRunningRankBatteryAdapter(Context context) {
        super(context, R.layout.item_rcv_device_running_rank);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceBatteryInfoBean bean, int pos) {
        holder.setTvText(R.id.tv_item_running_rank_name, bean.getName());
        holder.setTvText(R.id.tv_item_running_rank_value, Math.round(bean.getTotalPowerMah() * 100) + "%");
    }
}
