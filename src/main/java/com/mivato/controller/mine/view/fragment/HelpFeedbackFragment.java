/*
 * Help and feedback menu. One shared click listener, guarded against repeated taps, is attached to
 * four rows and dispatches on view id. The feedback row opens FeedbackFragment in
 * ContainerActivity, and the hotline row opens the dialer.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.contract.IHelpFeedbackContract;
import com.mivato.controller.mine.presenter.HelpFeedbackPresenter;

/**
 * 帮助与反馈
 */
public class HelpFeedbackFragment extends JCFragment<HelpFeedbackPresenter> implements IHelpFeedbackContract.IView {
    @Override
    public void initJCView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_suggest_feedback).setOnClickListener(mOnListener);//意见反馈
        findViewByID(R.id.ll_hot_line).setOnClickListener(mOnListener);//热线
        findViewByID(R.id.ll_feedback_question_login).setOnClickListener(mOnListener);//登录问题
        findViewByID(R.id.ll_feedback_question_bind_device).setOnClickListener(mOnListener);//绑定设备问题
    }

    @Override
    public void initData() {

    }

    /**
     * Created as a field initializer, so it already exists when setListener attaches it.
     */
    private View.OnClickListener mOnListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_suggest_feedback://意见反馈
                    startActivity(ContainerActivity.getJumpIntent(getContext(), FeedbackFragment.class));
                    break;
                case R.id.ll_hot_line://热线
                    callPhoneNumber();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_help_feedback;
    }

    /**
     * Dials whatever text the phone-number view shows, prefixed with tel:. ACTION_DIAL only fills
     * in the dialer, so the user still places the call, and an empty view does nothing.
     */
    private void callPhoneNumber() {
        TextView tvPhoneNumber = (TextView) findViewByID(R.id.tv_phone_number);
        String phoneNumber = tvPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }
}
