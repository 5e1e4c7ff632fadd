/*
 * Binds a voice message sent by the logged-in user. The extend JSON is parsed into a VoiceBean, a
 * dash is drawn per whole second, and the seconds are shown followed by a quote mark. Playback
 * state lives in the parent RcvMessageAdapter. Every bind asks it to stop the current voice, reads
 * its current play position to pick the icon state, and sends taps to its playVoice.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.VoiceBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

/**
 * 发出(送出)的语音消息布局
 */
public class RcvMessageAdapterToMessageVoiceItemView extends AbsRcvMessageAdapterToMessageItemView {

    public RcvMessageAdapterToMessageVoiceItemView(Context context) {
        super(context,R.layout.item_rcv_msg_to_msg_voice);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        return TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())
                && item.getContentType() == MessageContentType.VOICE.getValue();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MessageBean messageBean, final int position) {
        super.bindViewHolder(baseViewHolder, messageBean, position);

        //停止当前正在播放的语音
        ((RcvMessageAdapter)getRcvBaseAdapter()).stopPlayVoice();

        //占位 标签
        TextView tvPlaceholder = (TextView) baseViewHolder.findViewById(R.id.tv_placeholder);
        ViewGroup.LayoutParams lp = tvPlaceholder.getLayoutParams();
        // Width is forced to 0 on every bind, so no width left by an earlier bind of this recycled
        // view carries over.
        lp.width = 0;
        tvPlaceholder.setLayoutParams(lp);
        VoiceBean voiceBean = new Gson().fromJson(messageBean.getExtend(), VoiceBean.class);
        StringBuilder sb = new StringBuilder();
        // The value is divided by 1000 and truncated to whole seconds. For example, 3500 gives 3
        // dashes and 3", and anything under 1000 gives no dashes and 0".
        int soundTime = (int) (voiceBean.getTime()/1000);//语音录制时间（秒）
        for (int i = 0; i < soundTime; i++) {
            sb.append("-");
        }
        baseViewHolder.setTvText(R.id.tv_placeholder,sb);
        baseViewHolder.setTvText(R.id.tv_voice_time,soundTime+"\"");

        int currentPlay = ((RcvMessageAdapter) getRcvBaseAdapter()).getCurrentPlayPosition();
        // Only the row at the adapter's current play position gets the adapter's playing UI. Every
        // other row is reset to the static chat_iv_voice_to_3 icon, so recycled rows don't keep a
        // playing look.
        if(position == currentPlay){
            ((RcvMessageAdapter)getRcvBaseAdapter()).updateVoiceUI(baseViewHolder,false,true);
        }else{
            baseViewHolder.setIvImage(R.id.iv_voice_to,R.drawable.chat_iv_voice_to_3);
        }

        // The holder, message and position go to the adapter, which owns the player and the
        // current play position.
        baseViewHolder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RcvMessageAdapter)getRcvBaseAdapter()).playVoice(baseViewHolder,messageBean,position,false);
            }
        });
    }
}
