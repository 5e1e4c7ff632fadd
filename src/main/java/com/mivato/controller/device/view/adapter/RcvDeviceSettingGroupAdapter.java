/*
 * Binds each settings group row by filling its nested RecyclerView with the group's items, shown
 * by a fresh item adapter. Divider lines separate the items.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;

/**
 * 设置中的大组列表
 */
public class RcvDeviceSettingGroupAdapter extends RcvSingleBaseAdapter<DeviceSettingGroupBean> {

    public RcvDeviceSettingGroupAdapter(Context context) {
        super(context, R.layout.item_rcv_device_setting_group);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceSettingGroupBean groupBean, int position) {
        RecyclerView rcvSettingItem = (RecyclerView) holder.findViewById(R.id.rcv_device_setting_item);
        // A new layout manager and item adapter are set on every bind, so a recycled row never
        // shows the previous group's items.
        rcvSettingItem.setLayoutManager(new LinearLayoutManager(getContext()));
        RcvDeviceSettingItemAdapter rcvDeviceSettingItem = new RcvDeviceSettingItemAdapter(getContext());
        rcvSettingItem.setAdapter(rcvDeviceSettingItem);
        //分割线
        if (rcvSettingItem.getItemDecorationCount() == 0) {
            rcvSettingItem.addItemDecoration(new DividerDecoration.Builder()
                    .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                    .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px32)).build());
        }

        //装载大组数据
        rcvDeviceSettingItem.setDataList(groupBean.getDeviceSettingItemBeanList());
    }
}
