/*
 * Renders an incoming "app update confirm" command as an app card whose title says whether the
 * update is forced, and sends an "app update" command when confirm is tapped. isForViewType
 * selects the row by sender, content type and keyword. bindViewHolder parses the command, decodes
 * the app details from the "r" parameter and binds confirm to updateAppSilence. A pid set shared
 * by every row this item view binds records confirmed messages, so their buttons stay disabled
 * when rebound.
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
 * @desc: 平台消息 - 命令消息上下样式 - 更新APP
 */
public class RcvMessageAdapterFromMessageCommandItemViewUpdateAppWithIdConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();
    /**
     * The title, id and optional rows are filled per row in bindViewHolder.
     */
    public RcvMessageAdapterFromMessageCommandItemViewUpdateAppWithIdConfirm(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_update_app_confirm);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // Only COMMAND messages from someone other than the logged-in user have their content
        // parsed, because the checks short-circuit.
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                messageBean.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app update confirm", MessageBean.parseCommand(messageBean.getContent()).getKeyword());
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
        Gson gson = new Gson();
        final CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        // showAllInfo in the base class decides from the command whether author and introduction
        // are shown.
        boolean isShow = showAllInfo(commandBean);
        // The first "r" parameter wins, and the break skips any later one. Without it, nothing on
        // the card is set in this bind.
        for (CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r", parameterBean.getName())) {
                // The Base64 value decodes to JSON for AppInfoBean, read with the platform default
                // charset.
                final AppInfoBean appInfoBean = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), AppInfoBean.class);
                // isForce picks the forced-update title. Otherwise the normal update title is
                // used, so the title is reset on every bind with an "r" parameter.
                holder.setTvText(R.id.tv_title, appInfoBean.isForce() ? getContext().getString(R.string.chat_tv_info_for_update_force_confirm_text) : getContext().getString(R.string.chat_tv_info_for_update_confirm_text));

                ImageLoadUtil.SINGLETON.loadImage(getContext(), appInfoBean.getSmallImg(), holder.getImageView(R.id.iv_app_img));
                holder.setTvText(R.id.tv_app_name,"\"" + appInfoBean.getName() +"\"");
                // The id is inserted through the chat_tv_info_for_id_text format resource. Its
                // placeholder must accept the id string, or String.format throws.
                holder.setTvText(R.id.tv_app_id, String.format(getContext().getResources().getString(R.string.chat_tv_info_for_id_text), appInfoBean.getId()));
                holder.findViewById(R.id.ll_author).setVisibility(isShow ? View.VISIBLE : View.GONE);
                holder.findViewById(R.id.ll_introduce).setVisibility(!isShow ? View.GONE : View.VISIBLE);
                // Texts are filled only for visible rows, so hidden rows may hold earlier values.
                if (isShow) {
                    holder.setTvText(R.id.tv_app_author, appInfoBean.getDeveloperName());
                    holder.setTvText(R.id.tv_app_introduce, appInfoBean.getIntroduction());
                }
                // The shared pid set, not the holder, decides the enabled state, so reuse of the
                // holder cannot re-enable a sent confirmation.
                holder.findViewById(R.id.tv_app_confirm).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
                holder.setOnClickListener(R.id.tv_app_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The command is sent before the pid is stored for later binds.
                        updateAppSilence(appInfoBean.getId(), messageBean);
                        mConfirmedPids.add(messageBean.getPid());
                        // Disabled after the command is sent so the same message cannot send it
                        // again.
                        v.setEnabled(false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Assembles and sends the update command. For example, id "9" in a CHAT produces "app update
     * --id 9 --quiet" to the sender. In a GROUP_CHAT from u3 it produces "app update --id 9
     * --quiet -mc u3" to the group. Other types leave teamId null.
     */
    private void updateAppSilence(String id, MessageBean messageBean) {
        StringBuilder cmd = new StringBuilder("app update");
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
