/*
 * Renders a voice message from another user. Binding parses a VoiceBean from the extend JSON,
 * widens the bubble with one space per whole second, and shows the duration and an unread dot.
 * Playback state and playing are handed to RcvMessageAdapter, reached by casting the owning
 * adapter, so that adapter must be an RcvMessageAdapter.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.VoiceBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

public class RcvMessageAdapterFromMessageVoiceItemView extends AbsRcvMessageAdapterFromMessageItemView {
    public RcvMessageAdapterFromMessageVoiceItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_voice);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && messageBean.getContentType() == MessageContentType.VOICE.getValue();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MessageBean messageBean, final int position) {


        // Shared row parts are bound by the base class before the voice-specific views.
        super.bindViewHolder(baseViewHolder, messageBean, position);
        String msgVoiceExtend = messageBean.getExtend();
        Gson gson = new Gson();
        final VoiceBean voiceBean = gson.fromJson(msgVoiceExtend, VoiceBean.class);
        StringBuilder stringBuilder = new StringBuilder();
        // 秒数
        int seconds = (int) (voiceBean.getTime() / 1000L);
        for (int i = 0; i < seconds; i++) {
            stringBuilder.append(" ");
        }
        // 设置tv_placeholder，实现占位，然后设置tvVoiceTime动态改变长度
        baseViewHolder.setTvText(R.id.tv_placeholder, stringBuilder);
        baseViewHolder.setTvText(R.id.tv_voice_time, seconds + "\"");

        // 0 means unread and shows the dot; 1 means read and hides it.
        if (voiceBean.getUnread() == 0) {
            // 语音未读：显示红色圆点
            baseViewHolder.setVisibility(R.id.iv_voice_unread, View.VISIBLE);
        } else if (voiceBean.getUnread() == 1) {
            // 语音已读：不显示
            baseViewHolder.setVisibility(R.id.iv_voice_unread, View.GONE);
        }

        // 如果当前位置是播放中的位置，正在播放语音
        if (position == ((RcvMessageAdapter) getRcvBaseAdapter()).getCurrentPlayPosition()) {
            ((RcvMessageAdapter) getRcvBaseAdapter()).updateVoiceUI(baseViewHolder, true, true);
        } else {
            // Resets the icon to its static frame, since a recycled holder may still show the
            // playing state of another row.
            baseViewHolder.setIvImage(R.id.iv_voice_from, R.drawable.chat_iv_voice_from_3);
        }

        // 区域一内容的点击事件
        baseViewHolder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            // Passes this bind's holder, message and position, with true as the last argument to
            // mark the call as coming from a tap.
            @Override
            public void onClick(View v) {    // 播放音频
                // 标志：是否是点击
                ((RcvMessageAdapter) getRcvBaseAdapter()).playVoice(baseViewHolder, messageBean, position, true);
            }
        });
    }
}
