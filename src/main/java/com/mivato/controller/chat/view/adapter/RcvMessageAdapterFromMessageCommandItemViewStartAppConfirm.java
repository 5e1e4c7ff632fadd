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
 * Shows an "app run confirm" command from another user and answers it with a quiet run command for
 * the app it names.
 */
public class RcvMessageAdapterFromMessageCommandItemViewStartAppConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();

    public RcvMessageAdapterFromMessageCommandItemViewStartAppConfirm(Context context) {
        // Reuses the update-confirm layout; bindViewHolder replaces the title and the button text.
        super(context, R.layout.item_rcv_msg_from_msg_command_update_app_confirm);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        //所有消息，来源者非当前用户
        return !TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                item.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app run confirm", MessageBean.parseCommand(item.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        // Set on every bind so the shared layout reads as a start confirmation.
        holder.setTvText(R.id.tv_title,getContext().getResources().getString(R.string.chat_tv_info_for_start_confirm_text));
        holder.setTvText(R.id.tv_app_confirm,getContext().getResources().getString(R.string.chat_btn_confirm_start_text));
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        final boolean showAllInfo = showAllInfo(commandBean);
        // Only the first parameter named "r" is used, as Base64 text of one AppInfoBean in JSON.
        // Without it, the app views and the confirm listener are not set.
        for (final CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r",parameterBean.getName())){
                final AppInfoBean appInfoBean = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), AppInfoBean.class);
                ImageLoadUtil.SINGLETON.loadImage(getContext(),appInfoBean.getSmallImg(),holder.getImageView(R.id.iv_app_img));
                holder.setTvText(R.id.tv_app_name,"\""+ appInfoBean.getName() + "\"");
                holder.setTvText(R.id.tv_app_id,"(ID:"+ appInfoBean.getId() + ")");
                // Set both ways because a recycled holder may still show these rows from an
                // earlier message.
                holder.findViewById(R.id.ll_author).setVisibility(showAllInfo?View.VISIBLE:View.GONE);
                holder.findViewById(R.id.ll_introduce).setVisibility(showAllInfo?View.VISIBLE:View.GONE);
                if(showAllInfo){
                    holder.setTvText(R.id.tv_app_author,appInfoBean.getDeveloperName());
                    holder.setTvText(R.id.tv_app_introduction,appInfoBean.getIntroduction());
                }
                //确定键
                holder.findViewById(R.id.tv_app_confirm).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
                holder.setOnClickListener(R.id.tv_app_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runSilence(appInfoBean.getId(),messageBean);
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
     * Example: "app run --id 7 --quiet" goes to the sender in a chat. In a group chat, "app run
     * --id 7 --quiet -mc <sender>" goes to the group. Unlike the install command, there is no
     * trailing space here, so only one space comes before -mc.
     */
    private void runSilence(String appId,MessageBean messageBean) {
        StringBuilder commandbuilder = new StringBuilder();
        commandbuilder.append("app run");//指令关键字
        commandbuilder.append(" ");
        commandbuilder.append("--id");//指令参数，应用ID
        commandbuilder.append(" ");
        commandbuilder.append(appId);
        commandbuilder.append(" ");
        commandbuilder.append("--quiet");//指令参数，静默执行
        MessageType messageType=MessageType.getByCode(messageBean.getType());
        String toLoginName=null;
        if (messageType== MessageType.CHAT){
            toLoginName=messageBean.getFromLoginName();
        }else  if (messageType== MessageType.GROUP_CHAT){
            toLoginName=messageBean.getToLoginName();
            //当点击群消息内的机器人消息时 ，指令关键字使用其中 的消息来源者的登录名从而 让群内除了其他机器人Controller
            commandbuilder.append(" -mc");
            commandbuilder.append(" ");
            commandbuilder.append(messageBean.getFromLoginName());
        }
        //发送启动应用指令
        MessageBean commandMessageBean=MessageBean.createCommandMessage(toLoginName
                ,messageType,commandbuilder.toString());
        JMClient.SINGLETON.getMessageManager().sendMessage(commandMessageBean,false,null);
    }
}
