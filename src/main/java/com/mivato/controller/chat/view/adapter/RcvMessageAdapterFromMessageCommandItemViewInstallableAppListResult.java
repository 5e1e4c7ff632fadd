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
 * Shows a page of installable apps from an "app list installable result" command. The user can
 * pick one to install quietly, or ask the same target for the next page.
 */
public class RcvMessageAdapterFromMessageCommandItemViewInstallableAppListResult extends AbsRcvMessageAdapterFromMessageItemView {
    /**
     * The pick of the message whose install button was clicked, loaded from that button's tag.
     */
    private String selectedId;

    public RcvMessageAdapterFromMessageCommandItemViewInstallableAppListResult(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_command_installable_app_list_result);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        //来源者非当前用户的可安装应用列表结果指令消息
        return !TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) &&
                item.getContentType() == MessageContentType.COMMAND.getValue() &&
                TextUtils.equals("app list installable result", MessageBean.parseCommand(item.getContent()).getKeyword());
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        // These defaults are used when the message has no "pn" or "ps" parameter.
        int pageNum = 1;
        int pageSize = 3;
        Gson gson = new Gson();
        CommandBean commandBean = MessageBean.parseCommand(messageBean.getContent());
        final boolean showAllInfo = showAllInfo(commandBean);
        //应用列表
        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.rcv_installable_app);
        // The inner list gets a fresh adapter on every bind, so its selection state lasts only as
        // long as this binding.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final RcvInstallableAppAdapter rcvInstallableAppAdapter = new RcvInstallableAppAdapter(getContext(),showAllInfo);
        recyclerView.setAdapter(rcvInstallableAppAdapter);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().
                    getColor(R.color.divide_line_color_ffededed)).
                    setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px72)).build());
        }
        final Button btnInstall=(Button)holder.findViewById(R.id.btn_install);
        btnInstall.setTag(null);
        btnInstall.setEnabled(false);
        // Deselecting only disables the button; the button's tag keeps the last selected id.
        rcvInstallableAppAdapter.setOnSelectChangedListener(new RcvInstallableAppAdapter.OnSelectChangedListener() {
            @Override
            public void onChange(boolean isSelect, AppInfoBean app) {
                btnInstall.setEnabled(isSelect);
                if (app.isSelect())
                    btnInstall.setTag(app.getId());
            }
        });
        rcvInstallableAppAdapter.setOnItemClickListener(new IOnItemClickListener<AppInfoBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, final AppInfoBean appInfoBean, final int position) {
                // getContext() is cast to FragmentActivity here and below. This class must be
                // built with a FragmentActivity context, or a click throws ClassCastException.
                KeyboardUtil.hideKeyboard((FragmentActivity) getContext());
                AppDetailCommonDialog.newInstance(appInfoBean,showAllInfo,"app list installable")
                        .setOnPositiveButtonClickListener(new AppDetailCommonDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(AppInfoBean selectedItem) {
                                // The dialog's result decides both the button state and the list
                                // selection, whatever was chosen in the list before.
                                btnInstall.setEnabled(selectedItem.isSelect());
                                //同步列表中各项的选中状态
                                RcvMessageAdapterFromMessageCommandItemViewInstallableAppListResult.this.
                                        updateItemSelectStatus(selectedItem,rcvInstallableAppAdapter,position);
                                if (selectedItem.isSelect())
                                    btnInstall.setTag(selectedItem.getId());
                            }
                        }).show(((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        });
        // Unknown parameter names are skipped, and a repeated name overwrites the earlier value.
        // "r" is Base64 text of a JSON array of AppInfoBean.
        for (final CommandBean.ParameterBean parameterBean : commandBean.getParameterList()) {
            if (TextUtils.equals("r",parameterBean.getName())){
                Type type = new TypeToken<List<AppInfoBean>>(){}.getType();
                rcvInstallableAppAdapter.setDataList(gson.fromJson(new String(EncodeUtil.base64Decode(parameterBean.getValue())), type));
                continue;
            }
            if (TextUtils.equals("pn",parameterBean.getName())){
                // Integer.parseInt throws NumberFormatException if the value is not a whole
                // number.
                pageNum=Integer.parseInt(parameterBean.getValue());
                continue;
            }
            if (TextUtils.equals("ps",parameterBean.getName())){
                pageSize=Integer.parseInt(parameterBean.getValue());
                continue;
            }

        }
        // These copies are needed because the anonymous listener can capture only effectively
        // final locals.
        final int finalPageNum = pageNum;
        final int finalPageSize = pageSize;
        holder.setOnClickListener(R.id.btn_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the page after the one shown, keeping the same page size.
                nextPage(showAllInfo, finalPageNum, finalPageSize,messageBean);
            }
        });
        //安装键
        holder.setOnClickListener(R.id.btn_install, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = (String) v.getTag();
                installSilence(selectedId,messageBean);
                v.setEnabled(false);
            }
        });
    }
    /**
     * Single selection: the clicked position takes the dialog's state, every other item is
     * cleared, and then the whole list is redrawn. position is the one captured when the item was
     * clicked.
     */
    private void updateItemSelectStatus(AppInfoBean appInfoBean, RcvInstallableAppAdapter rcvInstallableAppAdapter, int position) {
        List<AppInfoBean> appInfoBeanList= rcvInstallableAppAdapter.getDataList();
        AppInfoBean t;
        for (int i=0;i<appInfoBeanList.size();i++){
            t =appInfoBeanList.get(i);
            if (i==position)
                t.setSelect(appInfoBean.isSelect());
            else t.setSelect(false);
        }
        rcvInstallableAppAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the same command as the install confirm view. In a chat, "app install --id <id>
     * --quiet " goes to the sender. In a group chat it goes to the group, with " -mc <sender>"
     * added after the trailing space.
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

    /**
     * Example: showAllInfo true, pageNum 1 and pageSize 3 give "app list installable -l -pn 2 -ps
     * 3". With showAllInfo false the result is "app list installable -pn 2 -ps 3". A group chat
     * appends " -mc <sender>" and sends to the group.
     */
    private void nextPage(boolean showAllInfo, int pageNum, int pageSize,MessageBean messageBean) {
        StringBuilder commandStringBuilder = new StringBuilder();
        commandStringBuilder.append("app list installable");//指令关键字
        commandStringBuilder.append(showAllInfo?" ":"");
        commandStringBuilder.append(showAllInfo?"-l":"");
        commandStringBuilder.append(" ");
        commandStringBuilder.append("-pn");//指令参数，页码
        commandStringBuilder.append(" ");
        commandStringBuilder.append(pageNum+1);
        commandStringBuilder.append(" ");
        commandStringBuilder.append("-ps");//指令参数，每页数量
        commandStringBuilder.append(" ");
        commandStringBuilder.append(pageSize);
        MessageType messageType=MessageType.getByCode(messageBean.getType());
        String toLoginName=null;
        if (messageType== MessageType.CHAT){
            toLoginName=messageBean.getFromLoginName();
        }else  if (messageType== MessageType.GROUP_CHAT){
            toLoginName=messageBean.getToLoginName();
            //群消息时发往群，并附带消息来源者的登录名
            commandStringBuilder.append(" -mc");
            commandStringBuilder.append(" ");
            commandStringBuilder.append(messageBean.getFromLoginName());
        }
        //发送可安装应用列表请求
        MessageBean commandMessageBean=MessageBean.createCommandMessage(toLoginName
                ,messageType,commandStringBuilder.toString());
        JMClient.SINGLETON.getMessageManager().sendMessage(commandMessageBean,false,null);
    }
}
