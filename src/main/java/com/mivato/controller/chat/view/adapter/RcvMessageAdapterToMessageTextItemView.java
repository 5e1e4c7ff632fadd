/*
 * Renders a text message (TEXT or TEXT_AT) sent by the logged-in user. The message content is set
 * on tv_content as it is, and touches on that view go to the base class's MyGestureDetector for
 * this message and position.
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

public class RcvMessageAdapterToMessageTextItemView extends AbsRcvMessageAdapterToMessageItemView {
    public RcvMessageAdapterToMessageTextItemView(Context context) {
        super(context, R.layout.item_rcv_msg_to_msg_text);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        // Plain and at-style text share this layout; in both cases the sender must equal the
        // logged-in user's login name.
        return TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && (messageBean.getContentType() == MessageContentType.TEXT.getValue() || messageBean.getContentType() == MessageContentType.TEXT_AT.getValue());
    }

    @Override
    public void bindViewHolder(BaseViewHolder pBaseViewHolder, MessageBean pMessageBean, int pPosition) {
        super.bindViewHolder(pBaseViewHolder, pMessageBean, pPosition);
        TextView contentView = (TextView) pBaseViewHolder.findViewById(R.id.tv_content);
        final String content = pMessageBean.getContent();
        // 普通文本
        contentView.setText(content);
        final AbsRcvMessageAdapterItemView.MyGestureDetector detector = new AbsRcvMessageAdapterItemView.MyGestureDetector(getContext(),contentView,pMessageBean,pPosition);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The detector decides whether the touch is consumed. The listener is replaced on
                // each bind, so it tracks the message currently bound.
                return detector.onTouchEvent(motionEvent);
            }
        });
    }
}
