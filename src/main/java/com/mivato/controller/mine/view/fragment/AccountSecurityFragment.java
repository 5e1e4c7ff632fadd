/*
 * Shows the account security page: password status, bound email and bound phone, with each row
 * leading to its own flow. Every onResume shows the loading view and requests account info for the
 * current user code, so values changed in sub-pages appear on return. On success, the phone and
 * email are stored in UserManager, the texts are filled and the content view is shown; on failure
 * the exception goes to preHandleException, and tryAgain repeats the request. Click handlers read
 * UserManager to choose between starting a bind flow and showing the change dialog.
 */
package com.mivato.controller.mine.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.bean.AccountBean;
import com.mivato.controller.mine.contract.IAccountSecurityContract;
import com.mivato.controller.mine.presenter.AccountSecurityPresenter;
import com.mivato.controller.mine.view.dialog.ChangeBindContactDialog;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

public class AccountSecurityFragment extends JCFragment<AccountSecurityPresenter> implements IAccountSecurityContract.IView {
    /**
     * A single dialog is reused for both contact types; changeMode picks email (true) or phone
     * (false) before each show, and its listener is set in setListener.
     */
    private ChangeBindContactDialog mDialog = ChangeBindContactDialog.getInstance();
    private TextView mTvSecureEmailNotBind;
    private TextView mTvSecurePhoneNotBind;
    /**
     * Set from the server bean on each successful load; it stays false until the first success, so
     * a tap before then passes false.
     */
    private boolean mHadSetPassword;
    private TextView mTvPasswordStatus;
    private View.OnClickListener mOnListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_username_and_password:
                    ReSetPasswordFragment.start(getContext(),mHadSetPassword);
                    break;
                case R.id.ll_secure_email:
                    //未绑定邮箱，则绑定邮箱
                    if(TextUtils.isEmpty(UserManager.SINGLETON.getUserEmail())){
                        ChangeOrSetEmailFragment.start(getContext(),true,true);
                    }else{
                        //已绑定邮箱,弹窗更换邮箱
                        mDialog.changeMode(true).show(getChildFragmentManager());
                    }
                    break;
                case R.id.ll_secure_phone_number:
                    //未绑定手机，则绑定手机
                    if(TextUtils.isEmpty(UserManager.SINGLETON.getUserPhoneNumber())){
                        ChangeOrSetPhoneFragment.start(getContext(),true,true);
                    }else{
                        //已绑定手机，弹窗更换手机
                        mDialog.changeMode(false).show(getChildFragmentManager());
                    }
                    break;
            }

        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_account_security;
    }

    @Override
    public void initJCView() {
        mTvSecureEmailNotBind = findViewByID(R.id.tv_secure_email_not_bind);
        mTvSecurePhoneNotBind = findViewByID(R.id.tv_secure_phone_not_bind);
        mTvPasswordStatus = findViewByID(R.id.password_status);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_username_and_password).setOnClickListener(mOnListener);
        findViewByID(R.id.ll_secure_email).setOnClickListener(mOnListener);
        findViewByID(R.id.ll_secure_phone_number).setOnClickListener(mOnListener);
        // The dialog's callbacks start the change flows with their first flag false, unlike the
        // bind calls above, which pass true.
        mDialog.setOnItemClickListener(new ChangeBindContactDialog.OnChangeClickListener() {
            @Override
            public void onChangeEmailClick() {
                //更换邮箱
                ChangeOrSetEmailFragment.start(getContext(),false,true);
            }

            @Override
            public void onChangePhoneNumberClick() {
                //更换手机号
                ChangeOrSetPhoneFragment.start(getContext(),false,true);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_status;
    }

    @Override
    protected void tryAgain() {
        // Retries the same request as onResume, for the current user code.
        getPresenter().getAccountInfo(UserManager.SINGLETON.getUserCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().getAccountInfo(UserManager.SINGLETON.getUserCode());
        showLoadingView();
    }

    @Override
    public void getAccountInfoSuccess(AccountBean bean) {
        // True when the server field equals 1; this value picks the password status text and is
        // passed to ReSetPasswordFragment.
        mHadSetPassword = bean.getPasswordIsEmpty() == 1;
        // Cached in UserManager so the click handlers decide between binding and changing from the
        // latest server values.
        UserManager.SINGLETON.setUserPhoneNumber(bean.getUserPhone());
        UserManager.SINGLETON.setUserEmail(bean.getUserEmail());
        String userEmail = bean.getUserEmail();
        String userPhone = bean.getUserPhone();
        mTvPasswordStatus.setText(mHadSetPassword ? getResources().getString(R.string.device_switchgear_tv_already_setting) : getResources().getString(R.string.account_info_tv_not_setting_text));
        // Shows the unbound text when the email is null or empty, otherwise MivatoUtil's formatted
        // form of it.
        mTvSecureEmailNotBind.setText(TextUtils.isEmpty(userEmail) ? getResources().getString(R.string.account_info_unbind) : MivatoUtil.formatEmail(userEmail));
        mTvSecurePhoneNotBind.setText(TextUtils.isEmpty(userPhone) ? getResources().getString(R.string.account_info_unbind) : MivatoUtil.formatPhoneNumber(userPhone));
        showContentView();
    }

    @Override
    public void getAccountInfoFailure(Exception e) {
        preHandleException(e);
    }
}
