/*
 * Shows incoming plain and @-mention text messages in a TextView. Touches are routed to a gesture
 * detector tied to the bound message and position.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

/**
 * 消息列表适配器 - 消息 - 文本
 */
public class RcvMessageAdapterFromMessageTextItemView extends AbsRcvMessageAdapterFromMessageItemView {

    public RcvMessageAdapterFromMessageTextItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_text);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // TEXT and TEXT_AT share this layout, and messages from the logged-in user are excluded.
        return !TextUtils.equals(messageBean.getFromLoginName(),JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                (messageBean.getContentType() == MessageContentType.TEXT.getValue() ||
                        messageBean.getContentType() == MessageContentType.TEXT_AT.getValue());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, final int position) {
        super.bindViewHolder(holder, messageBean, position);

        final TextView body = (TextView) holder.findViewById(R.id.tv_content);
        String content = messageBean.getContent();
        body.setText(content);
        // A new detector is created per bind with this row's message and position, so touches on a
        // reused TextView act on the current message.
        final AbsRcvMessageAdapterItemView.MyGestureDetector myGestureDetector = new AbsRcvMessageAdapterItemView.MyGestureDetector(getContext(),body, messageBean, position);
        body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The detector's return value decides whether the touch is consumed or passed on
                // to the TextView.
                return myGestureDetector.onTouchEvent(motionEvent);
            }
        });
    }
}
