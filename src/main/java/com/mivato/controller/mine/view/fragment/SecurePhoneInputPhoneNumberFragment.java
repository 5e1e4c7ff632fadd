/*
 * Runs the first step of binding a secure phone: it checks the typed phone number and picture
 * captcha, then hands the number through a chain of presenter calls. The chain is
 * judgePhoneHasBeenBind, then phoneNotBeBind, then judgeImageCode, and finally
 * judgeImgCodeSuccess, which opens the code-entry step in SecurePhoneActivity. The number
 * validated at click time is kept in a field, so the next step gets that value rather than
 * whatever the field holds when the async replies arrive. The captcha image is loaded when the
 * fragment starts and again whenever the image is tapped.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.contract.ISecurePhoneInputPhoneNumberContract;
import com.mivato.controller.mine.presenter.SecurePhoneInputPhoneNumberPresenter;
import com.mivato.controller.mine.view.activity.SecurePhoneActivity;
import com.mivato.controller.mine.view.listener.ClearErrorTextWatcher;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class SecurePhoneInputPhoneNumberFragment extends JCFragment<SecurePhoneInputPhoneNumberPresenter> implements ISecurePhoneInputPhoneNumberContract.IView {

    private EditText mEtPhoneNumber;
    private TextView mTvPhoneNumberErrorInfo;
    private EditText mEtPictureCheckCode;
    private ImageView mIvPictureCheckCode;
    private Button mBtnNextStep;
    private TextView mTvPictureCheckCodeErrorInfo;
    /**
     * Set just before judgePhoneHasBeenBind is requested, and only read in judgeImgCodeSuccess.
     */
    private String mCheckedPhoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_secure_phone_input_phone_number;
    }

    @Override
    public void initJCView() {
        mEtPhoneNumber = (EditText) findViewByID(R.id.et_phone_number);
        mTvPhoneNumberErrorInfo = (TextView) findViewByID(R.id.tv_phone_number_error_info);
        mEtPictureCheckCode = (EditText) findViewByID(R.id.et_picture_check_code);
        mIvPictureCheckCode = (ImageView) findViewByID(R.id.iv_picture_check_code);
        mTvPictureCheckCodeErrorInfo = (TextView) findViewByID(R.id.tv_picture_check_code_error_info);
        mBtnNextStep = (Button) findViewByID(R.id.btn_next_step);
    }

    @Override
    public void setListener() {
        mEtPhoneNumber.addTextChangedListener(new ClearErrorTextWatcher(mTvPhoneNumberErrorInfo));
        mEtPictureCheckCode.addTextChangedListener(new ClearErrorTextWatcher(mTvPictureCheckCodeErrorInfo));
        mIvPictureCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so spaces around the number or the captcha do not
                // change the checks or the value sent.
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                String pictureCheckCode = mEtPictureCheckCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    mTvPhoneNumberErrorInfo.setText(getString(R.string.et_phone_number_hint));
                    return;
                }
                //如果已经登陆，判断输入的手机号是否是已经绑定的手机号
                if (UserManager.SINGLETON.isLogin()) {
                    if (phoneNumber.equals(UserManager.SINGLETON.getUserPhoneNumber())) {
                        mTvPhoneNumberErrorInfo.setText(getString(R.string.secure_phone_number_tv_please_input_unbind_phone_number_text));
                        return;
                    }
                }
                if (TextUtils.isEmpty(pictureCheckCode)) {
                    mTvPictureCheckCodeErrorInfo.setText(getString(R.string.et_check_code_hint));
                    return;
                }
                // The pattern needs 11 digits starting with 1; for example, 1380000111 (10 digits)
                // fails and shows the format error.
                if (!phoneNumber.matches("1[0-9]{10}")) {
                    mTvPhoneNumberErrorInfo.setText(getString(R.string.tv_phone_number_error_info_text));
                    return;
                }
                //判断手机号是否已经绑定过
                mCheckedPhoneNumber = phoneNumber;
                // This is the only place that starts the async chain; each later step runs only
                // from the presenter's callback for the step before it.
                getPresenter().judgePhoneHasBeenBind(phoneNumber);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadImageCode();
    }

    @Override
    public void phoneNotBeBind() {
        // The captcha is read again from the field at callback time, not taken from the value
        // checked at click time.
        String pictureCheckCode = mEtPictureCheckCode.getText().toString().trim();
        //判断图形验证码
        getPresenter().judgeImageCode(pictureCheckCode);
    }

    @Override
    public void phoneIsBeBind() {
        // Shows the same message as the local duplicate check, here reported by the server for a
        // number bound to any account.
        mTvPhoneNumberErrorInfo.setText(getString(R.string.secure_phone_number_tv_please_input_unbind_phone_number_text));
    }

    @Override
    public void judgeImgCodeSuccess() {
        MivatoUtil.editViewsCancelFocus(mEtPhoneNumber, mEtPictureCheckCode);
        if (getActivity() instanceof SecurePhoneActivity) {
            // The number is the value checked at click time, not the field's current text.
            String phoneNumber = mCheckedPhoneNumber;
            ((SecurePhoneActivity) getActivity()).showInputCheckCodeFragment(phoneNumber);
        }
    }

    @Override
    public void judgeImgCodeFailure(Exception e) {
        // A null exception is ignored without feedback, and other errors produce a toast only when
        // they carry a message.
        if (e == null) {
            return;
        }
        if (e instanceof NetworkUnavailableException) {
            toastShort(getResources().getString(R.string.common_network_unavailable));
        } else {
            if (e.getMessage() != null) {
                toastShort(e.getMessage());
            }
        }
    }

    private void loadImageCode() {
        // The current time in milliseconds is appended as a query parameter, so each load uses a
        // different URL and fetches a fresh captcha instead of a cached image.
        String url = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis();
        ImageLoadUtil.SINGLETON.loadImage(getContext(), url, mIvPictureCheckCode);
    }

}
