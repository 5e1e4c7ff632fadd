/*
 * Renders a command message (COMMAND or COMMAND_AT content type) sent by the logged-in user. The
 * content string goes into tv_content, whose width is reset to WRAP_CONTENT. Every touch on that
 * view is passed to the base class's MyGestureDetector, built for this message and position.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

public class RcvMessageAdapterToMessageCommandItemView extends AbsRcvMessageAdapterToMessageItemView{

    public RcvMessageAdapterToMessageCommandItemView(Context context) {
        super(context,R.layout.item_rcv_msg_to_msg_command);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        return TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && (messageBean.getContentType() == MessageContentType.COMMAND.getValue() || messageBean.getContentType() == MessageContentType.COMMAND_AT.getValue());
    }

    @Override
    public void bindViewHolder(BaseViewHolder pBaseViewHolder, MessageBean pMessageBean, int pPosition) {
        super.bindViewHolder(pBaseViewHolder, pMessageBean, pPosition);
        TextView passwordView = (TextView) pBaseViewHolder.findViewById(R.id.tv_content);
        // Width is forced to WRAP_CONTENT on each bind, so the bubble sizes to its text whatever
        // width the layout or an earlier bind left.
        ViewGroup.LayoutParams layoutParams = passwordView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        passwordView.setLayoutParams(layoutParams);
        final String password = pMessageBean.getContent();
        passwordView.setText(password);
        final AbsRcvMessageAdapterItemView.MyGestureDetector detector = new AbsRcvMessageAdapterItemView.MyGestureDetector(getContext(),passwordView,pMessageBean,pPosition);
        passwordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The detector's return value decides whether the touch is consumed. A new
                // detector and listener are made on each bind, so they refer to the message
                // currently bound.
                return detector.onTouchEvent(motionEvent);
            }
        });
    }
}
