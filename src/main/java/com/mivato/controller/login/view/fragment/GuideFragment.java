/*
 * Shows a three-page onboarding pager and then sends the user to the login screen. initJCView
 * inflates one page layout three times with different images, hands the pages to VpGuideAdapter
 * and ties a ViewPagerPoints strip to the pager. setListener reacts to page changes by restyling
 * three separate indicator views, and on the last page it swaps the skip text for a start button.
 * Either control opens LoginFragment inside ContainerActivity and then finishes this screen.
 */
package com.mivato.controller.login.view.fragment;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.login.contract.IGuideContract;
import com.mivato.controller.login.presenter.GuidePresenter;
import com.mivato.controller.login.view.adapter.VpGuideAdapter;
import com.mivato.controller.login.view.widget.ViewPagerPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 引导界面
 */
public class GuideFragment extends JCFragment<GuidePresenter> implements IGuideContract.IView {

    private ViewPager mVpGuide;
    private TextView mTvSkip;
    private Button mBtnStart;
    private View mViewFirstIndicator;
    private View mViewSecondIndicator;
    private View mViewThirdIndicator;

    @Override
    public int getLayoutId() {
        // Asking for the layout id also makes the navigation bar translucent as a side effect, so
        // getActivity() must already be non-null here.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        return R.layout.fragment_guide;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initJCView() {
        mVpGuide = findViewByID(R.id.vp_guide);
        mTvSkip = findViewByID(R.id.tv_guide_skip);
        mViewFirstIndicator = findViewByID(R.id.rcl_indicator_first);
        mViewSecondIndicator = findViewByID(R.id.rcl_indicator_second);
        mViewThirdIndicator = findViewByID(R.id.rcl_indicator_third);
        mBtnStart = findViewByID(R.id.btn_start);
        // Each page is a separate inflation of layout_guide, so the three pages share no views and
        // differ only in their image resource.
        List<View> viewList = new ArrayList<>();
        View view = View.inflate(getContext(), R.layout.layout_guide, null);
        ImageView ivGuide = view.findViewById(R.id.iv_guide);
        ivGuide.setImageResource(R.drawable.guide_iv_guide_src_1);
        viewList.add(view);
        view = View.inflate(getContext(), R.layout.layout_guide, null);
        ivGuide = view.findViewById(R.id.iv_guide);
        ivGuide.setImageResource(R.drawable.guide_iv_guide_src_2);
        viewList.add(view);
        view = View.inflate(getContext(), R.layout.layout_guide, null);
        ivGuide = view.findViewById(R.id.iv_guide);
        ivGuide.setImageResource(R.drawable.guide_iv_guide_src_3);
        viewList.add(view);
        mVpGuide.setAdapter(new VpGuideAdapter(viewList));
        ViewPagerPoints vppGuide = findViewByID(R.id.vpp_guide);// 引导页指示点
        // The dot count is taken from the list, so it always matches the adapter's page count.
        vppGuide.setCount(viewList.size());
        vppGuide.setupWithViewPager(mVpGuide);
        //"跳过"按钮下移到状态栏下方
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvSkip.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());//状态栏高度，单位px
        // Both values are in pixels, so they add directly; the status bar height differs between
        // devices, which is why it is read at runtime.
        layoutParams.topMargin = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.px60);
        mTvSkip.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs only when the selection changes, so the look of page 0 before any
                // swipe comes from the layout.
                setIndicatorStyle(position);
                // The indicators are restyled before this guard, so they still update even if the
                // adapter is missing.
                if (mVpGuide.getAdapter() == null) return;
                // Start shows only on the last page and skip on every other page; with three
                // pages, index 2 shows start, while 0 and 1 show skip.
                mBtnStart.setVisibility(position == mVpGuide.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
                mTvSkip.setVisibility(position == mVpGuide.getAdapter().getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and start take the same route: they open LoginFragment in ContainerActivity
                // and then call finish() on this screen.
                startActivity(ContainerActivity.getJumpIntent(getContext(), LoginFragment.class));
                finish();
            }
        });
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ContainerActivity.getJumpIntent(getContext(), LoginFragment.class));
                finish();
            }
        });
    }

    /**
     * Styles exactly one of the three indicator views as selected. A position outside 0 to 2
     * matches no branch and leaves all three views as they were.
     */
    private void setIndicatorStyle(int position) {
        if (position == 0) {
            mViewFirstIndicator.setBackgroundResource(R.drawable.view_indicator_round_select);
            mViewSecondIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
            mViewThirdIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
        } else if (position == 1) {
            mViewFirstIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
            mViewSecondIndicator.setBackgroundResource(R.drawable.view_indicator_round_select);
            mViewThirdIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
        } else if (position == 2) {
            mViewFirstIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
            mViewSecondIndicator.setBackgroundResource(R.drawable.view_indicator_round_unselect);
            mViewThirdIndicator.setBackgroundResource(R.drawable.view_indicator_round_select);
        }
    }
}
