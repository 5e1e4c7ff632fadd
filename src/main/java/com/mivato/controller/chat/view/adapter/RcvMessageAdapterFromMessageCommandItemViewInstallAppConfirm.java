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
 * Shows an "app install confirm" command from another user and lets this user answer it with a
 * quiet install command for the app it names.
 */
public class RcvMessageAdapterFromMessageCommandItemViewInstallAppConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();

    public RcvMessageAdapterFromMessageCommandItemViewInstallAppConfirm(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_install_app_confirm);
    }

    /**
     * Parses the message content on every call. A message matches only when it comes from someone
     * else, is a command, and has exactly this keyword.
     */
    @Override
    public boolean isForViewType(MessageBean item, int position) {
        //来源者非当前用户的安装确认指令消息
        return !TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                item.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app install confirm", MessageBean.parseCommand(item.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        final boolean showAllInfo = showAllInfo(commandBean);
        // Only the first parameter named "r" is used. If there is none, the app views and the
        // install listener are left as they were.
        for (final CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r",parameterBean.getName())){
                // The "r" value is Base64 text holding one AppInfoBean as JSON. The decoded bytes
                // become a String in the platform default charset.
                final AppInfoBean appInfoBean = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), AppInfoBean.class);
                ImageLoadUtil.SINGLETON.loadImage(getContext(),appInfoBean.getSmallImg(),holder.getImageView(R.id.iv_app_img));
                holder.setTvText(R.id.tv_app_name,"\""+ appInfoBean.getName() + "\"");
                holder.setTvText(R.id.tv_app_id,"(ID:"+ appInfoBean.getId() + ")");
                // Visibility is set both ways because a recycled holder may still show these rows
                // from an earlier message.
                holder.findViewById(R.id.ll_author).setVisibility(showAllInfo?View.VISIBLE:View.GONE);
                holder.findViewById(R.id.ll_introduce).setVisibility(showAllInfo?View.VISIBLE:View.GONE);
                if(showAllInfo){
                    holder.setTvText(R.id.tv_app_author,appInfoBean.getDeveloperName());
                    holder.setTvText(R.id.tv_app_introduction,appInfoBean.getIntroduction());
                }
                //安装键
                holder.findViewById(R.id.btn_install).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
                holder.setOnClickListener(R.id.btn_install, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installSilence(appInfoBean.getId(),messageBean);
                        mConfirmedPids.add(messageBean.getPid());
                        // Disabled after the first tap so one confirmation sends one command.
                        v.setEnabled(false);
                    }
                });
                break;
            }
        }
    }
    /**
     * Example in a chat: "app install --id 7 --quiet " is sent to the sender. In a group chat,
     * "app install --id 7 --quiet  -mc <sender>" goes to the group, with two spaces because of the
     * trailing one. Any other type leaves the recipient null.
     */
    private void installSilence(String appId,MessageBean messageBean) {
        StringBuilder commandbuilder = new StringBuilder();
        commandbuilder.append("app install");//指令关键字
        commandbuilder.append(" ");
        commandbuilder.append("--id");//指令参数，应用ID
        commandbuilder.append(" ");
        commandbuilder.append(appId);
        commandbuilder.append(" ");
        commandbuilder.append("--quiet");//指令参数，静默执行
        commandbuilder.append(" ");
        MessageType messageType=MessageType.getByCode(messageBean.getType());
        String toLoginName=null;
        if (messageType== MessageType.CHAT){
            toLoginName=messageBean.getFromLoginName();
        }else  if (messageType== MessageType.GROUP_CHAT){
            toLoginName=messageBean.getToLoginName();
            //群消息时发往群，并附带消息来源者的登录名
            commandbuilder.append(" -mc");
            commandbuilder.append(" ");
            commandbuilder.append(messageBean.getFromLoginName());
        }
        //发送安装指令
        MessageBean commandMessageBean=MessageBean.createCommandMessage(toLoginName
                ,messageType,commandbuilder.toString());
        JMClient.SINGLETON.getMessageManager().sendMessage(commandMessageBean,false,null);
    }
}
