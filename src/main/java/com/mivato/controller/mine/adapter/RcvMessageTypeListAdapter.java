package com.mivato.controller.mine.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.mine.bean.MineMessageTypeBean;

/**
 * 消息中心的一种消息：标题与未读条数（无未读时不显示条数）
 */
public class RcvMessageTypeListAdapter extends RcvSingleBaseAdapter<MineMessageTypeBean> {
    public RcvMessageTypeListAdapter(Context context) {
        super(context, R.layout.item_rcv_message_type_list_item);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MineMessageTypeBean data, int pos) {
        holder.setTvText(R.id.tv_message_type_title, data.getMsgTitle());
        holder.setTvText(R.id.tv_message_type_unread, String.valueOf(data.getUnreadNum()));
        holder.setVisibility(R.id.tv_message_type_unread, data.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
