package com.mivato.controller.mine.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.mine.bean.MineMessageTypeBean;

/**
 * 消息类型列表：类型名与未读数（无未读时隐藏）
 */
public class RcvMessageTypeListAdapter extends RcvSingleBaseAdapter<MineMessageTypeBean> {
    public RcvMessageTypeListAdapter(Context context) {
        super(context, R.layout.item_rcv_message_type_list);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MineMessageTypeBean data, int position) {
        viewHolder.setTvText(R.id.tv_message_type_name, data.getMsgTitle());
        viewHolder.setTvText(R.id.tv_message_type_unread, String.valueOf(data.getUnreadNum()));
        viewHolder.setVisibility(R.id.tv_message_type_unread, data.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
