/*
 * Renders an incoming "app uninstall confirm" command as an app card with an uninstall button, and
 * sends an "app uninstall" command when the button is tapped. isForViewType filters by sender,
 * content type and parsed keyword, and bindViewHolder decodes the app details and binds the button
 * to uninstallAppSilence. Pids of confirmed messages go into a set shared by every row this item
 * view binds, and each bind reads it to decide whether the button is enabled.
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
 * @desc: 平台消息 - 命令消息上下样式 - app卸载确认
 */
public class RcvMessageAdapterFromMessageCommandItemViewUninstallAppConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();
    /**
     * Unlike the stop and update views, the title and button texts are not set in bindViewHolder,
     * so they come from this layout.
     */
    public RcvMessageAdapterFromMessageCommandItemViewUninstallAppConfirm(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_uninstall_app_confirm);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // The sender check keeps messages sent by the logged-in user out of this incoming view.
        // The command is parsed only when the first two checks pass.
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                messageBean.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app uninstall confirm", MessageBean.parseCommand(messageBean.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        Gson gson = new Gson();
        final CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        // isShow controls the optional author and introduction rows for this card.
        boolean isShow = showAllInfo(commandBean);
        // The loop stops at the first "r" parameter. If none exists, this bind leaves the card's
        // app fields and button as they were.
        for (CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r", parameterBean.getName())) {
                // Base64-decoded JSON becomes the AppInfoBean. Its id feeds both the "(ID:…)"
                // label and the command sent on click.
                final AppInfoBean appInfoBean = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), AppInfoBean.class);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), appInfoBean.getSmallImg(), holder.getImageView(R.id.iv_app_img));
                holder.setTvText(R.id.tv_app_name,"\"" + appInfoBean.getName() +"\"");
                holder.setTvText(R.id.tv_app_id, "(ID:"+appInfoBean.getId()+")");
                holder.findViewById(R.id.ll_author).setVisibility(isShow ? View.VISIBLE : View.GONE);
                holder.findViewById(R.id.ll_introduce).setVisibility(!isShow ? View.GONE : View.VISIBLE);
                // Texts are written only when the rows are visible.
                if (isShow) {
                    holder.setTvText(R.id.tv_app_author, appInfoBean.getDeveloperName());
                    holder.setTvText(R.id.tv_app_introduction, appInfoBean.getIntroduction());
                }
                // The button is enabled unless this message's pid is already in the shared set,
                // which survives holder reuse.
                holder.findViewById(R.id.btn_uninstall).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
                holder.setOnClickListener(R.id.btn_uninstall, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pid is added after sending, so the next bind of this message
                        // disables the button too.
                        uninstallAppSilence(appInfoBean.getId(), messageBean);
                        mConfirmedPids.add(messageBean.getPid());
                        // Disabling the view after sending keeps this message from sending a second
                        // command.
                        v.setEnabled(false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds the uninstall command. For example, id "7" in a GROUP_CHAT sent by u2 yields "app
     * uninstall --id 7 --quiet -mc u2", sent to the message's to-login-name. In a CHAT it yields
     * "app uninstall --id 7 --quiet" sent to the sender.
     */
    private void uninstallAppSilence(String id, MessageBean messageBean) {
        StringBuilder cmd = new StringBuilder("app uninstall");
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
