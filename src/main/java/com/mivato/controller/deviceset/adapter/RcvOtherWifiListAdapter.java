/*
 * Shows each Wi-Fi network as a row with its SSID, a lock icon for networks that need a password,
 * and a signal icon that MivatoUtil.getWifiLevelRes picks from the network's level.
 */
package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.util.MivatoUtil;

public class RcvOtherWifiListAdapter extends RcvSingleBaseAdapter<DeviceWifiListBean.DeviceWifiBean> {

    public RcvOtherWifiListAdapter(Context context) {
        super(context, R.layout.item_rcv_other_wifi_item);
    }

    /**
     * Any nonzero type shows the lock. Type 0 makes it INVISIBLE, which keeps the icon's layout
     * space, unlike GONE.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder, final DeviceWifiListBean.DeviceWifiBean bean, int position) {
        //设置Wifi名称
        holder.setTvText(R.id.tv_wifi_name,bean.getSsid());
        //是否加密
        if (bean.getType() != 0) {
            //有密码
            holder.setVisibility(R.id.iv_has_password, View.VISIBLE);
        } else {
            //没有密码
            holder.setVisibility(R.id.iv_has_password, View.INVISIBLE);
        }
        //设置Wifi信号
        holder.setIvImage(R.id.iv_wifi_level, MivatoUtil.getWifiLevelRes(bean.getLevel()));
    }

}
