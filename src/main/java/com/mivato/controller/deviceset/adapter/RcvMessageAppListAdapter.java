/*
 * Binds a list of message-source apps, each row showing an icon, a name, a last time and a switch,
 * and shows an empty-state view when there is no data. Flipping a row's switch is passed to one
 * registered listener as a 0/1 status plus the app's package name, and that listener decides what
 * to do with it.
 */
package com.mivato.controller.deviceset.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;

public class RcvMessageAppListAdapter extends RcvMultipleBaseAdapter<DeviceMessageAppBean.MessageAppItemBean> {

    /**
     * A single listener shared by all rows; it is public, so it can also be assigned directly.
     */
    public MessageReceiveTypeStatusListener listener;

    /**
     * Replaces any listener set before; passing null stops rows from reporting changes.
     */
    public void addMessageReceiveTypeListener(MessageReceiveTypeStatusListener listener) {
        this.listener = listener;
    }

    public RcvMessageAppListAdapter(Context context) {
        super(context);
        // Two item views are registered: the app row, and an empty-state view whose bind also sets
        // its placeholder image and text.
        addItemView(new RcvMessageAppListAdapterContentItemView(context));
        addItemView(new EmptyItemView(getContext(), R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder holder, Object o, int i) {
                super.bindViewHolder(holder, o, i);
                holder.setIvImage(R.id.iv_empty, R.drawable.message_list_no_app);
                holder.setTvText(R.id.tv_empty, getContext().getText(R.string.device_set_app_list_no_app));
            }
        });
    }


    private class RcvMessageAppListAdapterContentItemView extends BaseItemView<DeviceMessageAppBean.MessageAppItemBean> {

        public RcvMessageAppListAdapterContentItemView(Context context) {
            super(context, R.layout.item_rcv_message_app_item);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, DeviceMessageAppBean.MessageAppItemBean bean, int i) {
            //显示图标
            ImageLoadUtil.SINGLETON.loadImage(getContext(), bean.getSmallImg(), holder.getImageView(R.id.iv_app_icon));
            //显示应用名称
            holder.setTvText(R.id.tv_name, bean.getAppName());
            //显示时间
            holder.setTvText(R.id.tv_time, MivatoUtil.messageAppListConvertTime(bean.getLastTime()));
            //显示开关状态
            SwitchButton sb_control = holder.getItemView().findViewById(R.id.sb_control);
            // Status 0 (messages received) shows the switch on; any other value shows it off.
            sb_control.setChecked(bean.getOpenSettingStatus() == 0);
            // The anonymous listener captures the bean from this bind, so the package name it
            // reports belongs to the row as bound at this point.
            sb_control.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked, boolean isManual) {
                    // The listener is read when the switch changes, not at bind time, so it may be
                    // set after rows are bound. Without one, a change only flips the switch.
                    // Reports 0 (on) or 1 (off), the same encoding as getOpenSettingStatus.
                    if (listener != null)
                        listener.statusChange(isChecked ? 0 : 1, bean.getPackageName());
                }
            });
        }
    }

    /**
     * 通知消息应用列表状态变化
     */
    public interface MessageReceiveTypeStatusListener {
        /**
         * status uses the switch encoding, 0 for on and 1 for off, and packageName identifies
         * which app row changed.
         */
        void statusChange(int status, String packageName);
    }
}
