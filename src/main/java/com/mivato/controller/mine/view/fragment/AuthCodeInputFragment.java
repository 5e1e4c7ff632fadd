/*
 * Takes a verification code for an email or phone contact, then binds that contact to the account
 * or just checks the code. start packs the contact and three flags into a bundle, and initData
 * reads them back, builds the highlighted description, sets the button label and starts the resend
 * countdown. Tapping next shows a loading dialog and, 500 ms later, calls one of four presenter
 * methods chosen by mIsEmail and mBindContact. The result callbacks hide the dialog and either
 * open the password reset page or post FINISH_ACCOUNT_PAGE, and a received FINISH_ACCOUNT_PAGE
 * event closes this page.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.mine.contract.IAuthCodeInputContract;
import com.mivato.controller.mine.presenter.AuthCodeInputPresenter;
import com.mivato.controller.mine.view.dialog.LoadingDialog;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

import org.greenrobot.eventbus.EventBus;

public class AuthCodeInputFragment extends JCFragment<AuthCodeInputPresenter> implements IAuthCodeInputContract.IView {

    /**
     * Bundle keys shared by start, which writes them, and initData, which reads them.
     */
    private static final String IS_EMAIL = "isEmail";
    private static final String CONTACT = "contact";
    private static final String FROM_ACCOUNT_SECURE = "fromAccountSecure";
    private static final String BIND_CONTACT = "bindContact";
    private TextView mTvDescription;
    private EditView mEditAuthCode;
    private TextView mTvNext;
    private boolean mIsEmail;
    private String mContact;
    /**
     * Main-looper handler for the delayed submit; onDestroy clears its queue so a pending request
     * does not run after the page is destroyed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first showLoadingDialog call and reused after that; hideLoadingDialog does
     * nothing while it is still null.
     */
    private LoadingDialog mLoadingDialog;
    private boolean mFromAccountSecure;
    private boolean mBindContact;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_code_input;
    }

    @Override
    public void initJCView() {
        mTvDescription = findViewByID(R.id.tv_description);
        mEditAuthCode = findViewByID(R.id.edit_auth_code);
        mTvNext = findViewByID(R.id.tv_next);
    }

    @Override
    public void setListener() {
        mEditAuthCode.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                // Next is enabled only while the field holds at least one character.
                mTvNext.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mEditAuthCode.setGetCodeClickListener(new EditView.OnGetCodeClickListener() {
            @Override
            public void onGetCodeClick() {
                // Asks for a new code for the same contact given in the arguments; both success
                // callbacks are empty, and failures show the exception message as a toast.
                if (mIsEmail) {
                    getPresenter().getEmailAuthCode(mContact);
                } else {
                    getPresenter().getPhoneAuthCode(mContact);
                }
            }
        });
        mTvNext.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The loading dialog appears at once, and the request runs 500 ms later.
                showLoadingDialog();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The code is read when the delayed task runs, so edits during the delay
                        // are included. Email with binding calls bindEmail, email without it calls
                        // checkEmail, and the phone branch does the same with bindPhone and
                        // checkPhone.
                        if (mIsEmail) {
                            if (mBindContact) {
                                //绑定邮箱
                                getPresenter().bindEmail(UserManager.SINGLETON.getUserSystemAccount(), mContact, mEditAuthCode.getEditText());
                            } else {
                                //校验邮箱
                                getPresenter().checkEmail(mContact, mEditAuthCode.getEditText());
                            }
                        } else {
                            if (mBindContact) {
                                //绑定手机
                                getPresenter().bindPhone(UserManager.SINGLETON.getUserSystemAccount(), mContact, mEditAuthCode.getEditText());
                            } else {
                                //校验手机号
                                getPresenter().checkPhone(mContact, mEditAuthCode.getEditText());
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments the flags stay false, the contact stays null, and the description,
        // label and countdown are not set.
        if (bundle == null) {
            return;
        }
        mIsEmail = bundle.getBoolean(IS_EMAIL);
        mFromAccountSecure = bundle.getBoolean(FROM_ACCOUNT_SECURE);
        mBindContact = bundle.getBoolean(BIND_CONTACT);
        mContact = bundle.getString(CONTACT);
        //描述内容
        String emailReply = getString(R.string.auth_code_input_email_description_text, MivatoUtil.formatEmail(mContact));
        String phoneReply = getString(R.string.auth_code_input_phone_description_text, MivatoUtil.formatPhoneNumber(mContact));
        SpannableString spannableString = new SpannableString(mIsEmail ? emailReply : phoneReply);
        // Start of the formatted contact inside the chosen sentence. For example, a 6-character
        // contact found at index 13 is coloured over the range 13 to 19.
        int start = 0;
        if (mIsEmail) {
            start = emailReply.indexOf(MivatoUtil.formatEmail(mContact));
        } else {
            start = phoneReply.indexOf(MivatoUtil.formatPhoneNumber(mContact));
        }
        String emailOrPhone = mIsEmail ? MivatoUtil.formatEmail(mContact) : MivatoUtil.formatPhoneNumber(mContact);
        int length = emailOrPhone.length();
        //设置邮箱或手机号高亮字体
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_4C7EFF)), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置描述
        mTvDescription.setText(spannableString);
        //设置下一步或完成
        mTvNext.setText(getString(mFromAccountSecure ? R.string.common_finish : R.string.auth_code_input_next_text));
        //启动计时
        mEditAuthCode.startCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mEditAuthCode.stopCountDown();
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        // Event types other than FINISH_ACCOUNT_PAGE are ignored.
        if (event.getType() == EventBean.Type.FINISH_ACCOUNT_PAGE) {
            finish();
        }
    }

    @Override
    public void getEmailAuthCodeSuccess() {

    }

    @Override
    public void getEmailAuthCodeFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void getPhoneAuthCodeSuccess() {

    }

    @Override
    public void getPhoneAuthCodeFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void bindSuccess() {
        hideLoadingDialog();
        if (mIsEmail) {
            toastShort(getString(R.string.reset_password_bind_email_success_text));
        } else {
            toastShort(getString(R.string.reset_password_bind_phone_success_text));
        }
        // Outside account security, a successful bind moves on to password reset with false; from
        // account security it posts the finish event instead.
        if (!mFromAccountSecure) {
            ReSetPasswordFragment.start(getContext(),false);
        }
        else{
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.FINISH_ACCOUNT_PAGE));
        }
    }

    @Override
    public void bindFailure(Exception e) {
        hideLoadingDialog();
        if (mIsEmail) {
            toastShort(getString(R.string.reset_password_bind_email_failure_text));
        } else {
            toastShort(getString(R.string.reset_password_bind_phone_failure_text));
        }
    }

    @Override
    public void networkError() {
        hideLoadingDialog();
        toastShort(getString(R.string.common_network_unavailable));
    }

    /**
     * Code problems appear as error text on the input field instead of as a toast; this path and
     * authCodeUnValid both hide the loading dialog first.
     */
    @Override
    public void authCodeError(String msg) {
        hideLoadingDialog();
        mEditAuthCode.setErrorText(msg);
    }

    @Override
    public void authCodeUnValid() {
        hideLoadingDialog();
        mEditAuthCode.setErrorText(getString(R.string.auth_code_input_auth_code_unvalid_text));
    }

    @Override
    public void checkAuthCodeSuccess() {
        hideLoadingDialog();
        // Same routing as bindSuccess but with no success toast.
        if (!mFromAccountSecure) {
            ReSetPasswordFragment.start(getContext(),false);
        }
        else{
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.FINISH_ACCOUNT_PAGE));
        }
    }

    @Override
    public void checkAuthCodeFailure(Exception e) {
        hideLoadingDialog();
        mEditAuthCode.setErrorText(e.getMessage());
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.show(getString(R.string.reset_password_loading_text), getChildFragmentManager());
        } else {
            mLoadingDialog.show(getChildFragmentManager());
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 绑定or校验邮箱/手机号 / 账号安全
     * @param context
     * @param isEmail
     * @param contact
     * @param fromAccountSecure 是否是从账号安全跳转过来
     * @param bindContact 是否是绑定新的联系方式
     */
    public static void start(Context context, boolean isEmail, String contact, boolean fromAccountSecure,boolean bindContact) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EMAIL, isEmail);
        bundle.putString(CONTACT, contact);
        bundle.putBoolean(BIND_CONTACT,bindContact);
        bundle.putBoolean(FROM_ACCOUNT_SECURE,fromAccountSecure);
        context.startActivity(ContainerActivity.getJumpIntent(context, AuthCodeInputFragment.class, bundle));
    }
}
