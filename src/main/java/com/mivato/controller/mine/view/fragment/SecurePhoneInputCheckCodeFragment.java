/*
 * Runs the second step of binding a secure phone: it shows a masked copy of the number passed in
 * through the fragment arguments, asks the presenter to send an SMS code, and then submits the
 * typed code together with the number. The presenter calls back through the view methods. A send
 * success starts a 120-second countdown on the resend label, and a send failure re-enables that
 * label. A bind success stops the timer, stores the number in UserManager and asks the hosting
 * SecurePhoneActivity to show its result layout. mCountDownHelper is shared by the send, bind and
 * destroy paths, and each of them stops the running timer before replacing or dropping it.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.contract.ISecurePhoneInputCheckCodeContract;
import com.mivato.controller.mine.presenter.SecurePhoneInputCheckCodePresenter;
import com.mivato.controller.mine.view.activity.SecurePhoneActivity;
import com.mivato.controller.mine.view.listener.ClearErrorTextWatcher;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

public class SecurePhoneInputCheckCodeFragment extends JCFragment<SecurePhoneInputCheckCodePresenter> implements ISecurePhoneInputCheckCodeContract.IView {

    /**
     * Bundle key written by newInstance and read back in initData, so both must use this same
     * constant.
     */
    private static final String PHONE_NUMBER = "PhoneNumber";
    private TextView mTvCheckCodeErrorInfo;
    private EditText mEtCheckCode;
    private Button mBtnNextStep;
    private String mPhoneNumber;
    private TextView mTvResendCheckCode;
    /**
     * Holds the running resend countdown, or null when no timer is running; at most one timer is
     * kept, because a new one is only created after the old one is stopped.
     */
    private CountDownHelper mCountDownHelper;
    private TextView mTvInfo4;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_secure_phone_input_check_code;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer once the views are gone, so that onTick and onFinish no longer write to
        // a label of a destroyed view tree.
        super.onDestroyView();
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
    }

    @Override
    public void initJCView() {
        // This helper looks up its own TextView, so it does not depend on the fields bound below.
        setTvCanNotReceiveCheckCode();
        mEtCheckCode = (EditText) findViewByID(R.id.et_check_code);
        mTvResendCheckCode = (TextView) findViewByID(R.id.tv_resend_check_code);
        mTvCheckCodeErrorInfo = (TextView) findViewByID(R.id.tv_check_code_error_info);
        mBtnNextStep = (Button) findViewByID(R.id.btn_next_step);
        mTvInfo4 = (TextView) findViewByID(R.id.tv_info_4);
    }

    @Override
    public void setListener() {
        mEtCheckCode.addTextChangedListener(new ClearErrorTextWatcher(mTvCheckCodeErrorInfo));
        mTvResendCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend is skipped when the fragment was created without a number, since
                // initData then leaves mPhoneNumber null.
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    return;
                }
                getPresenter().sendCheckCode(mPhoneNumber);
            }
        });
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is trimmed before both the empty check and the submit, so input
                // made only of spaces counts as empty and shows the hint text as an error.
                if (TextUtils.isEmpty(mEtCheckCode.getText().toString().trim())) {
                    mTvCheckCodeErrorInfo.setText(getString(R.string.et_check_code_hint));
                    return;
                }
                getPresenter().bindSecurityPhone(mPhoneNumber, mEtCheckCode.getText().toString().trim());
                // The keyboard is hidden after the bind request is handed to the presenter, using
                // the clicked button's window token.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mPhoneNumber = arguments.getString(PHONE_NUMBER, null);
        // The code is only sent automatically for a non-empty number of exactly 11 characters; for
        // any other argument the hint text and the first send are both skipped.
        if (!TextUtils.isEmpty(mPhoneNumber) && mPhoneNumber.length() == 11) {
            //修改提示文字中的手机号码文字为特定颜色
            if (!TextUtils.isEmpty(mPhoneNumber)) {
                if (mPhoneNumber.length() == 11) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getString(R.string.register_input_code_tv_info_text_prefix));
                    // Masks the middle four digits: for 13800001111 this appends 138, then four
                    // asterisks, then 1111 (substring(7) is the last four characters).
                    stringBuilder.append(mPhoneNumber, 0, 3);
                    stringBuilder.append("****");
                    stringBuilder.append(mPhoneNumber.substring(7));
                    stringBuilder.append(getString(R.string.register_input_code_tv_info_text_suffix));
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
                    // The span starts at the first place the first three digits occur in the built
                    // text and runs for 11 characters, which is exactly the masked 3 + 4 + 4 part;
                    // for example, with a 5-character prefix it covers indices 5 to 16.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_327af3)), stringBuilder.indexOf(mPhoneNumber.substring(0, 3)), stringBuilder.indexOf(mPhoneNumber.substring(0, 3)) + mPhoneNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvInfo4.setText(spannableStringBuilder);
                } else {
                    mTvInfo4.setText(getString(R.string.register_input_code_tv_info_text_prefix) + mPhoneNumber + getString(R.string.register_input_code_tv_info_text_suffix));
                }
            }
            // This first send runs without any tap; later sends come only from the resend label.
            getPresenter().sendCheckCode(mPhoneNumber);
        }
    }

    @Override
    public void sendCheckCodeSuccess() {
        // Stops any earlier timer so that two timers never update the resend label at once after a
        // repeated successful send.
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
        }
        //倒计
        mCountDownHelper = new CountDownHelper(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                StringBuilder stringBuilder = new StringBuilder();
                // Integer division truncates, so 119999 ms remaining is shown as 119.
                stringBuilder.append(millisUntilFinished / 1000);
                stringBuilder.append(" ");
                stringBuilder.append("s");
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
                // For a 119000 ms tick the text is "119 s". This first span runs from index 0
                // (where "119" is found) to 5, the whole text, and the second span below covers
                // indices 0 to 4 (the digits and the space).
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDCDFE6")),
                        stringBuilder.indexOf("" + millisUntilFinished / 1000),
                        stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4B7EFF")),
                        0,
                        stringBuilder.indexOf("s"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvResendCheckCode.setText(spannableStringBuilder);
            }

            @Override
            public void onFinish() {
                // The resend label stays disabled until the countdown ends; here its color, text
                // and clickable state are restored together.
                mTvResendCheckCode.setTextColor(Color.parseColor("#FFFFFFFF"));
                mTvResendCheckCode.setText(getString(R.string.tv_resend_check_code_text));
                mTvResendCheckCode.setEnabled(true);
            }
        };
        mCountDownHelper.start();
        // Disabling the label blocks further resend taps while the countdown runs.
        mTvResendCheckCode.setEnabled(false);
    }

    @Override
    public void sendCheckCodeFailure(String message) {
        // On failure no timer is started, so the label is re-enabled at once and shows its resend
        // text for a retry.
        toastLong(message);
        mTvResendCheckCode.setEnabled(true);
        mTvResendCheckCode.setTextColor(Color.parseColor("#FFFFFFFF"));
        mTvResendCheckCode.setText(getString(R.string.login_tv_resend_check_code_text));
    }

    @Override
    public void bindSecurityPhoneSuccess() {
        // The timer is stopped and cleared because the flow is finished and no resend is needed
        // any more.
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
        MivatoUtil.editViewsCancelFocus(mEtCheckCode);
        // The locally stored user number is only updated after the server reports a successful
        // bind.
        UserManager.SINGLETON.setUserPhoneNumber(mPhoneNumber);
        // The result screen is shown only when the host activity is a SecurePhoneActivity; under
        // any other host nothing further happens after the number is stored.
        if (getActivity() instanceof SecurePhoneActivity) {
            ((SecurePhoneActivity) getActivity()).showUpdateAccountInfoResultLayout(R.drawable.secure_question_success, R.string.update_account_info_result_tv_result_text_success_3);
        }
    }

    @Override
    public void bindSecurityPhoneFailure(String errorMessage) {
        // Server-side bind errors appear below the code field, and the ClearErrorTextWatcher
        // attached in setListener clears them once the user edits the code.
        mTvCheckCodeErrorInfo.setText(errorMessage);
    }


    private void setTvCanNotReceiveCheckCode() {
        final TextView tvCanNotReceiveCheckCode = (TextView) findViewByID(R.id.tv_can_not_receive_check_code);
        String clickableText = getString(R.string.common_tv_can_not_receive_check_code_clickable_text);
        // The clickable phrase is inserted into the full string as a format argument, and its
        // position is then found with indexOf, so the span covers the first place where that
        // phrase appears.
        String fullText = getString(R.string.common_tv_can_not_receive_check_code_text, clickableText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the phrase dials the hotline number held in the string resources.
                MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //消除点击事件文本周围的蓝色矩形
                tvCanNotReceiveCheckCode.setHighlightColor(Color.TRANSPARENT);
                //取消文本下的下划线
                ds.setUnderlineText(false);
            }
        }, fullText.indexOf(clickableText), fullText.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), fullText.indexOf(clickableText), fullText.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to receive touch events; without it
        // the phrase would only be colored.
        tvCanNotReceiveCheckCode.setMovementMethod(LinkMovementMethod.getInstance());
        tvCanNotReceiveCheckCode.setText(spannableStringBuilder);
    }

    /**
     * Factory that puts the phone number into the arguments Bundle, which is where initData reads
     * it back; the arguments are kept with the fragment when the system recreates it.
     */
    public static SecurePhoneInputCheckCodeFragment newInstance(String phoneNumber) {
        SecurePhoneInputCheckCodeFragment securePhoneInputCheckCodeFragment = new SecurePhoneInputCheckCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER, phoneNumber);
        securePhoneInputCheckCodeFragment.setArguments(bundle);
        return securePhoneInputCheckCodeFragment;
    }

}
