/*
 * Sends a verification code to the user's phone number or email and checks the code typed back, as
 * one step of unbinding a device. start() puts the address, a RegisterMode and a DeviceBean into
 * the fragment arguments. initData reads them, gives the mode to the presenter and asks for the
 * first code. The presenter reports back through getCheckCodeSuccess/Failure and
 * checkCheckCodeSuccess/Failure. Each successful send starts a 120-second countdown that keeps the
 * resend text disabled, and a correct code opens DeviceUnbindConfirmFragment with the same
 * DeviceBean.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceUnbindInputCheckCodeContract;
import com.mivato.controller.device.presenter.DeviceUnbindInputCheckCodePresenter;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.util.MivatoUtil;

/**
 * 解绑设备 - 输入验证码页面
 */
public class DeviceUnbindInputCheckCodeFragment extends JCFragment<DeviceUnbindInputCheckCodePresenter> implements IDeviceUnbindInputCheckCodeContract.IView {
    /**
     * Argument keys written by start() and read back in initData and checkCheckCodeSuccess; the
     * two sides must use the same strings.
     */
    private static final String PHONE_NUMBER_OR_EMAIL = "phoneNumberOrEmail";
    private static final String REGISTER_MODE = "registerMode";
    private static final String DEVICE_BEAN = "deviceBean";
    /**
     * 用户手机号或邮箱
     */
    private String mPhoneNumberOrEmail;
    // view
    private TextView mTvInfo2;
    private EditText mEtCheckCode;
    private TextView mTvCheckCodeFailureInfo;
    private TextView mTvSendCheckCode;
    private Button mBtnNext;
    // 倒计时工具类对象
    private CountDownHelper mCountDownHelper = new CountDownHelper(120 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick so the user cannot ask for another code while the countdown
            // runs.
            mTvSendCheckCode.setEnabled(false);
            // Integer division drops the remainder, so 119500 ms shows as "119", and the label
            // becomes "119 s".
            String time = millisUntilFinished / 1000 + "";
            String text = time + " s";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            // The seconds are at the start of the text, so for "119 s" start is 0 and end is 3.
            // The digits get the larger blue style and the remaining " s" is grey.
            int start = text.indexOf(time);
            int end = text.indexOf(time) + time.length();
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            spannableString.setSpan(new ForegroundColorSpan(0xFF4B7EFF),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置倒计时时间的颜色
            spannableString.setSpan(new ForegroundColorSpan(0xFFDCDFE6),
                    end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置 s 的颜色
            mTvSendCheckCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // The resend text becomes clickable again only when the full countdown ends.
            mTvSendCheckCode.setEnabled(true);
            mTvSendCheckCode.setText(getString(R.string.login_btn_send_check_code_text_2));
        }
    };
    /**
     * 防止快速连续点击的点击事件监听器
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:// 返回
                    finish();
                    break;
                case R.id.tv_send_check_code:// 发送验证码
                    // Resends to the same address. A success calls getCheckCodeSuccess, which
                    // starts the countdown again.
                    getPresenter().getCheckCode(mPhoneNumberOrEmail);
                    break;
                case R.id.btn_next:// 下一步
                    checkCode();
                    break;
                case R.id.ll_root:// 点击空白区域关闭软键盘
                    // Taps on the empty root area hide the keyboard only if it is showing.
                    if (KeyboardUtil.isSoftKeyboardShown(getActivity()))
                        KeyboardUtil.hideSoftKeyboard(getActivity());
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped along with the view because onTick and onFinish write to
        // mTvSendCheckCode and read resources.
        mCountDownHelper.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_unbind_input_check_code;
    }

    @Override
    public void initJCView() {
        mTvInfo2 = (TextView) findViewByID(R.id.tv_info_2);
        // Looks up its own TextView, so it does not depend on the fields assigned below it.
        setTvCanNotReceiveCheckCode();
        mEtCheckCode = (EditText) findViewByID(R.id.et_check_code);
        mTvCheckCodeFailureInfo = (TextView) findViewByID(R.id.tv_check_code_failure_info);
        mTvSendCheckCode = (TextView) findViewByID(R.id.tv_send_check_code);
        mBtnNext = (Button) findViewByID(R.id.btn_next);
    }

    /**
     * The root layout is the content that the status-view handling swaps with; showContentView
     * brings it back.
     */
    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_root;
    }

