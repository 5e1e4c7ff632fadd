/*
 * Shows one row per message app with its icon, name, formatted last time and an on/off switch, and
 * reports switch changes to a single listener. The switch starts checked when openSettingStatus is
 * 0 and unchecked for any other value. A toggle sends the same encoding back, 0 for on and 1 for
 * off, together with the row's package name. The listener lives in a public field set by
 * addMessageReceiveTypeListener, and while it is null a toggle changes nothing beyond the switch
 * itself.
 */
package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;

public class RcvMsgSettingAppListAdapter extends RcvSingleBaseAdapter<DeviceMessageAppBean.MessageAppItemBean> {

    public MessageReceiveTypeStatusListener listener;

    public RcvMsgSettingAppListAdapter(Context context) {
        super(context, R.layout.item_rcv_msg_setting_app_list);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final DeviceMessageAppBean.MessageAppItemBean bean, int position) {
        //设置图标
        ImageView ivAppIocn = holder.getImageView(R.id.iv_app_icon);
        ImageLoadUtil.SINGLETON.loadImage(getContext(),bean.getSmallImg(),ivAppIocn);
        //设置名字
        holder.setTvText(R.id.tv_name,bean.getAppName());
        holder.setTvText(R.id.tv_time, MivatoUtil.messageAppListConvertTime(bean.getLastTime()));
        final SwitchButton button = (SwitchButton) holder.getItemView().findViewById(R.id.sb_control);
        //0是开启，1是关闭
        if(0==bean.getOpenSettingStatus()){
            //开启
            button.setChecked(true);
        }else{
            //关闭
            button.setChecked(false);
        }
        // A new callback is attached on every bind, so a recycled row reports the package name of
        // the bean it shows now rather than the one it showed before.
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUserClick) {
                if (listener != null) {
                    // For example, turning the switch off on a row calls statusChange(1,
                    // packageName).
                    listener.statusChange(isChecked?0:1,bean.getPackageName());
                }
            }
        });
    }


    /**
     * Only one listener is held, so a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void addMessageReceiveTypeListener(MessageReceiveTypeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 消息接收状态变化回调接口
     */
    public interface MessageReceiveTypeStatusListener {
        void statusChange(int status, String packageName);
    }

}
