package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.file.EncodeUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.controller.chat.view.dialog.AppDetailCommonDialog;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.CommandBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description 显示自己的子机会议聊天室 消息--指令--应用列表 Item View
 */

public class RcvMessageAdapterFromMessageCommandItemViewAppList extends AbsRcvMessageAdapterFromMessageItemView {

    public RcvMessageAdapterFromMessageCommandItemViewAppList(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_installed_app_list);
    }

    /**
     * Matches only received COMMAND messages, not COMMAND_AT, whose command keyword is "app list
     * result".
     */
    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        //非自己发出的消息
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                messageBean.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app list result", MessageBean.parseCommand(messageBean.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MessageBean messageBean, int position) {
        super.bindViewHolder(baseViewHolder, messageBean, position);
        baseViewHolder.setTvText(R.id.tv_app_list_title, getContext().getString(R.string.chat_tv_info_for_installed_app_list_result_text));
        TextView tvMore = (TextView) baseViewHolder.findViewById(R.id.tv_app_list_more);
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        final boolean showAllInfo = showAllInfo(commandBean);
        final int pageNum, pageSize;
        RecyclerView rcvAppList = (RecyclerView) baseViewHolder.findViewById(R.id.rcv_app_list);
        rcvAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each bind builds a new inner adapter for this message's page of apps.
        final RcvAppListAdapter rcvAppListAdapter = new RcvAppListAdapter(getContext(), showAllInfo);
        rcvAppList.setAdapter(rcvAppListAdapter);
        // 复用的列表只添加一次分割线
        if (rcvAppList.getItemDecorationCount() == 0) {
            rcvAppList.addItemDecoration(new DividerDecoration.Builder()
                    .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px123)).build());
        }
        // The defaults are page 1 and page size 5 when the command lacks "pn" or "ps".
        int pageNumTmp = 1;
        int pageSizeTmp = 5;
        // "r" carries a base64 JSON list of apps, and "pn" and "ps" carry numbers. Other names are
        // ignored, and a non-numeric "pn" or "ps" makes parseInt throw.
        for (CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r", parameterBean.getName())) {
                Type type = new TypeToken<List<AppInfoBean>>() {
                }.getType();
                rcvAppListAdapter.setDataList(gson.<List<AppInfoBean>>fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), type));
            } else if (TextUtils.equals("pn", parameterBean.getName())) {
                pageNumTmp = Integer.parseInt(parameterBean.getValue());
            } else if (TextUtils.equals("ps", parameterBean.getName())) {
                pageSizeTmp = Integer.parseInt(parameterBean.getValue());
            }
        }
        // These are copied into finals so the click listener can capture them.
        pageNum = pageNumTmp;
        pageSize = pageSizeTmp;
        // The more link shows only when exactly five apps came back; this uses the literal 5, not
        // the "ps" value.
        if (rcvAppListAdapter.getDataList().size() == 5) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }
        rcvAppListAdapter.setOnItemClickListener(new IOnItemClickListener<AppInfoBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, AppInfoBean data, int position) {
                //关闭软键盘
                KeyboardUtil.hideKeyboard((FragmentActivity) getContext());
                //显示 App详情 弹窗
                AppDetailCommonDialog.newInstance(data, showAllInfo, "app list").show(((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage(showAllInfo, pageNum, pageSize, messageBean);
            }
        });
    }

    /**
     * With showAllInfo true, pageNum 2 and pageSize 5 this sends "app list -l -pn 3 -ps 5". A
     * group chat appends " -mc " with the result's sender.
     */
    private void nextPage(boolean showAllInfo, int pageNum, int pageSize, MessageBean messageBean) {
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        StringBuilder commandStr = new StringBuilder();
        commandStr.append("app list").append(showAllInfo ? " -l" : "")
                .append(" -pn ").append(pageNum + 1).append(" -ps ").append(pageSize);
        if (messageType == MessageType.GROUP_CHAT) {
            commandStr.append(" -mc ").append(messageBean.getFromLoginName());
        }
        String commandString = commandStr.toString();
        // A single chat replies to the sender of the result, and a group chat replies to the
        // group. For any other type, where stays null.
        String where = null;
        if (messageType == MessageType.CHAT) {
            where = messageBean.getFromLoginName();
        } else if (messageType == MessageType.GROUP_CHAT) {
            where = messageBean.getToLoginName();
        }
        MessageBean messageBeanRest = MessageBean.createCommandMessage(where, messageType, commandString);
        JMClient.SINGLETON.getMessageManager().sendMessage(messageBeanRest, false, null);
    }
}
