package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.util.DataUtil;
import com.mivato.image.ImageLoadUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 设备运行排行: one row per process, with the value the list is ranked by. flag: "1" CPU (%), "2" memory
 * (bytes), "3" processes (PID), "4" WLAN traffic (bytes), "5" battery (share of the whole).
 */
public class RcvDeviceRunningRankAdapter extends RcvSingleBaseAdapter<DeviceProcessRankBean> {
    private String mFlag;

    public RcvDeviceRunningRankAdapter(Context context) {
        super(context, R.layout.item_rcv_device_running_rank);
    }

    public void setDataList(List<DeviceProcessRankBean> data, String flag) {
        mFlag = flag;
        setDataList(data);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceProcessRankBean bean, int pos) {
        ImageLoadUtil.SINGLETON.loadImage(getContext(), bean.getSmallIcon(), holder.getImageView(R.id.iv_item_running_rank_name));
        holder.setTvText(R.id.tv_item_running_rank_name, TextUtils.isEmpty(bean.getTaskName()) ? bean.getProcessName() : bean.getTaskName());
        String value;
        if ("1".equals(mFlag)) {
            value = new BigDecimal(bean.getCpuUsage()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "%";
        } else if ("2".equals(mFlag)) {
            value = DataUtil.byteTransferMachine(bean.getMemUsage());
        } else if ("3".equals(mFlag)) {
            value = "PID " + bean.getPid();
        } else if ("4".equals(mFlag)) {
            value = DataUtil.byteTransferMachine((float) bean.getTrafficTotalBytes());
        } else {
            value = Math.round(bean.getBatteryUsage() * 100) + "%";
        }
        holder.setTvText(R.id.tv_item_running_rank_value, value);
    }
}
