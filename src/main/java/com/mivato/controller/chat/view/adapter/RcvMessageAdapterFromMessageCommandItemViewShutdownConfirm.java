package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows a "shutdown confirm" command from another user. The confirm button answers it with a quiet
 * shutdown command.
 */
public class RcvMessageAdapterFromMessageCommandItemViewShutdownConfirm extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Pids of the messages already confirmed in this list.
     */
    private final Set<Integer> mConfirmedPids = new HashSet<>();

    public RcvMessageAdapterFromMessageCommandItemViewShutdownConfirm(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_shutdown_confirm);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        //所有消息，来源者非当前用户
        return !TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                item.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("shutdown confirm",MessageBean.parseCommand(item.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        //确定键
        holder.findViewById(R.id.btn_confirm).setEnabled(!mConfirmedPids.contains(messageBean.getPid()));
        holder.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutdownSilence(messageBean);
                mConfirmedPids.add(messageBean.getPid());
                // Disabled after the first tap so one confirmation sends one command.
                v.setEnabled(false);
            }
        });
    }
    /**
     * In a chat this sends "shutdown --quiet" back to the sender. In a group chat it sends
     * "shutdown --quiet -mc <sender>" to the group, naming the sender of the message. Any other
     * type leaves the recipient null.
     */
    private void shutdownSilence(MessageBean messageBean) {
        StringBuilder commandbuilder = new StringBuilder();
        commandbuilder.append("shutdown");//指令关键字
        commandbuilder.append(" --quiet");//指令参数，静默执行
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
        //发送关机指令
        MessageBean commandMessageBean=MessageBean.createCommandMessage(toLoginName
                ,messageType,commandbuilder.toString());
        JMClient.SINGLETON.getMessageManager().sendMessage(commandMessageBean,false,null);
    }
}
