package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;

/**
 * 设备地区搜索列表: one row per region, grouped by initial (pt), with the check icon on the one picked.
 */
public class RcvDeviceRegionSearchAdapter extends RcvSingleBaseAdapter<DeviceRegionBean.ListBean> {

    public RcvDeviceRegionSearchAdapter(Context context) {
        super(context, R.layout.item_rcv_device_search);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceRegionBean.ListBean bean, int pos) {
        holder.setTvText(R.id.tv_item_rcv_search, bean.getCn());
        holder.setVisibility(R.id.iv_item_rcv_search, bean.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * The position of the first region under this initial, or -1 when there is none (side bar).
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (section != null && section.equalsIgnoreCase(getDataList().get(i).getPt())) {
                return i;
            }
        }
        return -1;
    }
}
