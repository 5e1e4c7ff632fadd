/*
 * Shows the fixed "not supported" string in the text layout for a message from anyone other than
 * the logged-in user. The match ignores content type and accepts every incoming message. It
 * therefore only works as a fallback if more specific incoming item views are checked first.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;

/**
 * 收到的默认消息布局
 */
public class RcvMsgAdapterFromMsgDefaultItemView extends AbsRcvMessageAdapterFromMessageItemView {

    public RcvMsgAdapterFromMsgDefaultItemView(Context context) {
        super(context,R.layout.item_rcv_msg_from_msg_text);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        // TextUtils.equals also counts two null login names as equal, so a null sender only
        // matches here when the current user's name is non-null.
        return !TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName());
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MessageBean item, int position) {
        super.bindViewHolder(baseViewHolder, item, position);
        TextView contentTextView = (TextView) baseViewHolder.findViewById(R.id.tv_content);
        contentTextView.setText(getContext().getString(R.string.chat_tv_content_text_nonsupport));
    }
}
