package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
 * 查看可更新软件列表回复消息
 */
public class RcvMessageAdapterFromMessageCommandItemViewAppListRenewable extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * Id of the app picked by the most recent selection change in the row whose update button was
     * clicked, loaded from that button's tag. It is an empty string after a deselect and null before
     * any selection. sendUpdateCommand sends whatever it holds at click time.
     */
    private String mSelectedId;

    public RcvMessageAdapterFromMessageCommandItemViewAppListRenewable(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_renewable_app_list);
    }

    /**
     * Claims only command messages sent by someone other than the logged-in user whose keyword is
     * "app list renewable result".
     */
    @Override
    public boolean isForViewType(MessageBean data, int position) {
        if(!TextUtils.equals(data.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())){
            if (data.getContentType() == MessageContentType.COMMAND.getValue()){
                String keyword = MessageBean.parseCommand(data.getContent()).getKeyword();
                if (TextUtils.equals("app list renewable result", keyword)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        holder.setTvText(R.id.tv_app_list_title,getContext().getString(R.string.chat_tv_info_for_renewable_app_list_result_text));
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        boolean showAllInfo = showAllInfo(commandBean);
        RecyclerView rcvAppList = holder.findViewById(R.id.rcv_app_list);
        rcvAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        RcvAppListRenewableAdapter rcvAppListRenewableAdapter = new RcvAppListRenewableAdapter(getContext(),showAllInfo);
        rcvAppList.setAdapter(rcvAppListRenewableAdapter);
        if (rcvAppList.getItemDecorationCount() == 0) {
            rcvAppList.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px72)).build());
        }
        // These defaults apply when the reply carries no "pn" or "ps" parameter. A renewable page
        // holds 3 entries by default.
        int pageNum = 1;
        int pageSize = 3;
        // Parameters are applied in list order, so a repeated name keeps its last value. A
        // non-numeric "pn" or "ps" throws NumberFormatException.
        for(CommandBean.ParameterBean parameterBean : commandBean.getParameterList()){
            if (TextUtils.equals("r",parameterBean.getName())){
                Type type = new TypeToken<List<AppInfoBean>>(){}.getType();
                // "r" carries the page as Base64 of a JSON array of AppInfoBean.
                List<AppInfoBean> appInfoBeans = gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), type);
                rcvAppListRenewableAdapter.setDataList(appInfoBeans);
            }else if (TextUtils.equals("pn",parameterBean.getName())){
                pageNum = Integer.parseInt(parameterBean.getValue());
            }else if (TextUtils.equals("ps",parameterBean.getName())){
                pageSize = Integer.parseInt(parameterBean.getValue());
            }
        }

        Button btnUpdate = holder.findViewById(R.id.btn_update);
        btnUpdate.setTag(null);
        btnUpdate.setEnabled(false);
        rcvAppListRenewableAdapter.setOnItemSelectStatusChangeListener(new RcvAppListRenewableAdapter.onItemSelectStatusChangeListener() {
            @Override
            public void onItemSelectStatusChange(AppInfoBean item) {
                updateData(item,btnUpdate);
            }
        });
        rcvAppListRenewableAdapter.setOnItemClickListener(new IOnItemClickListener<AppInfoBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, AppInfoBean appInfoBean, int position) {
                // The context must be a FragmentActivity, or this cast fails.
                KeyboardUtil.hideKeyboard((FragmentActivity) getContext());
                AppDetailCommonDialog.newInstance(appInfoBean,showAllInfo, "app list renewable")
                        .setOnPositiveButtonClickListener(new AppDetailCommonDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(AppInfoBean bean) {
                                updateData(appInfoBean,btnUpdate);
                                // Keeps a single selection. Only the clicked position takes the
                                // flag returned by the dialog, and every other row is cleared.
                                updateItemSelectStatus(bean,rcvAppListRenewableAdapter,position);
                            }
                        })
                        .show(((FragmentActivity)getContext()).getSupportFragmentManager());
            }
        });

        // These copies exist because the anonymous listener can capture only effectively final
        // locals.
        int finalPageNum = pageNum;
        int finalPageSize = pageSize;
        holder.findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextPage(showAllInfo, finalPageNum, finalPageSize,messageBean);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedId = (String) v.getTag();
                sendUpdateCommand(showAllInfo,messageBean);
                // The button stays disabled until a later selection change re-enables it through
                // updateData.
                v.setEnabled(false);
            }
        });
    }

    /**
     * In a private chat this sends, for example, "app update --id 42 -l" back to the reply's
     * sender. In a group chat it goes to the group with " -mc <sender of the reply>" appended. For
     * any other message type the recipient stays null.
     */
    private void sendUpdateCommand(boolean showAllInfo,MessageBean messageBean) {
        StringBuilder content = new StringBuilder();
        content.append("app update --id ")
                .append(mSelectedId);
        if (showAllInfo){
            content.append(" -l");
        }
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

    /**
     * The update button is enabled only while the item is selected. A deselect also clears
     * mSelectedId to an empty string.
     */
    private void updateData(AppInfoBean appInfoBean, Button btnUpdate){
        mSelectedId = appInfoBean.isSelect()?appInfoBean.getId():"";
        btnUpdate.setTag(mSelectedId);
        btnUpdate.setEnabled(appInfoBean.isSelect());
    }

    /**
     * notifyDataSetChanged redraws every row, because any of them may have lost its selection.
     */
    private void updateItemSelectStatus(AppInfoBean appInfoBean, RcvAppListRenewableAdapter rcvAppListRenewableAdapter, int position){
        List<AppInfoBean> dataList = rcvAppListRenewableAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            AppInfoBean app = dataList.get(i);
            if (i == position){
                app.setSelect(appInfoBean.isSelect());
            }else {
                app.setSelect(false);
            }
        }
        rcvAppListRenewableAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the page after the one shown. For example, pn=1 and ps=3 with -l give "app list
     * renewable -l -pn 2 -ps 3". The recipient and -mc follow the same rules as sendUpdateCommand.
     */
    private void nextPage(boolean showAllInfo, int pageNum, int pageSize,MessageBean messageBean){
        StringBuilder content = new StringBuilder();
        content.append("app list renewable");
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
