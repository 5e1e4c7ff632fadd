/*
 * Runs the second step of binding a security email: it reads the address passed in by newInstance,
 * starts a resend countdown, shows the address (partly masked when it fits a simple pattern) and
 * asks the presenter to send a code. The user types the code, and the next-step button hands the
 * address and code to the presenter's bindSecurityEmail, which answers through the contract
 * callbacks below. mCountDownHelper is shared by startCountDown, sendCheckCodeFailure,
 * bindSecurityEmailSuccess and onDestroyView; the last three stop it and set it to null. The
 * listeners and initData use the views that initJCView looks up, so that lookup has to happen
 * first.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import com.mivato.controller.mine.contract.ISecureEmailInputCheckCodeContract;
import com.mivato.controller.mine.presenter.SecureEmailInputCheckCodePresenter;
import com.mivato.controller.mine.view.activity.SecureEmailActivity;
import com.mivato.controller.mine.view.listener.ClearErrorTextWatcher;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

public class SecureEmailInputCheckCodeFragment extends JCFragment<SecureEmailInputCheckCodePresenter> implements ISecureEmailInputCheckCodeContract.IView {
    /**
     * Bundle key shared by newInstance, which writes the address, and initData, which reads it.
     */
    private final static String EMAIL = "Email";
    private TextView mTvInfo1;
    private EditText mEtCheckCode;
    private TextView mTvResendCheckCode;
    private Button mBtnNextStep;
    private TextView mTvCheckCodeErrorInfo;
    private CountDownHelper mCountDownHelper;
    /**
     * Address being verified; it is set only in initData and used for resending, binding and
     * storing after success.
     */
    private String mEmail;

    @Override
    public void initJCView() {
        mTvInfo1 = findViewByID(R.id.tv_info_1);
        // Finds its own view, so it does not depend on the fields looked up below.
        setTvCanNotReceiveCheckCode();
        mEtCheckCode = findViewByID(R.id.et_check_code);
        mTvResendCheckCode = findViewByID(R.id.tv_resend_check_code);
        mTvCheckCodeErrorInfo = findViewByID(R.id.tv_check_code_error_info);
        mBtnNextStep = findViewByID(R.id.btn_next_step);
    }

    @Override
    public void setListener() {
        mEtCheckCode.addTextChangedListener(new ClearErrorTextWatcher(mTvCheckCodeErrorInfo));
        mTvResendCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.matches must match the whole string, so resend works only for addresses
                // with a dotted domain after "@". Resending does not restart the countdown.
                if (!mEmail.matches(".+@.+\\..+")) return;
                getPresenter().sendCheckCode(mEmail);
            }
        });
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only code is not sent; the input hint text is shown as the
                // error instead.
                if ("".equals(mEtCheckCode.getText().toString().trim())) {
                    mTvCheckCodeErrorInfo.setText(getString(R.string.et_check_code_hint));
                    return;
                }
                // The presenter gets the trimmed code, and its result comes back through
                // bindSecurityEmailSuccess or bindSecurityEmailFailure.
                getPresenter().bindSecurityEmail(mEmail, mEtCheckCode.getText().toString().trim());


                //隐藏软盘
                InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        // With the default of null, a bundle without the key leaves mEmail null.
        mEmail = arguments.getString(EMAIL, null);
        // If the address has no dotted domain after "@", nothing below runs: there is no
        // countdown, no info text and no code request.
        if (!mEmail.matches(".+@.+\\..+")) return;

        // The countdown starts before the code request is sent, so the resend link is disabled
        // from the start.
        startCountDown();
        // masking needs at least three characters before "@"
        if (mEmail.indexOf("@") > 2 && mEmail.matches("[A-z0-9_-]*\\@[A-z0-9]+\\.[A-z]+")) {
            //邮箱输入正确
            String sub = mEmail.substring(2, mEmail.indexOf("@") - 1);
            StringBuilder info1 = new StringBuilder();
            info1.append(getString(R.string.secure_email_tv_info_1_text_prefix))
                    .append(mEmail, 0, 2);
            for (int i = 0; i < sub.length(); i++) {
                info1.append("*");
            }
            info1.append(mEmail.substring(mEmail.indexOf("@") - 1))
                    .append(getString(R.string.secure_email_tv_info_1_text_suffix));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(info1);
            ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan
                    (getResources().getColor(R.color.common_color_327af3));
            // The blue span starts right after the prefix in info1. Its length is
            // mEmail.length(), which matches the masked address.
            int start = getString(R.string.secure_email_tv_info_1_text_prefix).length();
            spannableString.setSpan
                    (blueForegroundColorSpan, start, start + mEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvInfo1.setText(spannableString);
        } else {
            // An address that passes the first check but not this stricter pattern, or that has
            // fewer than three characters before "@", is shown in full and without color.
            mTvInfo1.setText(getString(R.string.secure_email_tv_info_1_text_prefix) + mEmail + getString(R.string.secure_email_tv_info_1_text_suffix));
        }
        // The hint is set only after the address checks, so a rejected address keeps the layout's
        // own hint.
        mEtCheckCode.setHint(getString(R.string.et_email_code_hint));
        //请求发送验证码
        getPresenter().sendCheckCode(mEmail);
    }

    /**
     * Nothing to do here, because the countdown was already started in initData.
     */
    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void sendCheckCodeFailure(String s) {
        // Stopping the countdown and re-enabling the link lets the user ask again at once instead
        // of waiting for the countdown to run out.
        toastShort(s);
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
        mTvResendCheckCode.setEnabled(true);
        // These are the same white color and enabled state as when the countdown finishes, but
        // this path uses the login screen's resend string.
        mTvResendCheckCode.setTextColor(Color.parseColor("#FFFFFFFF"));
        mTvResendCheckCode.setText(getString(R.string.login_tv_resend_check_code_text));
    }

    @Override
    public void bindSecurityEmailSuccess() {
        //成功进行下一步
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
        //收软盘
        MivatoUtil.editViewsCancelFocus(mEtCheckCode);

        // The address is stored in UserManager only on this success path.
        UserManager.SINGLETON.setUserEmail(mEmail);//设置安全邮箱

        // The result layout is shown only when the host is SecureEmailActivity; in any other host
        // nothing more happens.
        if (getActivity() instanceof SecureEmailActivity) {
            ((SecureEmailActivity) getActivity()).showUpdateAccountInfoResultLayout(R.drawable.secure_question_success, R.string.update_account_info_result_tv_result_text_success_2);
        }
    }

    @Override
    public void bindSecurityEmailFailure(String s) {
        // The server's error text goes into the same error line that the empty-code check uses.
        mTvCheckCodeErrorInfo.setText(s);
    }

    private void startCountDown() {
        // The helper is given 120 * 1000 and 1000 (120000 and 1000); onTick divides l by 1000 to
        // get the number it shows.
        mCountDownHelper = new CountDownHelper(120 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                StringBuilder stringBuilder = new StringBuilder();
                // For l = 95000 the text is "95 s".
                stringBuilder.append(l / 1000).append(" ").append("s");
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(stringBuilder);

                // This span runs from the number's start (index 0) to the end, which covers all of
                // "95 s".
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDCDFE6")),
                        stringBuilder.indexOf((l / 1000) + ""), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This span runs from 0 up to the "s", which is "95 " in the example, so the two
                // colored ranges overlap on the number and the space.
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4B7EFF")),
                        0, stringBuilder.indexOf("s"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvResendCheckCode.setText(spannableBuilder);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the link turns white, shows the resend text and is
                // enabled again for the click handler in setListener.
                mTvResendCheckCode.setTextColor(Color.parseColor("#FFFFFFFF"));
                mTvResendCheckCode.setText(getString(R.string.tv_resend_check_code_text));
                mTvResendCheckCode.setEnabled(true);
            }
        };
        mCountDownHelper.start();
        // A disabled view delivers no clicks, so resend stays unavailable until onFinish or
        // sendCheckCodeFailure enables it.
        mTvResendCheckCode.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_email_check_code;
    }

    /**
     * Puts the address into the arguments under EMAIL, where initData reads it.
     */
    public static SecureEmailInputCheckCodeFragment newInstance(String mEmail) {
        SecureEmailInputCheckCodeFragment secureEmailInputCheckCodeFragment = new SecureEmailInputCheckCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, mEmail);
        secureEmailInputCheckCodeFragment.setArguments(bundle);
        return secureEmailInputCheckCodeFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer together with the view so its callbacks no longer write to the resend
        // view; clearing the field lets later presenter callbacks skip their stop.
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
    }

    private void setTvCanNotReceiveCheckCode() {
        TextView tvCanNotReceiveCheckCode = findViewByID(R.id.tv_can_not_receive_check_code);
        String callPhoneText = getString(R.string.common_tv_can_not_receive_check_code_clickable_text);
        // The clickable text is formatted into the full sentence, and its position is then found
        // with indexOf so both spans cover exactly that part.
        String tvCanNotReceiveCheckCodeText = getString(R.string.common_tv_can_not_receive_check_code_text, callPhoneText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tvCanNotReceiveCheckCodeText);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the colored part passes the hotline number from resources to
                // MivatoUtil.callPhoneNumber.
                MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A transparent highlight removes the press background, and turning off the
                // underline leaves color as the only mark of the link.
                tvCanNotReceiveCheckCode.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        }, tvCanNotReceiveCheckCodeText.indexOf(callPhoneText), tvCanNotReceiveCheckCodeText.indexOf(callPhoneText) + callPhoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), tvCanNotReceiveCheckCodeText.indexOf(callPhoneText), tvCanNotReceiveCheckCodeText.indexOf(callPhoneText) + callPhoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it, the
        // span would not react.
        tvCanNotReceiveCheckCode.setMovementMethod(LinkMovementMethod.getInstance());
        tvCanNotReceiveCheckCode.setText(stringBuilder);
    }
}
