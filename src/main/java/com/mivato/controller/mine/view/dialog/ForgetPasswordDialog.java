/*
 * Bottom sheet shown when the user forgets the password on the reset screen. newInstance packs a
 * phone-empty flag and one contact string into the fragment arguments, and initData reads them
 * back to choose email or phone wording. The click listener forwards the two actions to an
 * OnItemClickListener set by the caller. Every click the listener receives, the close icon
 * included, ends in dismiss.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.util.MivatoUtil;

/**
 * 描述 ：专供重置密码界面 忘记密码 点击时的 dialog
 */
public class ForgetPasswordDialog extends JCDialogFragment {

    /**
     * Argument keys shared by newInstance and initData; if only one side is renamed, initData
     * reads false and null.
     */
    private static final String IS_PHONE_EMPTY = "isPhoneEmpty";
    private static final String CONTACT = "contact";

    /**
     * Optional callback; when it is null, clicks only dismiss the dialog.
     */
    private OnItemClickListener listener;

    private TextView mTvCannotGetCode;
    private TextView mTvSendMsg;
    private TextView mTvDescript;

    @Override
    public void initView() {
        mTvSendMsg = (TextView) findViewByID(R.id.send_msg);
        mTvDescript = (TextView) findViewByID(R.id.tv_descript);
        mTvCannotGetCode = (TextView) findViewByID(R.id.tv_cannot_get_auth_code);
    }

    @Override
    public void setListener() {
        // Relies on initView having filled mTvCannotGetCode first, otherwise this throws
        // NullPointerException.
        mTvCannotGetCode.setOnClickListener(mClickListener);
        findViewByID(R.id.iv_close).setOnClickListener(mClickListener);
        findViewByID(R.id.tv_send_msg).setOnClickListener(mClickListener);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments the three texts stay as the layout defines them.
        if (arguments == null)
            return;
        // A missing key reads as false, so phone wording is the default. When true, contact holds
        // an email address formatted by MivatoUtil.formatEmail; otherwise it is formatted as a
        // phone number.
        boolean isPhoneEmpty = arguments.getBoolean(IS_PHONE_EMPTY);
        String contact = arguments.getString(CONTACT);
        if (isPhoneEmpty) {
            mTvSendMsg.setText(getString(R.string.reset_password_forget_password_will_send_code, MivatoUtil.formatEmail(contact)));
            mTvDescript.setText(getString(R.string.reset_password_forget_password_email_descript));
            mTvCannotGetCode.setText(getString(R.string.reset_password_email_get_auth_code));
        } else {
            mTvSendMsg.setText(getString(R.string.reset_password_forget_password_will_send_code, MivatoUtil.formatPhoneNumber(contact)));
            mTvDescript.setText(getString(R.string.reset_password_forget_password_phone_descript));
            mTvCannotGetCode.setText(getString(R.string.reset_password_phone_get_auth_code));
        }
    }

    /**
     * Pins the window to the bottom edge at full screen width and content height; a dialog without
     * a window is returned unchanged.
     */
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_forget_password;
    }

    /**
     * 单击事件
     */
    private PreventRepeatOnClickListener mClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            // The close icon matches no case and only reaches dismiss below.
            switch (view.getId()) {
                case R.id.tv_send_msg:
                    if (listener != null)
                        listener.onSendAuthCodeClick();
                    break;
                case R.id.tv_cannot_get_auth_code:
                    if (listener != null)
                        listener.onCannotGetAuthCodeClick();
                    break;
            }
            // Runs after the callback for every click, so the listener is told before the dialog
            // goes away.
            dismiss();
        }
    };

    /**
     * 创建弹窗
     *
     * @param isPhoneEmpty 手机号是否为空
     * @param contact      联系方式（邮箱或手机号）
     */
    public static ForgetPasswordDialog newInstance(boolean isPhoneEmpty, String contact) {
        // Values go into the arguments Bundle rather than fields, so initData can read them again
        // if the fragment is recreated.
        ForgetPasswordDialog inviteFriendDialog = new ForgetPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_PHONE_EMPTY, isPhoneEmpty);
        bundle.putString(CONTACT, contact);
        inviteFriendDialog.setArguments(bundle);
        return inviteFriendDialog;
    }

    /**
     * 定义 item 点击的监听
     */
    public interface OnItemClickListener {
        /**
         * 发送验证码
         */
        void onSendAuthCodeClick();

        /**
         * 无法获取验证码
         */
        void onCannotGetAuthCodeClick();
    }
}
