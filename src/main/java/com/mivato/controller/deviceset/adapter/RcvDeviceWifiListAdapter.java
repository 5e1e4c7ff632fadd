package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.deviceset.view.fragment.NetworkOperateFragment;
import com.mivato.controller.util.MivatoUtil;

/**
 * 设备已保存的wifi列表: name, signal level, lock icon, "connecting" tip, and an info button that opens
 * the network's page (delete).
 */
public class RcvDeviceWifiListAdapter extends RcvSingleBaseAdapter<DeviceWifiListBean.DeviceWifiBean> {

    public RcvDeviceWifiListAdapter(Context context) {
        super(context, R.layout.item_rcv_wifi_list_item);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final DeviceWifiListBean.DeviceWifiBean bean, int pos) {
        holder.setTvText(R.id.tv_wifi_name, bean.getSsid());
        holder.setVisibility(R.id.iv_has_password, bean.getType() != 0 ? View.VISIBLE : View.INVISIBLE);
        holder.setIvImage(R.id.iv_wifi_level, MivatoUtil.getWifiLevelRes(bean.getLevel()));
        holder.setVisibility(R.id.tv_connecting_tip, bean.isConnecting() ? View.VISIBLE : View.GONE);
        holder.setOnClickListener(R.id.tv_wifi_info, new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                NetworkOperateFragment.start(getContext(), bean.getNetWorkId(), bean.getSsid());
            }
        });
    }
}
