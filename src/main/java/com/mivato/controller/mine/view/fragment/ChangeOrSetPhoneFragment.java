/*
 * Screen that lets the user bind a first phone number or replace the current one before moving on
 * to the auth-code input screen. start stores two flags in the arguments, and initData uses them
 * to choose the set or change wording and to show the formatted current number. The send button
 * runs judgeUserExist on the presenter, and userExist then calls getPhoneAuthCode only for a
 * number not yet bound. The button stays off across both requests until a result callback
 * re-enables it. A FINISH_ACCOUNT_PAGE event finishes the screen.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.mine.contract.IChangeOrSetPhoneContract;
import com.mivato.controller.mine.presenter.ChangeOrSetPhonePresenter;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

/**
 * 更改/设置手机号码
 */
public class ChangeOrSetPhoneFragment extends JCFragment<ChangeOrSetPhonePresenter>
        implements IChangeOrSetPhoneContract.IView {
    private TitleBar mTitleBar;
    private TextView mTvTitle;
    private TextView mTvAccount;
    private TextView mTvDescription;
    private EditView mEditPhone;
    private TextView mTvSendMsg;
    /**
     * Keys written by start and read back in initData.
     */
    private static final String IS_Phone_EMPTY = "isPhoneEmpty";
    private static final String FROM_ACCOUNT_SECURE = "fromAccountSecure";
    /**
     * Filled in initData and handed on to the auth-code screen; false when the arguments are
     * missing.
     */
    private boolean mFromAccountSecure;

    @Override
    public void initJCView() {
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);
        mTvTitle = (TextView) findViewByID(R.id.title);
        mTvAccount = (TextView) findViewByID(R.id.current_phone);
        mTvDescription = (TextView) findViewByID(R.id.tv_description);
        mEditPhone = (EditView) findViewByID(R.id.edit_phone);
        mTvSendMsg = (TextView) findViewByID(R.id.tv_send_msg);
    }

    @Override
    public void setListener() {
        mEditPhone.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the field is non-empty.
                mTvSendMsg.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mTvSendMsg.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                //1、判断用户是否存在
                getPresenter().judgeUserExist(mEditPhone.getEditText());
                // Blocks further taps until a result callback re-enables it. The no-account branch
                // of userExist keeps the button off while the code request runs.
                mTvSendMsg.setEnabled(false);
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        boolean isPhoneEmpty = arguments.getBoolean(IS_Phone_EMPTY);
        mFromAccountSecure = arguments.getBoolean(FROM_ACCOUNT_SECURE);
        // A missing key reads as false, which selects the change wording and shows the formatted
        // current number.
        if (isPhoneEmpty) {
            mTitleBar.setTitleText(getString(R.string.set_phone_title));
            mTvTitle.setText(getString(R.string.secure_phone_text));
            mTvDescription.setText(getString(R.string.set_phone_description_text));
            mTvAccount.setVisibility(View.GONE);
            mEditPhone.setHintText(getString(R.string.set_phone_edit_hint_text));
        } else {
            mTitleBar.setTitleText(getString(R.string.change_phone_title));
            mTvTitle.setText(getString(R.string.account_auth_text));
            mTvDescription.setText(getString(R.string.change_phone_description_text));
            mTvAccount.setVisibility(View.VISIBLE);
            mTvAccount.setText(getString(R.string.change_phone_current_phone_text,
                    MivatoUtil.formatPhoneNumber(UserManager.SINGLETON.getUserPhoneNumber())));
            mEditPhone.setHintText(getString(R.string.change_phone_edit_hint_text));
        }
    }


    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        if (eventBean.getType() == EventBean.Type.FINISH_ACCOUNT_PAGE) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_or_set_phone;
    }

    public static void start(Context context, boolean phoneisEmpty, boolean fromAccountSecure) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_Phone_EMPTY, phoneisEmpty);
        bundle.putBoolean(FROM_ACCOUNT_SECURE, fromAccountSecure);
        context.startActivity(ContainerActivity.getJumpIntent(context, ChangeOrSetPhoneFragment.class, bundle));
    }

    @Override
    public void getPhoneAuthCodeSuccess() {
        // Spaces are stripped with clearSpace before the number goes to the auth-code screen,
        // while the presenter calls receive the field text unchanged. Here false marks the phone
        // route.
        AuthCodeInputFragment.start(getContext(), false, MivatoUtil.clearSpace(mEditPhone.getEditText()), mFromAccountSecure, true);
        mTvSendMsg.setEnabled(true);
    }

    @Override
    public void getPhoneAuthCodeFailure(Exception e) {
        // Shows the exception's message as a short toast and lets the user try again.
        toastShort(e.getMessage());
        mTvSendMsg.setEnabled(true);
    }

    @Override
    public void phoneNumberFormError() {
        // The presenter rejected the format, so an inline error appears and the button is
        // re-enabled.
        mEditPhone.setErrorText(getString(R.string.change_or_set_phone_valid_text));
        mTvSendMsg.setEnabled(true);
    }

    @Override
    public void networkUnavailable() {
        // With no network, only a toast is shown and the typed number is kept in the field.
        toastShort(getString(R.string.common_network_unavailable));
        mTvSendMsg.setEnabled(true);
    }

    @Override
    public void userExist(boolean isExist) {
        // True means the number already belongs to an account, so it is refused. False continues
        // to the code request using the raw field text.
        if (isExist) {
            mEditPhone.setErrorText(getString(R.string.change_or_set_phone_please_input_unbind_phone_text));
            mTvSendMsg.setEnabled(true);
        } else {
            //可以获取验证码
            getPresenter().getPhoneAuthCode(mEditPhone.getEditText());
        }
    }
}
