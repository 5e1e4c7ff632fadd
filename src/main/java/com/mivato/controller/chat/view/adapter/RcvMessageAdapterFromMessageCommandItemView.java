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

/**
 * @Description 显示自己的子机会议聊天室 消息--指令 Item View
 */
public class RcvMessageAdapterFromMessageCommandItemView extends AbsRcvMessageAdapterFromMessageItemView {
    public RcvMessageAdapterFromMessageCommandItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command);
    }

    /**
     * Matches received messages whose content type is COMMAND or COMMAND_AT.
     */
    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        //非自己发出的消息
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                (messageBean.getContentType() == MessageContentType.COMMAND.getValue() ||
                        messageBean.getContentType() == MessageContentType.COMMAND_AT.getValue());
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MessageBean messageBean, final int position) {
        super.bindViewHolder(baseViewHolder, messageBean, position);
        TextView textView = (TextView) baseViewHolder.findViewById(R.id.tv_content);
        // The width is forced to WRAP_CONTENT on every bind so the bubble fits the text, since
        // recycled rows may keep another width.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
        textView.setText(messageBean.getContent());
        //文本的手势事件处理
        final AbsRcvMessageAdapterItemView.MyGestureDetector myGestureDetector = new AbsRcvMessageAdapterItemView.MyGestureDetector(getContext(),
                textView, messageBean, position);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return myGestureDetector.onTouchEvent(event);
            }
        });
    }
}
