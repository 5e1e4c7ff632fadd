package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;

/**
 * 设备语言搜索列表: one row per language, with the check icon on the one picked.
 */
public class RcvDeviceLanguageSearchAdapter extends RcvSingleBaseAdapter<DeviceLanguageBean> {

    public RcvDeviceLanguageSearchAdapter(Context context) {
        super(context, R.layout.item_rcv_device_search);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceLanguageBean bean, int pos) {
        holder.setTvText(R.id.tv_item_rcv_search, bean.getDictValue());
        holder.setVisibility(R.id.iv_item_rcv_search, bean.isIcon() ? View.VISIBLE : View.GONE);
    }
}
