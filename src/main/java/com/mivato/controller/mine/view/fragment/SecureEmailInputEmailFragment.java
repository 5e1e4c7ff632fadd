/*
 * Runs the first step of binding a security email: the user types an address and the text of a
 * picture code, and the next-step button checks both locally before asking the presenter whether
 * the address is already bound. The presenter answers through emailIsBeBind or emailNotBeBind, and
 * emailNotBeBind sends the picture code to judgeImageCode. On success, judgeImgCodeSuccess locks
 * both fields and asks SecureEmailActivity to show the code-entry step with the address kept in
 * mCheckedEmail. The picture code is loaded in initData and again each time the image is tapped.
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
import com.mivato.controller.mine.contract.ISecureEmailInputEmailContract;
import com.mivato.controller.mine.presenter.SecureEmailInputEmailPresenter;
import com.mivato.controller.mine.view.activity.SecureEmailActivity;
import com.mivato.controller.mine.view.listener.ClearErrorTextWatcher;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class SecureEmailInputEmailFragment extends JCFragment<SecureEmailInputEmailPresenter> implements ISecureEmailInputEmailContract.IView {

    private EditText mEtEmail;
    private TextView mTvEmailErrorInfo;
    private EditText mEtPictureCheckCode;
    private ImageView mIvPictureCheckCode;
    private TextView mTvPictureCheckCodeErrorInfo;
    private Button mBtnNextStep;
    /**
     * Holds the address that passed every local check on the last click; this value goes to the
     * next step, not whatever the field contains later.
     */
    private String mCheckedEmail;

    @Override
    public void initJCView() {
        mEtEmail = findViewByID(R.id.et_email);
        mTvEmailErrorInfo = findViewByID(R.id.tv_email_error_info);
        mEtPictureCheckCode = findViewByID(R.id.et_picture_check_code);
        mIvPictureCheckCode = findViewByID(R.id.iv_picture_check_code);
        mTvPictureCheckCodeErrorInfo = findViewByID(R.id.tv_picture_check_code_error_info);
        mBtnNextStep = findViewByID(R.id.btn_next_step);
    }

    @Override
    public void setListener() {
        mEtEmail.addTextChangedListener(new ClearErrorTextWatcher(mTvEmailErrorInfo));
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
                // Both inputs are trimmed, so surrounding spaces neither fail the checks nor reach
                // the presenter.
                String email = mEtEmail.getText().toString().trim();
                String autoCode = mEtPictureCheckCode.getText().toString().trim();

                // The checks run in a fixed order and stop at the first failure: empty address, an
                // address equal to the logged-in user's current email, empty picture code, then
                // format.
                if (TextUtils.isEmpty(email)) {
                    mTvEmailErrorInfo.setText(getString(R.string.tv_email_empty_text));
                    return;
                }

                if (UserManager.SINGLETON.isLogin() && email.equals(UserManager.SINGLETON.getUserEmail())) {
                    mTvEmailErrorInfo.setText(getString(R.string.secure_email_tv_please_input_unbind_email_text));
                    return;
                }

                if (TextUtils.isEmpty(autoCode)) {
                    mTvPictureCheckCodeErrorInfo.setText(getString(R.string.et_check_code_hint));
                    return;
                }

                if (!email.matches("[A-z0-9._-]*\\@[A-z0-9-]+(\\.[A-z0-9-]+)*\\.[A-z]+")) {
                    mTvEmailErrorInfo.setText(getString(R.string.tv_email_error_info_text));
                    //邮箱输入错误
                    return;
                }
                mCheckedEmail = email;
                // Only the bound check is requested here; the picture code is read later, in
                // emailNotBeBind.
                getPresenter().judgeEmailHasBeenBind(email);

                //隐藏软盘
                InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Loads the first picture code when the fragment's data is set up.
        loadImageCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_secure_email_input_email;
    }

    @Override
    public void emailIsBeBind() {
        mTvEmailErrorInfo.setText(getString(R.string.secure_email_tv_please_input_unbind_email_text));
    }

    @Override
    public void emailNotBeBind() {
        // The picture code is read when this callback runs, so it is the field's text at that
        // moment that gets checked.
        String imgCode = mEtPictureCheckCode.getText().toString().trim();
        getPresenter().judgeImageCode(imgCode);
    }

    @Override
    public void judgeImgCodeSuccess() {
        //禁止修改内容
        mEtEmail.setFocusable(false);
        // Both fields are locked, and the address handed to the next step is the one that passed
        // the checks.
        mEtEmail.setCursorVisible(false);
        if (mEtPictureCheckCode != null) {
            mEtPictureCheckCode.setFocusable(false);
            mEtPictureCheckCode.setCursorVisible(false);
        }

        // Moving on needs SecureEmailActivity as the host; in any other host the fields stay
        // locked and nothing else happens.
        if (getActivity() instanceof SecureEmailActivity) {
            String email = mCheckedEmail;
            ((SecureEmailActivity) getActivity()).showInputCheckCodeFragment(email);
        }
    }

    @Override
    public void judgeImgCodeFailure(Exception e) {
        // A null exception shows nothing.
        if (e == null) {
            return;
        }

        // A missing network gets a fixed string; any other error shows its own message, or nothing
        // if that message is null.
        if (e instanceof NetworkUnavailableException) {
            toastShort(getResources().getString(R.string.common_network_unavailable));
        } else {
            if (e.getMessage() != null) {
                toastShort(e.getMessage());
            }
        }
    }

    private void loadImageCode() {
        // The current time is appended as a query value, so each load requests a different URL and
        // gets a new image.
        ImageLoadUtil.SINGLETON.loadImage(getContext(), "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis(), mIvPictureCheckCode);

    }
}
