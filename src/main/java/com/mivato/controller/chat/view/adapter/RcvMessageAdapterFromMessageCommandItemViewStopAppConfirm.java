/*
 * Renders an incoming command message whose keyword is "app stop confirm" as a card asking the
 * user to confirm stopping an app, and sends an "app stop" command back when the user taps
 * confirm. isForViewType picks the row, and bindViewHolder parses the same command again, decodes
 * the app details and wires the confirm button to stopAppSilence. mConfirmedPids is shared by
 * every row this item view binds. Each bind reads it to set the button state, and each click adds
 * to it, so a reused holder cannot re-enable a confirmation already sent.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.util.file.EncodeUtil;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.CommandBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.HashSet;
import java.util.Set;

/**
 * @desc: 平台消息 - 命令消息上下样式 - 停用确认
 */
public class RcvMessageAdapterFromMessageCommandItemViewStopAppConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();
    /**
     * Title and button texts are set per row in bindViewHolder rather than taken from this layout.
     */
    public RcvMessageAdapterFromMessageCommandItemViewStopAppConfirm(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_update_app_confirm);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // The checks short-circuit left to right, so the content is parsed as a command only for
        // COMMAND messages that the logged-in user did not send.
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                messageBean.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app stop confirm", MessageBean.parseCommand(messageBean.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        String teamId = null;
        if (messageType == MessageType.CHAT) {
            teamId = messageBean.getFromLoginName();
        } else if (messageType == MessageType.GROUP_CHAT) {
            teamId = messageBean.getToLoginName();
        }
        // Both texts are rewritten on every bind because the holder may come from another row.
        holder.setTvText(R.id.tv_title, getContext().getResources().getString(R.string.chat_tv_info_for_stop_confirm_text));
        holder.setTvText(R.id.tv_app_confirm, getContext().getResources().getString(R.string.chat_btn_confirm_stop_text));
        Gson gson = new Gson();
        final CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        // showAllInfo, from the base class, decides from the parsed command whether the author and
        // introduction rows appear.
        boolean isShow = showAllInfo(commandBean);
        // Only the first parameter named "r" is bound, because the loop breaks after it. With no
        // such parameter the app fields and button are left untouched in this bind.
        for (CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r", parameterBean.getName())) {
                // The value is Base64 text whose decoded bytes are JSON for AppInfoBean, turned
                // into a String with the platform default charset. For example, decoded
                // {"id":"42","name":"Notes"} shows as "Notes" and (ID:42).
                final AppInfoBean appInfoBean = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), AppInfoBean.class);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), appInfoBean.getSmallImg(), holder.getImageView(R.id.iv_app_img));
                holder.setTvText(R.id.tv_app_name,"\"" + appInfoBean.getName() +"\"");
                holder.setTvText(R.id.tv_app_id, "(ID:"+appInfoBean.getId()+")");
                // Author and introduction rows toggle together. Their texts are filled only when
                // shown, so hidden rows may keep earlier text.
                holder.findViewById(R.id.ll_author).setVisibility(isShow ? View.VISIBLE : View.GONE);
                holder.findViewById(R.id.ll_introduce).setVisibility(!isShow ? View.GONE : View.VISIBLE);
                if (isShow) {
                    holder.setTvText(R.id.tv_app_author, appInfoBean.getDeveloperName());
                    holder.setTvText(R.id.tv_app_introduction, appInfoBean.getIntroduction());
                }
                // The enabled state comes from the shared pid set, not from the holder, so a
                // confirmed message stays disabled after rebinding.
                holder.findViewById(R.id.tv_app_confirm).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
                holder.setOnClickListener(R.id.tv_app_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The command is sent first, then the pid is recorded, which is what later
                        // binds check.
                        stopAppSilence(appInfoBean.getId(), messageBean);
                        mConfirmedPids.add(messageBean.getPid());
                        // Disabled after sending so this message cannot send the command a second
                        // time.
                        v.setEnabled(false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds and sends the stop command. For example, id "42" in a CHAT gives "app stop --id 42
     * --quiet" addressed to the sender. In a GROUP_CHAT from u1 it gives "app stop --id 42 --quiet
     * -mc u1" addressed to the group. For other types teamId stays null and no -mc is added.
     */
    private void stopAppSilence(String id, MessageBean messageBean) {
        StringBuilder cmd = new StringBuilder("app stop");
        cmd.append(" --id ").append(id).append(" --quiet");
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        String teamId = null;
        if (messageType == MessageType.CHAT) {
            teamId = messageBean.getFromLoginName();
        } else if (messageType == MessageType.GROUP_CHAT) {
            teamId = messageBean.getToLoginName();
            cmd.append(" -mc ").append(messageBean.getFromLoginName());
        }
        String command = cmd.toString();
        MessageBean commandMessageBean = MessageBean.createCommandMessage(teamId, messageType, command);
        JMClient.SINGLETON.getMessageManager().sendMessage(commandMessageBean, false, null);
    }
}
