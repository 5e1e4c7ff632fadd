/*
 * Bottom sheet offering other ways to recover a password, with two option rows whose meaning
 * depends on which contact is missing. newInstance stores the phone-empty and email-empty flags in
 * the arguments. initData copies them into fields and labels the rows, and the click listener
 * reads the same fields to pick one of five OnItemClickListener callbacks. Labels and callbacks
 * must stay in step: each branch in initData has a matching branch in onNotRepeatClick. Any click,
 * cancel included, dismisses the dialog.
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

/**
 * 描述 ：通过其他方式找回密码 弹窗
 */
public class GetPasswordByOtherWayDialog extends JCDialogFragment {

    private static final String IS_PHONE_EMPTY = "isPhoneEmpty";
    private static final String IS_EMAIL_EMPTY = "isEmailEmpty";

    private TextView mTvFirst, mTvSecond;

    /**
     * <p>
     * 1. 传入isPhoneEmpty : true  :  手机为空
     * - first 换绑邮箱 change_email
     * - second 手机 set_phone <引导设置手机>
     * - third 取消
     * <p>
     * 2. 传入isPhoneEmpty : false ，isEmailEmpty：true  :  邮箱为空
     * - first 更换手机 change_phone
     * - second 邮箱 set_email <引导设置邮箱>
     * - third 取消
     * <p>
     * 3. 传入isPhoneEmpty : false ，isEmailEmpty：false
     * - first 更换手机 change_phone
     * - second 通过**邮箱找回 get_by_email  <要求邮箱为绑定状态>
     * - third 取消
     */
    private boolean isPhoneEmpty, isEmailEmpty;

    @Override
    public void initView() {
        mTvFirst = (TextView) findViewByID(R.id.tv_first);
        mTvSecond = (TextView) findViewByID(R.id.tv_second);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(mClickListener);
        // Needs initView to have filled both rows first.
        mTvFirst.setOnClickListener(mClickListener);
        mTvSecond.setOnClickListener(mClickListener);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // With no arguments both flags stay false, so clicks route to changePhone and getByEmail
        // while the rows keep the layout's own labels.
        if (arguments == null)
            return;
        // Missing keys read as false, which gives the case where both contacts are present: change
        // phone and recover by email. The fields keep these values for the click listener.
        isPhoneEmpty = arguments.getBoolean(IS_PHONE_EMPTY);
        isEmailEmpty = arguments.getBoolean(IS_EMAIL_EMPTY);
        // When the phone is empty the email flag is never consulted; for example (true, true)
        // still shows change email and set phone.
        if (isPhoneEmpty) {
            mTvFirst.setText(getString(R.string.reset_password_change_email));
            mTvSecond.setText(getString(R.string.reset_password_set_phone));
        } else {
            mTvFirst.setText(getString(R.string.reset_password_change_phone));
            mTvSecond.setText(getString(isEmailEmpty ? R.string.reset_password_set_email : R.string.reset_password_get_by_email));
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Optional; when it is null, every click only dismisses.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_get_password_by_other_way;
    }

    /**
     * 单击事件
     */
    private PreventRepeatOnClickListener mClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                // Mirrors the label choice in initData for the first row.
                case R.id.tv_first:
                    if (listener != null) {
                        if (isPhoneEmpty) //手机号为空
                            listener.changeEmail();
                        else
                            listener.changePhone();
                    }
                    break;
                // Three-way choice for the second row, checked in the same order as initData:
                // phone empty first, then email empty, then recovery by email.
                case R.id.tv_second:
                    if (listener != null) {
                        if (isPhoneEmpty)  //手机号为空
                            listener.setPhone();
                        else if (isEmailEmpty)
                            listener.setEmail();
                        else
                            listener.getByEmail();
                    }
                    break;
                // Cancel and any other view fall through here and only dismiss.
                default: // 取消
                    break;
            }
            dismiss();
        }
    };

    /**
     * 创建弹窗
     *
     * @param isPhoneEmpty 手机号是否为空
     * @param isEmailEmpty 邮箱是否为空
     */
    public static GetPasswordByOtherWayDialog newInstance(boolean isPhoneEmpty, boolean isEmailEmpty) {
        // Both flags travel in the arguments Bundle, so they are read again if the fragment is
        // recreated.
        GetPasswordByOtherWayDialog inviteFriendDialog = new GetPasswordByOtherWayDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_PHONE_EMPTY, isPhoneEmpty);
        bundle.putBoolean(IS_EMAIL_EMPTY, isEmailEmpty);
        inviteFriendDialog.setArguments(bundle);
        return inviteFriendDialog;
    }

    /**
     * 定义 item 点击的监听
     */
    public interface OnItemClickListener {

        /**
         * 更改邮箱
         */
        void changeEmail();

        /**
         * 更改手机
         */
        void changePhone();

        /**
         * 绑定手机
         */
        void setPhone();

        /**
         * 绑定邮箱
         */
        void setEmail();

        /**
         * 通过邮箱查找
         */
        void getByEmail();
    }
}
