/*
 * Hosts the secure-phone flow in one fragment container, filling the contract's view role for
 * SecurePhonePresenter. It first shows the phone number input fragment. When
 * showInputCheckCodeFragment gets the number to verify, it adds the check-code fragment for that
 * number. showUpdateAccountInfoResultLayout then opens the result screen and finishes this
 * activity.
 */
package com.mivato.controller.mine.view.activity;

import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.view.fragment.UpdateUserInfoResultFragment;
import com.mivato.controller.mine.contract.ISecurePhoneContract;
import com.mivato.controller.mine.presenter.SecurePhonePresenter;
import com.mivato.controller.mine.view.fragment.SecurePhoneInputCheckCodeFragment;
import com.mivato.controller.mine.view.fragment.SecurePhoneInputPhoneNumberFragment;

/**
 * @description 绑定/绑定/换绑手机号页
 */
public class SecurePhoneActivity
        extends JCActivity<SecurePhonePresenter>
        implements ISecurePhoneContract.IView {
    private TitleBar mTitleBar;

    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mTitleBar.setTitleText(R.string.secure_phone_number_tv_bind_phone_number_text);

        SecurePhoneInputPhoneNumberFragment securePhoneInputPhoneNumberFragment = new SecurePhoneInputPhoneNumberFragment();
        // The flow always starts at the phone number input step, placed in the container that
        // every later step shares.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container,securePhoneInputPhoneNumberFragment).commit();
    }
    public void showInputCheckCodeFragment(String verifyAccount) {
        SecurePhoneInputCheckCodeFragment securePhoneInputCheckCodeFragment = SecurePhoneInputCheckCodeFragment.newInstance(verifyAccount);
        // add does not remove the number input fragment, so it stays in the container under the
        // check-code fragment; no back stack entry is recorded.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container,securePhoneInputCheckCodeFragment).commit();
    }

    @Override
    public void initData() {
    }


    public void showUpdateAccountInfoResultLayout(int resultType,int message) {
        // message is a string resource id and is resolved here. The result screen's button text is
        // always the same back-label resource. finish then closes this page so it is not left
        // behind the result screen.
        UpdateUserInfoResultFragment.start(getContext(),resultType, getResources().getString(message),getResources().getString(R.string.unbind_success_btn_back_text));
        finish();
    }

    public void setListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_secure_phone;
    }
}
