/*
 * Screen that lets the user bind a first email address or replace the current one, then hands off
 * to the auth-code input screen. start packs two flags into the arguments, and initData reads them
 * to pick the set or change wording. The send button drives a two-step presenter flow:
 * judgeUserExist runs first, and getEmailAuthCode is called only when the address is not yet bound
 * to an account. The button is disabled while requests run and is turned back on by the result
 * callbacks. A FINISH_ACCOUNT_PAGE event closes the screen.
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
import com.mivato.controller.mine.contract.IChangeorSetEmailContract;
import com.mivato.controller.mine.presenter.ChangeorSetEmailPresenter;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

/**
 * 更改/设置邮箱
 */
public class ChangeOrSetEmailFragment extends JCFragment<ChangeorSetEmailPresenter>
        implements IChangeorSetEmailContract.IView {
    private TitleBar mTitleBar;
    private TextView mTvTitle;
    private TextView mTvAccount;
    private TextView mTvDescription;
    private EditView mEditEmail;
    private TextView mTvSendEmail;
    /**
     * Argument keys written by start and read back in initData; a change on one side must be
     * mirrored on the other.
     */
    private static final String IS_EMAIL_EMPTY = "isEmailEmpty";
    private static final String FROM_ACCOUNT_SECURE = "fromAccountSecure";
    /**
     * Read from the arguments in initData and forwarded unchanged to the auth-code screen on
     * success; stays false when no arguments were supplied.
     */
    private boolean mFromAccountSecure;

    @Override
    public void initJCView() {
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);
        mTvTitle = (TextView) findViewByID(R.id.title);
        mTvAccount = (TextView) findViewByID(R.id.current_email);
        mTvDescription = (TextView) findViewByID(R.id.tv_description);
        mEditEmail = (EditView) findViewByID(R.id.edit_email);
        mTvSendEmail = (TextView) findViewByID(R.id.tv_send_email);
    }

    @Override
    public void setListener() {
        // The send button is enabled only while the field holds at least one character, so
        // clearing the field disables it again.
        mEditEmail.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                mTvSendEmail.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mTvSendEmail.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                //1、判断用户是否存在
                getPresenter().judgeUserExist(mEditEmail.getEditText());
                // Turned off so a second tap cannot start a parallel check; the result callbacks
                // below turn it back on.
                mTvSendEmail.setEnabled(false);
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments the method returns before any text is set, so the layout's default
        // texts stay and mFromAccountSecure keeps false.
        if (arguments == null) return;
        boolean isEmailEmpty = arguments.getBoolean(IS_EMAIL_EMPTY);
        mFromAccountSecure = arguments.getBoolean(FROM_ACCOUNT_SECURE);
        // True selects the set wording and hides the current-address line, while false shows the
        // formatted stored address for the change case. A missing key reads as false, so the
        // change wording is the default.
        if (isEmailEmpty) {
            mTitleBar.setTitleText(getString(R.string.set_email_title));
            mTvTitle.setText(getString(R.string.secure_email_text));
            mTvDescription.setText(getString(R.string.set_email_description_text));
            mTvAccount.setVisibility(View.GONE);
            mEditEmail.setHintText(getString(R.string.set_email_edit_hint_text));
        } else {
            mTitleBar.setTitleText(getString(R.string.change_email_title));
            mTvTitle.setText(getString(R.string.account_auth_text));
            mTvDescription.setText(getString(R.string.change_email_description_text));
            mTvAccount.setVisibility(View.VISIBLE);
            // The stored email is passed through MivatoUtil.formatEmail before display. The raw
            // value is never shown.
            mTvAccount.setText(getString(R.string.change_email_current_email_text,
                    MivatoUtil.formatEmail(UserManager.SINGLETON.getUserEmail())));
            mEditEmail.setHintText(getString(R.string.change_email_edit_hint_text));
        }
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        // Any other event type is ignored.
        if (eventBean.getType() == EventBean.Type.FINISH_ACCOUNT_PAGE) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_or_set_email;
    }

    /**
     * Opens this screen inside ContainerActivity; for example, start(ctx, true, false) shows the
     * set wording and later passes false on to the auth-code screen.
     */
    public static void start(Context context, boolean emailisEmpty, boolean fromAccountSecure) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EMAIL_EMPTY, emailisEmpty);
        bundle.putBoolean(FROM_ACCOUNT_SECURE, fromAccountSecure);
        context.startActivity(ContainerActivity.getJumpIntent(context, ChangeOrSetEmailFragment.class, bundle));
    }

    @Override
    public void getEmailAuthCodeSuccess() {
        // The typed address is passed as entered. The first true marks the email route, since the
        // phone screen passes false in the same slot.
        AuthCodeInputFragment.start(getContext(), true, mEditEmail.getEditText(), mFromAccountSecure, true);
        mTvSendEmail.setEnabled(true);
    }

    @Override
    public void getEmailAuthCodeFailure(Exception e) {
        toastShort(e.getMessage());
        mTvSendEmail.setEnabled(true);
    }

    @Override
    public void emailFormError() {
        // Reached when the presenter rejects the address format: the error shows on the field and
        // the button is re-enabled so the user can retry.
        mEditEmail.setErrorText(getString(R.string.change_or_set_email_valid_text));
        mTvSendEmail.setEnabled(true);
    }

    @Override
    public void networkUnavailable() {
        toastShort(getString(R.string.common_network_unavailable));
        mTvSendEmail.setEnabled(true);
    }

    @Override
    public void judgeUserExistResult(boolean isExist) {
        // An address already tied to an account is refused inline. Only an unbound address
        // proceeds to the code request, and in that branch the button stays off until
        // getEmailAuthCodeSuccess or a failure callback runs.
        if (isExist) {
            mEditEmail.setErrorText(getString(R.string.change_or_set_email_please_input_unbind_email_text));
            mTvSendEmail.setEnabled(true);
        } else {
            //可以获取验证码
            getPresenter().getEmailAuthCode(mEditEmail.getEditText());
        }
    }
}
