/*
 * Shows an app's icon, introduction and ID, with an install button that sends an install command
 * to a chat peer. newInstance stores the bean, the target user ID, the message type and a flag in
 * the arguments. initData reads them and fills the views, and closes the dialog if the arguments
 * or the bean are missing. The install click builds the command text from the bean's ID and sends
 * it through the JMClient message manager before closing.
 */
package com.mivato.controller.chat.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageType;

public class AppDetailDialog extends JCDialogFragment {
    private static final String APP_INFO_BEAN = "appInfoBean";
    private static final String SHOW_ALL_INFO = "showAllInfo";
    private static final String TO_USER_ID = "toUserId";
    private static final String MESSAGE_TYPE = "messageType";
    private ImageView mIvAppImg;
    private TextView mTvAppIntroduction;
    private AppInfoBean mAppInfoBean;
    private TextView mTvAppId;
    private String mToUserId;
    private MessageType mMessageType;
    
    @Override
    public int initLayoutId() {
        return R.layout.dialog_app_detail;
    }
    
    @Override
    public void initView() {
        mIvAppImg = findViewByID(R.id.iv_app_img);
        mTvAppIntroduction = findViewByID(R.id.tv_app_introduction);
        mTvAppId = findViewByID(R.id.tv_app_id);
    }
    
    @Override
    public void setListener() {
        findViewByID(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        findViewByID(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an ID of abc the command is "app install --id abc --quiet"; the recipient
                // and message type are the values initData read from the arguments.
                String command = "app install --id " + mAppInfoBean.getId() + " --quiet";
                MessageBean commandMessage = MessageBean.createCommandMessage(mToUserId, mMessageType, command);
                JMClient.SINGLETON.getMessageManager().sendMessage(commandMessage, false, null);
                dismiss();
            }
        });
    }
    
    @Override
    public void initData() {
        // Closes without filling any view when there are no arguments; the same happens below when
        // the bean is missing.
        Bundle args = getArguments();
        if (args == null) {
            dismiss();
            return;
        }
        mAppInfoBean = (AppInfoBean) args.getSerializable(APP_INFO_BEAN);
        mToUserId = args.getString(TO_USER_ID);
        mMessageType = (MessageType) args.getSerializable(MESSAGE_TYPE);
        args.getBoolean(SHOW_ALL_INFO);
        if (mAppInfoBean == null) {
            dismiss();
            return;
        }
        ImageLoadUtil.SINGLETON.loadImage(getContext(), mAppInfoBean.getSmallImg(), mIvAppImg);
        mTvAppIntroduction.setText(mAppInfoBean.getIntroduction());
        // The ID is shown with a fixed "ID:" prefix instead of a resource format string.
        mTvAppId.setText("ID:" + mAppInfoBean.getId());
    }
    
    /**
     * Writes the four values under the keys initData reads back.
     */
    public static AppDetailDialog newInstance(AppInfoBean appInfoBean, String toUserID, MessageType type, boolean isNeedShowAllInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(APP_INFO_BEAN, appInfoBean);
        bundle.putSerializable(TO_USER_ID, toUserID);
        bundle.putSerializable(MESSAGE_TYPE, type);
        bundle.putBoolean(SHOW_ALL_INFO, isNeedShowAllInfo);
        AppDetailDialog appDetailDialog = new AppDetailDialog();
        appDetailDialog.setArguments(bundle);
        return appDetailDialog;
    }
}
