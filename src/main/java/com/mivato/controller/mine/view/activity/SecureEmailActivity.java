/*
 * Hosts the secure-email flow in one fragment container, filling the contract's view role for
 * SecureEmailPresenter. It first shows the email input fragment. When showInputCheckCodeFragment
 * gets the account to verify, it adds the check-code fragment for that account.
 * showUpdateAccountInfoResultLayout then opens the result screen and finishes this activity.
 */
package com.mivato.controller.mine.view.activity;

import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.view.fragment.UpdateUserInfoResultFragment;
import com.mivato.controller.mine.contract.ISecureEmailContract;
import com.mivato.controller.mine.presenter.SecureEmailPresenter;
import com.mivato.controller.mine.view.fragment.SecureEmailInputCheckCodeFragment;
import com.mivato.controller.mine.view.fragment.SecureEmailInputEmailFragment;

/**
 * @description 绑定/绑定/换绑邮箱页
 */
public class SecureEmailActivity
        extends JCActivity<SecureEmailPresenter>
        implements ISecureEmailContract.IView {
    private TitleBar mTitleBar;

    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mTitleBar.setTitleText(R.string.secure_email_tv_bind_email_text);

        SecureEmailInputEmailFragment secureEmailInputEmailFragment = new SecureEmailInputEmailFragment();
        // The flow always starts at the email input step, placed in the container that every later
        // step shares.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container,secureEmailInputEmailFragment).commit();
    }
    public void showInputCheckCodeFragment(String verifyAccount) {
        SecureEmailInputCheckCodeFragment secureEmailInputCheckCodeFragment = SecureEmailInputCheckCodeFragment.newInstance(verifyAccount);
        // add does not remove the email input fragment, so it stays in the container under the
        // check-code fragment; no back stack entry is recorded.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container,secureEmailInputCheckCodeFragment).commit();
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
        return R.layout.activity_mine_secure_email;
    }
}
