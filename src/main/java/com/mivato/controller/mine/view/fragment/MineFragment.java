/*
 * Shows the signed-in user's name, system account and avatar taken from UserManager, and routes
 * taps on its rows to other screens through a single click listener. initData is also called on
 * every onStart, so the profile and the unread badge are refreshed each time the fragment becomes
 * visible again. initData returns early while the views are still null. The presenter answers
 * judgeUnreadMessage through existUnreadMessage or notExistUnreadMessage, which toggle the badge.
 */
package com.mivato.controller.mine.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.RoundCornerLayout;
import com.mivato.controller.mine.contract.IMineContract;
import com.mivato.controller.mine.presenter.MinePresenter;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

public class MineFragment extends JCFragment<MinePresenter> implements IMineContract.IView {
    private ImageView mIvHeadImg;
    private TextView mTvNickname;
    private TextView mTvSystemAccount;
    private RoundCornerLayout mRclUnread;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run before initJCView has bound the views, which is why initData checks
        // mTvNickname first.
        initData();
    }

    @Override
    public void initJCView() {
        mIvHeadImg = (ImageView) findViewByID(R.id.iv_head_img);
        mTvNickname = (TextView) findViewByID(R.id.tv_nickname);
        mTvSystemAccount = (TextView) findViewByID(R.id.tv_system_account);
        mRclUnread = (RoundCornerLayout) findViewByID(R.id.rcv_unread);
    }

    @Override
    public void setListener() {
        // All six views share mOnClickListener, which tells them apart by view id.
        findViewByID(R.id.cl_user_info).setOnClickListener(mOnClickListener);
        mIvHeadImg.setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_msg_center).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_account_security).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_system_setting).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_help_and_feedback).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        if (mTvNickname == null) {
            return; //initJCView没有调用时，mTvNickname=null
        }
        mTvNickname.setText(UserManager.SINGLETON.getUsername());
        // The account value is inserted into a formatted string resource rather than shown as raw
        // text.
        mTvSystemAccount.setText(getResources()
                .getString(R.string.mine_tv_system_account_text, UserManager.SINGLETON.getUserSystemAccount()));
        ImageLoadUtil.SINGLETON.loadImage(getContext(), UserManager.SINGLETON.getUserHeadImg(), mIvHeadImg);
        getPresenter().judgeUnreadMessage();
    }

    /**
     * The user info row and the avatar both open UserInfoFragment. The message center entry always
     * opens the HUMAN list type.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.cl_user_info:
                case R.id.iv_head_img:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), UserInfoFragment.class));
                    break;
                case R.id.ll_msg_center:
                    MsgCenterFragment.start(getContext(), MsgCenterFragment.ListType.HUMAN);
                    break;
                case R.id.ll_account_security:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), AccountSecurityFragment.class));
                    break;
                case R.id.ll_system_setting:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), SystemSettingFragment.class));
                    break;
                case R.id.ll_help_and_feedback:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), HelpFeedbackFragment.class));
                    break;
            }
        }
    };

    @Override
    public void existUnreadMessage() {
        mRclUnread.setVisibility(View.VISIBLE);
    }

    @Override
    public void notExistUnreadMessage() {
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so nearby views do not
        // shift when it toggles.
        mRclUnread.setVisibility(View.INVISIBLE);
    }
}
