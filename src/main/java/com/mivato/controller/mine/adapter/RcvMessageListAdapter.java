/*
 * Binds each message list row: it formats the creation time, fills in the title and detail text,
 * and shows or hides a red dot by the item's read flag. The base adapter is given the row layout
 * in the constructor, and bindViewHolder fills that row for the item at the given position.
 */
package com.mivato.controller.mine.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.device.view.widget.RoundCornerLayout;
import com.mivato.controller.mine.bean.MessageListItemBean;
import com.mivato.controller.util.MivatoUtil;

public class RcvMessageListAdapter extends RcvSingleBaseAdapter<MessageListItemBean> {
    public RcvMessageListAdapter(Context context) {
        super(context, R.layout.item_rcv_message_list_item);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MessageListItemBean data, int position) {
        // The raw creation time goes through MivatoUtil.messageCenterConvertTime before display,
        // so the text shown depends on that helper's formatting.
        viewHolder.setTvText(R.id.tv_message_time, MivatoUtil.messageCenterConvertTime(data.getCreateTime()));
        viewHolder.setTvText(R.id.tv_message_name, data.getMsgTitle());
        viewHolder.setTvText(R.id.tv_message_desc, data.getMsgDetail());
        int isRead = data.getIsRead();
        // Only the value 1 counts as read; 0, or any other value such as 2, leaves isReadResult
        // false and the dot shown.
        boolean isReadResult = isRead == 1; // 0:未读，1：已读
        RoundCornerLayout rclRedPoint = ((RoundCornerLayout) viewHolder.getItemView().findViewById(R.id.rcl_red_point));
        // Both branches set the visibility, so a row view used again for another item never keeps
        // the dot state of the earlier item; GONE also frees the dot's space.
        if (isReadResult) {
            rclRedPoint.setVisibility(View.GONE);
        } else {
            rclRedPoint.setVisibility(View.VISIBLE);
        }
    }
}
