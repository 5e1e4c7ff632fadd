/*
 * Feedback form where the user picks one of two feedback types, writes at least ten characters,
 * may add a phone number, and then submits through the presenter. checkInput gates the submit and
 * toasts the first rule broken. The type is sent as 1 for product suggestions and 2 for problem
 * feedback. A layout listener on the scroll view scrolls to the bottom when the visible area
 * shrinks while the phone field has focus. On success the screen closes; on failure it stays open
 * with the entered text.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.contract.IFeedbackContract;
import com.mivato.controller.mine.presenter.FeedbackPresenter;

public class FeedbackFragment extends JCFragment<FeedbackPresenter> implements IFeedbackContract.IView {
    private EditText mEtContent;
    private EditText mEtPhone;
    private Button mBtnSubmit;
    private RadioButton mRbProblemFeedback;
    private RadioButton mRbProductSuggestions;
    private TextView mTvCount;
    private ScrollView mScrollView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_feedback;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initJCView() {
        mEtContent = (EditText) findViewByID(R.id.edt_content);
        mEtPhone = (EditText) findViewByID(R.id.edt_phone_number);
        mBtnSubmit = (Button) findViewByID(R.id.btn_feedback_submit);
        mRbProblemFeedback = (RadioButton) findViewByID(R.id.rb_problem_feedback);
        mRbProductSuggestions = (RadioButton) findViewByID(R.id.rb_product_suggestions);
        mTvCount = (TextView) findViewByID(R.id.tv_count);
        mScrollView = (ScrollView) findViewByID(R.id.sv_feedback);
    }

    @Override
    public void setListener() {
        // Each state set is paired with the color at the same index. The sets are matched in
        // order, so the first one that fits the button's current state supplies the tint.
        mRbProductSuggestions.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled}},
                new int[]{Color.parseColor("#D0D0D0"), Color.parseColor("#4C7EFF")}));
        mRbProblemFeedback.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{Color.parseColor("#D0D0D0"), Color.parseColor("#4C7EFF")}));

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count out of 500; for example, 37 typed characters
                // display 37/500.
                mTvCount.setText(mEtContent.getText().length() + "/500");
            }
        });
        mBtnSubmit.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                // checkInput returns true when the input breaks a rule, so the request is sent
                // only when it returns false.
                if (!checkInput()) {
                    getPresenter().sendFeedback(mRbProductSuggestions.isChecked() ? 1 : 2, mEtContent.getText().toString(), mEtPhone.getText().toString());
                }
            }
        });
        //界面布局发发生变化时的监听
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //视为软键盘弹出
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 100)) {
                    //如果输入手机号码框有焦点，则将scrollView滚动到底部
                    if (mEtPhone.hasFocus()) {
                        View decorView = getActivity().getWindow().getDecorView();
                        scrollToBottom(decorView, v);
                    }
                }
            }
        });
    }

    /**
     * 滚动到底部
     *
     * @param decorView 为 Activity 的根布局
     * @param scroll    scrollView
     */
    private void scrollToBottom(View decorView, View scroll) {
        // Posted so the scroll happens after the layout change that triggered it has finished.
        new Handler().post(new Runnable() {
            public void run() {
                if (scroll == null || decorView == null) {
                    return;
                }
                // The scroll distance is the root view's measured height minus the scroll view's
                // height, clamped at zero. For example, 2000 and 1400 scroll by 600, while 1200
                // and 1400 give -200 and stay at 0.
                int offset = decorView.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }


    /**
     * 检查是否有内容不符合规范的
     */
    private boolean checkInput() {
        // Rules are checked in order, and only the first failure is toasted.
        if (!mRbProductSuggestions.isChecked() && !mRbProblemFeedback.isChecked()) {
            toastShort(getString(R.string.problem_feedback_choose_type));
            return true;
        }

        String feedbackContent = mEtContent.getText().toString().trim();
        String phoneNumber = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackContent)) {
            toastShort(getString(R.string.feedback_input_content_empty_text));
            return true;
        }
        // The minimum of ten counts the raw text, spaces included; the trimmed copy is used only
        // for the emptiness test above.
        if (mEtContent.getText().length() < 10) {
            toastShort(getString(R.string.feedback_input_content_short_text));
            return true;
        }
        // The phone number is optional, but when given it must be 11 digits starting with 1. For
        // example, 12345678901 passes and 22345678901 fails.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.matches("1[0-9]{10}")) {
            toastShort(getString(R.string.tv_phone_number_error_info_text));
            return true;
        }
        return false;
    }

    @Override
    public void sendFeedbackSuccess() {
        toastShort(getString(R.string.mine_feedback_submit_success));
        finish();
    }

    @Override
    public void sendFeedbackFailure() {
        // The screen stays open, so the entered text can be resubmitted.
        toastShort(getString(R.string.mine_feedback_submit_failure));
    }


}