    @Override
    public void setListener() {
        TitleBar titleBar = (TitleBar) findViewByID(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(mOnClickListener);
        mTvSendCheckCode.setOnClickListener(mOnClickListener);
        mBtnNext.setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_root).setOnClickListener(mOnClickListener);
        mEtCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the last error. Next is enabled whenever the field holds any
                // character, spaces included; checkCode trims before sending.
                mTvCheckCodeFailureInfo.setText("");
                mBtnNext.setEnabled(!TextUtils.isEmpty(mEtCheckCode.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments the address stays null, no mode is set and no code is requested.
        if (bundle == null)
            return;
        mPhoneNumberOrEmail = bundle.getString(PHONE_NUMBER_OR_EMAIL, null);
        RegisterMode registerMode = (RegisterMode) bundle.getSerializable(REGISTER_MODE);
        // The mode is set before the first getCheckCode call so the presenter has it for that
        // request.
        getPresenter().setRegisterMode(registerMode);
        // 发送验证码
        getPresenter().getCheckCode(mPhoneNumberOrEmail);
    }

    @Override
    protected void tryAgain() {
        // 重新发送验证码
        getPresenter().getCheckCode(mPhoneNumberOrEmail);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        // 设置提示信息数据
        String text = getString(R.string.device_unbind_input_check_code_tv_info_2_text, mPhoneNumberOrEmail);
        Spannable spannable = new SpannableString(text);
        // Colours the first place where the address appears in the formatted hint.
        spannable.setSpan(new ForegroundColorSpan(0xFF327AF3),
                text.indexOf(mPhoneNumberOrEmail), text.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo2.setText(spannable);
    }

    @Override
    public void showEmailRegisterMode() {
        // 设置提示信息数据
        String text = getString(R.string.device_unbind_input_check_code_tv_info_2_text_2, mPhoneNumberOrEmail);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(0xFF327AF3),
                text.indexOf(mPhoneNumberOrEmail), text.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo2.setText(spannable);
    }

    @Override
    public void getCheckCodeSuccess() {
        // Switches back from the status view to the content before starting the countdown.
        showContentView();
        // 开始倒计时
        mCountDownHelper.start();
    }

    @Override
    public void getCheckCodeFailure(Exception exception) {
        // If the shared exception handler returns true, it has dealt with the error; otherwise the
        // message is shown under the input.
        if (preHandleException(exception))
            return;
        mTvCheckCodeFailureInfo.setText(exception.getMessage());// 设置发送验证码失败时的提示信息
    }

    @Override
    public void checkCheckCodeSuccess() {
        // The DeviceBean is only needed here, so it is read from the arguments at this point
        // rather than in initData.
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        DeviceBean deviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);
        DeviceUnbindConfirmFragment.start(getContext(), deviceBean);
        // Closes this screen after opening the confirm screen, so going back from the confirm
        // screen does not return to code entry.
        finish();
    }

    @Override
    public void checkCheckCodeFailure(Exception exception) {
        // Uses the toast form of the exception pre-handler, unlike getCheckCodeFailure; unhandled
        // errors show under the input.
        if (preHandleExceptionToast(exception))
            return;
        mTvCheckCodeFailureInfo.setText(exception.getMessage());// 设置校验验证码失败时的提示信息
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        // Trimmed, so spaces around the code are not sent to the presenter.
        String checkCode = mEtCheckCode.getText().toString().trim();
        getPresenter().checkCheckCode(mPhoneNumberOrEmail, checkCode);
    }

    /**
     * 设置收不到验证码的提示
     */
    private void setTvCanNotReceiveCheckCode() {
        final TextView tvCanNotReceiveCheckCode = (TextView) findViewByID(R.id.tv_can_not_receive_check_code);
        final String clickableText = getString(R.string.common_tv_can_not_receive_check_code_clickable_text);
        String text = getString(R.string.common_tv_can_not_receive_check_code_text, clickableText);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The clickable part of the hint dials the hotline number from resources.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A transparent highlight hides the tap highlight, and underline is turned off so
                // the link shows only its main_color text.
                tvCanNotReceiveCheckCode.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        }, text.indexOf(clickableText), text.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                text.indexOf(clickableText), text.indexOf(clickableText) + clickableText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tvCanNotReceiveCheckCode.setMovementMethod(LinkMovementMethod.getInstance());
        tvCanNotReceiveCheckCode.setText(spannableString);
    }

    /**
     * Opens this fragment inside ContainerActivity with the three arguments that initData and
     * checkCheckCodeSuccess read.
     */
    public static void start(Context context, String phoneNumberOrEmail, RegisterMode registerMode, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail);
        bundle.putSerializable(REGISTER_MODE, registerMode);
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, DeviceUnbindInputCheckCodeFragment.class, bundle));
    }
}
