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
 * 查看未运行软件列表回复消息
 */
public class RcvMessageAdapterFromMessageCommandItemViewAppListStopped extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * This view uses the same layout as the running-list view.
     */
    public RcvMessageAdapterFromMessageCommandItemViewAppListStopped(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_installed_app_list);
    }

    /**
     * Claims only command messages from another user whose keyword is "app list stopped result".
     */
    @Override
    public boolean isForViewType(MessageBean data, int position) {
        if(!TextUtils.equals(data.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())){
            if (data.getContentType() == MessageContentType.COMMAND.getValue()){
                String keyword = MessageBean.parseCommand(data.getContent()).getKeyword();
                if (TextUtils.equals("app list stopped result", keyword)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        String who = null;
        if (messageType == MessageType.CHAT){
            who = messageBean.getFromLoginName();
        }else if (messageType == MessageType.GROUP_CHAT){
            who = messageBean.getToLoginName();
        }
        holder.setTvText(R.id.tv_app_list_title,getContext().getString(R.string.chat_tv_info_for_not_running_app_list_result_text));
        TextView tvAppListMore = holder.findViewById(R.id.tv_app_list_more);
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        boolean showAllInfo = showAllInfo(commandBean);
        RecyclerView rcvAppList = holder.findViewById(R.id.rcv_app_list);
        rcvAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        RcvAppListAdapter rcvAppListAdapter = new RcvAppListAdapter(getContext(),showAllInfo);
        rcvAppList.setAdapter(rcvAppListAdapter);
        if (rcvAppList.getItemDecorationCount() == 0) {
            rcvAppList.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px123)).build());
        }
        // These defaults apply when the reply carries no "pn" or "ps". A page holds 5 entries by
        // default.
        int pageNum = 1;
        int pageSize = 5;
        // Parameters are applied in order, so a repeated name keeps its last value. A non-numeric
        // "pn" or "ps" throws NumberFormatException.
        for(CommandBean.ParameterBean parameterBean : commandBean.getParameterList()){
            if (TextUtils.equals("r",parameterBean.getName())){
                Type type = new TypeToken<List<AppInfoBean>>(){}.getType();
                // "r" holds Base64 of a JSON array of AppInfoBean.
                List<AppInfoBean> appInfoBeans = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), type);
                rcvAppListAdapter.setDataList(appInfoBeans);
            }else if (TextUtils.equals("pn",parameterBean.getName())){
                pageNum = Integer.parseInt(parameterBean.getValue());
            }else if (TextUtils.equals("ps",parameterBean.getName())){
                pageSize = Integer.parseInt(parameterBean.getValue());
            }
        }

        // "More" is visible only when exactly 5 apps arrived. The check compares with the literal
        // 5, not pageSize.
        tvAppListMore.setVisibility(rcvAppListAdapter.getDataList().size() == 5?View.VISIBLE: View.GONE);
        rcvAppListAdapter.setOnItemClickListener(new IOnItemClickListener<AppInfoBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, AppInfoBean appInfoBean, int position) {
                // The context must be a FragmentActivity, or this cast fails.
                KeyboardUtil.hideKeyboard((FragmentActivity) getContext());
                AppDetailCommonDialog.newInstance(appInfoBean,showAllInfo,"app list stopped")
                        .show(((FragmentActivity)getContext()).getSupportFragmentManager());
            }
        });
        // The click listener can capture only effectively final locals, hence these copies.
        int finalPageNum = pageNum;
        int finalPageSize = pageSize;
        tvAppListMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage(showAllInfo,finalPageNum,finalPageSize, messageBean);
            }
        });
    }

    /**
     * Asks for the page after the one shown. For example, pn=1 and ps=5 with -l give "app list
     * stopped -l -pn 2 -ps 5". Private chats address the reply's sender. Group chats address the
     * group and append " -mc <sender>". Any other type leaves the recipient null.
     */
    private void nextPage(boolean showAllInfo, int pageNum, int pageSize,MessageBean messageBean) {
        StringBuilder content = new StringBuilder();
        content.append("app list stopped");
        if (showAllInfo){
            content.append(" -l");
        }
        content.append(" -pn ")
                .append(pageNum + 1)
                .append(" -ps ")
                .append(pageSize);
        String who = null;
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        if (messageType == MessageType.CHAT){
            who = messageBean.getFromLoginName();
        }else if (messageType == MessageType.GROUP_CHAT){
            who = messageBean.getToLoginName();
            content.append(" -mc ")
                    .append(messageBean.getFromLoginName());
        }
        JMClient.SINGLETON.getMessageManager().sendMessage(MessageBean.createCommandMessage(who, messageType, content.toString()), false, null);
    }
}
