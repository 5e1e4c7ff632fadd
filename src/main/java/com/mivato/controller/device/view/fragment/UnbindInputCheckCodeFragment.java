/*
 * Second step of unbinding a device: on open it requests a verification code, shows where the code
 * was sent, and checks the code the user types before moving on to choosing an unbind type.
 * Requests go to the presenter (getUIStyle, getCheckCode, checkCheckCode), and results come back
 * through the contract callbacks. Those callbacks switch the loading and content views, the
 * spinner and the failure text. A 120-second countdown starts each time a code is sent
 * successfully and keeps the resend button disabled until it ends. The DeviceBean rides in the
 * fragment arguments under DEVICE_BEAN and is forwarded only after the code passes.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IUnbindInputCheckCodeContract;
import com.mivato.controller.device.presenter.UnbindInputCheckCodePresenter;
import com.mivato.controller.device.view.widget.PasswordEditText;
import com.mivato.controller.util.MivatoUtil;

public class UnbindInputCheckCodeFragment
        extends JCFragment<UnbindInputCheckCodePresenter>
        implements IUnbindInputCheckCodeContract.IView {

    private TextView mTvInfo;
    private PasswordEditText mEtCheckCode;
    private TextView mTvFailureInfo;
    private ImageView mIvLoading;
    private TextView mTvCanNotReceiveCheckCode;
    private Button mBtnSendCheckCode;

    /**
     * Runs 120000 ms with a 1000 ms tick. Each tick disables the resend button and shows whole
     * seconds left, so 119600 ms left is shown as 119. The finish re-enables the button with the
     * plain resend label.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(120_000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnSendCheckCode.setEnabled(false);
            mBtnSendCheckCode.setText(getString(R.string.common_btn_resend_check_code_text, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mBtnSendCheckCode.setEnabled(true);
            mBtnSendCheckCode.setText(getString(R.string.common_btn_resend_check_code_text_2));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped here so the countdown cannot keep updating mBtnSendCheckCode after the view is
        // torn down.
        mCountDownHelper.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unbind_input_check_code;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.cl_root;
    }

    @Override
    public void initJCView() {
        mTvInfo = findViewByID(R.id.tv_info);
        mEtCheckCode = findViewByID(R.id.et_check_code);
        mTvFailureInfo = findViewByID(R.id.tv_failure_info);
        mIvLoading = findViewByID(R.id.iv_loading);
        mBtnSendCheckCode = findViewByID(R.id.btn_send_check_code);
        mTvCanNotReceiveCheckCode = findViewByID(R.id.tv_can_not_receive_check_code);
    }

    @Override
    public void setListener() {
        mEtCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the previous error, so a stale failure message never sits next
                // to new input.
                mTvFailureInfo.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == mEtCheckCode.getMaxLength()) {
                    // 只有长度为 mEtCheckCode.getMaxLength() 才发射请求检查 CheckCode 是否正确
                    // 正确则进入下一步，否则提示错误信息
                    KeyboardUtil.hideKeyboard(getActivity());
                    // 正在请求中...
                    mIvLoading.setVisibility(View.VISIBLE);
                    // The spinner keeps running until checkCheckCodeFailure clears it, the text
                    // length changes, or the screen closes on success.
                    mIvLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
                    getPresenter().checkCheckCode(mEtCheckCode.getText());
                } else {
                    // Reached for any other length, for example after deleting a digit while a
                    // check is pending; the spinner is hidden and stopped.
                    mIvLoading.setVisibility(View.GONE);
                    mIvLoading.clearAnimation();
                }
            }
        });
        mTvCanNotReceiveCheckCode.setOnClickListener(mOnClickListener);
        mBtnSendCheckCode.setOnClickListener(mOnClickListener);
        findViewByID(R.id.cl_root).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                // A tap on the background only dismisses the keyboard, and only if it is showing.
                case R.id.cl_root:
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;
                case R.id.btn_send_check_code:
                    // The loading view stays until getCheckCodeSuccess or getCheckCodeFailure
                    // switches back to content.
                    showLoadingView();
                    getPresenter().getCheckCode();
                    break;
                case R.id.tv_can_not_receive_check_code:
                    // Dials the hotline number taken from resources, for users who receive no
                    // code.
                    MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // Without arguments nothing is requested and the layout stays as inflated. With them, the
        // UI style is asked for and a code is sent at once, so entering this screen already
        // triggers one send.
        if (getArguments() == null) {
            return;
        }
        getPresenter().getUIStyle();
        showLoadingView();
        getPresenter().getCheckCode();
    }

    @Override
    protected void tryAgain() {
        // The retry path only requests the code again; the UI style fetched in initData is not
        // requested again.
        getPresenter().getCheckCode();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void showPhoneNumberUI(String phoneNumber) {
        mTvInfo.setText(getString(R.string.unbind_input_check_code_tv_info_text, phoneNumber));
    }

    @Override
    public void showEmailUI(String email) {
        mTvInfo.setText(getString(R.string.unbind_input_check_code_tv_info_text_2, email));
    }

    @Override
    public void getCheckCodeSuccess() {
        showContentView();
        // Starts the 120-second resend lockout only after the send succeeded; a failed send leaves
        // the button enabled.
        mCountDownHelper.start();
    }

    @Override
    public void getCheckCodeFailure(Exception e) {
        // If the base class's preHandleException takes the error, this method does nothing more.
        // Otherwise content returns and the message appears under the input.
        if (preHandleException(e)) {
            return;
        }
        showContentView();
        mTvFailureInfo.setText(e.getMessage());
    }

    @Override
    public void checkCheckCodeSuccess() {
        // Both the arguments and the bean must be present. If either is missing the method returns
        // and the screen stays open; otherwise the unbind-type screen is opened and this one
        // finished.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        final DeviceBean deviceBean = (DeviceBean) arguments.getSerializable(DEVICE_BEAN);
        if (deviceBean == null) {
            return;
        }
        SelectUnbindTypeFragment.start(getContext(), deviceBean);
        finish();
    }

    @Override
    public void checkCheckCodeFailure(Exception e) {
        // The spinner is stopped before deciding how to report. When preHandleExceptionToast
        // returns false, the message goes into the failure text instead.
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(View.GONE);
        if (!preHandleExceptionToast(e)) {
            mTvFailureInfo.setText(e.getMessage());
        }
    }

    /**
     * UnbindSendCheckCodeFragment uses the same "deviceBean" string, so the bundle it builds is
     * read correctly here.
     */
    private static final String DEVICE_BEAN = "deviceBean";

    public static void start(
            Context context,
            DeviceBean deviceBean
    ) {
        // The bean is put in a Bundle that is passed with this class to
        // ContainerActivity.getJumpIntent, and the resulting intent is started.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        context.startActivity(ContainerActivity.getJumpIntent(
                context,
                UnbindInputCheckCodeFragment.class,
                bundle
        ));
    }
}
