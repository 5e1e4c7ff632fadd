/*
 * Shows where the unbind verification code will go before it is sent. The address comes from the
 * UserManager singleton, and a non-empty phone number is used before the email. initData fills the
 * hint with the address in blue and sets the button label for that channel. If the user has
 * neither, the screen closes. The button opens DeviceUnbindInputCheckCodeFragment with the
 * address, the matching RegisterMode and the DeviceBean passed in through start().
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceUnbindSendCheckCodeContract;
import com.mivato.controller.device.presenter.DeviceUnbindSendCheckCodePresenter;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.util.UserManager;

/**
 * 解绑设备 - 发送验证码页面
 */
public class DeviceUnbindSendCheckCodeFragment extends JCFragment<DeviceUnbindSendCheckCodePresenter> implements IDeviceUnbindSendCheckCodeContract.IView {
    /**
     * Argument key written by start() and read in the button handler.
     */
    private static final String DEVICE_BEAN = "deviceBean";
    // view
    private TextView mTvInfo3;
    private Button mBtnSendCheckCode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_unbind_send_check_code;
    }

    @Override
    public void initJCView() {
        mTvInfo3 = (TextView) findViewByID(R.id.tv_info_3);
        mBtnSendCheckCode = (Button) findViewByID(R.id.btn_send_check_code);
    }

    @Override
    public void setListener() {
        // The repeat-safe listener stops fast taps from opening the code screen more than once.
        mBtnSendCheckCode.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Bundle bundle = getArguments();
                // With no arguments the tap does nothing, so no DeviceBean is ever passed as
                // missing.
                if (bundle == null)
                    return;
                DeviceBean deviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);
                // Uses the same phone-then-email order as initData, so the mode sent matches the
                // hint and label already shown. If both are empty, nothing opens.
                if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserPhoneNumber())) {// 通过手机号注册
                    DeviceUnbindInputCheckCodeFragment.start(getContext(), UserManager.SINGLETON.getUserPhoneNumber(), RegisterMode.PHONE_NUMBER, deviceBean);
                } else if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserEmail())) {// 通过邮箱注册
                    DeviceUnbindInputCheckCodeFragment.start(getContext(), UserManager.SINGLETON.getUserEmail(), RegisterMode.EMAIL, deviceBean);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Phone first, then email, otherwise finish(). A user with both sees only the phone
        // number.
        if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserPhoneNumber())) {// 通过手机号注册
            String userPhoneNumber = UserManager.SINGLETON.getUserPhoneNumber();
            String text = getString(R.string.device_unbind_send_check_code_tv_info_3_text, userPhoneNumber);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            // The span covers the first place the number appears; if the formatted text puts an
            // 11-character number at index 10, start is 10 and end is 21.
            int start = text.indexOf(userPhoneNumber);
            int end = text.indexOf(userPhoneNumber) + userPhoneNumber.length();
            spannableString.setSpan(new ForegroundColorSpan(0xFF4B7EFF),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置手机号码的颜色
            mTvInfo3.setText(spannableString);
            mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text));
        } else if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserEmail())) {// 通过邮箱注册
            String userEmail = UserManager.SINGLETON.getUserEmail();
            String text = getString(R.string.device_unbind_send_check_code_tv_info_3_text_2, userEmail);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            // Same span calculation as the phone branch, using the email's length.
            int start = text.indexOf(userEmail);
            int end = text.indexOf(userEmail) + userEmail.length();
            spannableString.setSpan(new ForegroundColorSpan(0xFF4B7EFF),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置邮箱的颜色
            mTvInfo3.setText(spannableString);
            mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text_2));
        } else
            finish();
    }

    /**
     * Opens this screen in ContainerActivity; the DeviceBean is later passed on to the code-input
     * screen.
     */
    public static void start(Context context, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, DeviceUnbindSendCheckCodeFragment.class, bundle));
    }
}
