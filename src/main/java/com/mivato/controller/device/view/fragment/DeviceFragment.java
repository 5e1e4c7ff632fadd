/*
 * Shows the device home screen: a collapsing header with a time-of-day greeting and the device
 * count, a pull-to-refresh two-column grid of devices, and status views for the empty and
 * network-failure cases. initData asks the presenter for the list and updates the greeting. It
 * runs on start, when the fragment is shown again, on pull-to-refresh, on retry and on a
 * REFRESH_DEVICE_LIST event. The presenter answers through getDeviceListSuccess or
 * getDeviceListFailure, which stop the refresh animation, fill the adapter and count, and pick the
 * content, empty or failure view. The app bar offset listener stores the collapse fraction in
 * mRatio, which drives the status bar tint, the banner shape and the fade between the count text
 * and the sticky more button.
 */
package com.mivato.controller.device.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IDeviceContract;
import com.mivato.controller.device.presenter.DevicePresenter;
import com.mivato.controller.device.view.activity.AddDeviceActivity;
import com.mivato.controller.device.view.adapter.RcvDeviceAdapter;
import com.mivato.controller.device.view.decoration.GridDividerDecoration;
import com.mivato.controller.device.view.dialog.DeviceMoreDialog;
import com.mivato.controller.device.view.widget.DeviceRefreshHeader;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;

public class DeviceFragment extends JCFragment<DevicePresenter> implements IDeviceContract.IView {
    private TextView mTvTime;
    private TextView mTvDeviceCount;
    private ImageView mIvBanner;
    private ImageView mIvMoreSticky;
    private RefreshLayout mRefreshLayout;
    private AppBarLayout mAppBarLayout;
    /**
     * Collapse fraction of the app bar: 0 when fully expanded, 1 when fully collapsed. It is
     * written only by the offset listener and read by onHiddenChanged.
     */
    private float mRatio;
    private RcvDeviceAdapter mRcvDeviceAdapter;
    private Group mNetworkErrorView;
    /**
     * Both more buttons open the same dialog. Which one responds depends on the sticky button's
     * alpha, which the offset listener sets from the scroll position.
     */
    private PreventRepeatOnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.iv_more:
                    //当上方的View全部显示 粘性按钮为隐藏的时候才可以点
                    if (mIvMoreSticky.getAlpha() == 1) {
                        // An alpha of exactly 1 means the header is fully collapsed, so only the
                        // sticky button works there.
                        return;
                    }
                    new DeviceMoreDialog().show(getChildFragmentManager());
                    break;
                case R.id.iv_more_sticky:
                    // At or below 0 the sticky button is invisible, which happens over the first
                    // 80% of the collapse. Between 0 and 1 either button opens the dialog.
                    if (mIvMoreSticky.getAlpha() <= 0) {
                        return;
                    }
                    new DeviceMoreDialog().show(getChildFragmentManager());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // A null presenter skips loading. initData also returns early until initJCView has bound
        // mRefreshLayout.
        if (getPresenter() != null) {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the list each time the fragment becomes visible, not only on the first start.
        if (getPresenter() != null && !hidden) {
            initData();
        }
        if (!hidden) {
            //更新Fragment的状态栏
            StatusBarUtil.setStatusBarTranslucent(getActivity().getWindow(), isImmersive());
            // The status bar is reapplied from this fragment's own state when it is shown. Any
            // partial collapse gives solid white here, while the offset listener uses a graded
            // alpha.
            if (mRatio == 0) {
                //透明
                StatusBarUtil.setStatusBarColor(getActivity().getWindow(), 0, false);
            } else {
                //白色
                StatusBarUtil.setStatusBarColor(getActivity().getWindow(), Color.WHITE, false);
            }
            StatusBarUtil.setStatusBarStyle(getActivity().getWindow(), initStatusBarDark());
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initJCView() {
        final ConstraintLayout clHeader = (ConstraintLayout) findViewByID(R.id.cl_header);
        //设置标题栏的内容向下移动，剩出状态栏的位置
        clHeader.post(new Runnable() {
            @Override
            public void run() {
                clHeader.setPadding(clHeader.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(getContext()) + clHeader.getPaddingTop(), clHeader.getPaddingRight(), clHeader.getPaddingBottom());
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewByID(R.id.toolbar_layout);
                toolbarLayout.setMinimumHeight(toolbarLayout.getMinimumHeight() + StatusBarUtil.getStatusBarHeight(getContext()));
                Toolbar toolbar = (Toolbar) findViewByID(R.id.toolbar);
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = layoutParams.height + StatusBarUtil.getStatusBarHeight(getContext());
                toolbar.setLayoutParams(layoutParams);
            }
        });
        mTvTime = (TextView) findViewByID(R.id.tv_time);
        mTvDeviceCount = (TextView) findViewByID(R.id.tv_device_count);
        // Shows the zero-count text until the first list result arrives.
        setDeviceCount(0);
        mIvBanner = (ImageView) findViewByID(R.id.iv_banner);
        mIvMoreSticky = (ImageView) findViewByID(R.id.iv_more_sticky);
        mRefreshLayout = (RefreshLayout) findViewByID(R.id.refresh_layout);
        mAppBarLayout = (AppBarLayout) findViewByID(R.id.app_bar_layout);
        mNetworkErrorView = (Group)findViewByID(R.id.group_network);
        //取消加载更多
        mRefreshLayout.canLoadMore(false);

        //下拉刷新头部
        mRefreshLayout.setRefreshHeader(new DeviceRefreshHeader(getContext()));
        //最大下拉高度
        mRefreshLayout.setHeaderMaxDragRate(1f);
        //触发刷新的下拉高度
        mRefreshLayout.setHeaderTriggerRate(0.4f);

        RecyclerView rcvDevice = (RecyclerView) findViewByID(R.id.rcv_device);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // With 2 spans, a position with span size 2 fills the whole row. An empty data list
        // therefore gives the special empty or error item full width, while each device takes one
        // column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //当加载数据为空,无网络的时候,显示特殊内容
                if (mRcvDeviceAdapter.getDataList().size() == 0) {
                    return 2;
                } else {
                    return 1;
                }

            }
        });

        rcvDevice.setLayoutManager(manager);
        rcvDevice.addItemDecoration(new GridDividerDecoration.Builder().setSpanCount(2)
                .setColumnMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .setRowMargin(getResources().getDimensionPixelSize(R.dimen.px24)).build());
        // The adapter is assigned here. The span lookup above reads it only later, when the grid
        // lays out.
        rcvDevice.setAdapter(mRcvDeviceAdapter = new RcvDeviceAdapter(getContext()));
    }

    @Override
    public void setListener() {
        //设置appBarLayout的滑动监听
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). An
                // unchanged ratio skips the redraw below.
                if (mRatio == Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange()) {
                    return;
                } else {
                    mRatio = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                }
                // Example: with a range of 400 and an offset of -200, mRatio is 0.5 and the status
                // bar alpha is (int)(0.5*255) = 127.
                int color = Color.argb((int) (mRatio * 255), 255, 255, 255);
                StatusBarUtil.setStatusBarColor(getActivity().getWindow(), color, true);
                ViewGroup.LayoutParams layoutParams = mIvBanner.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                    // The banner's side margins shrink from px24 at full expansion to 0 at full
                    // collapse.
                    constraintLayoutParams.leftMargin = constraintLayoutParams.rightMargin = (int) ((1 - mRatio) * getResources().getDimensionPixelSize(R.dimen.px24));
                    mIvBanner.setLayoutParams(layoutParams);
                }
                // A new white drawable is built on every change, so its corner radius can follow
                // the collapse from px20 down to 0.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius((1 - mRatio) * getResources().getDimensionPixelSize(R.dimen.px20));
                mIvBanner.setImageDrawable(gradientDrawable);
                // The threshold is 80% of the range. With a range of 400 it is 320, and an offset
                // of -200 gives a count alpha of 1-200/320 = 0.375 and a sticky alpha of
                // (200-320)/80 = -1.5. At -400 the sticky alpha reaches 1, so the count fades out
                // over the first 80% and the sticky button fades in over the last 20%.
                float alpha = appBarLayout.getTotalScrollRange() * 0.8f;
                mTvDeviceCount.setAlpha(1 - Math.abs(verticalOffset) / alpha);
                mIvMoreSticky.setAlpha((Math.abs(verticalOffset) - alpha) / (appBarLayout.getTotalScrollRange() - alpha));
            }
        });
        findViewByID(R.id.iv_more).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_more_sticky).setOnClickListener(mOnClickListener);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.IOnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // Guards calls from onStart or onHiddenChanged that arrive before initJCView has bound the
        // views.
        if (mRefreshLayout == null) {
            return;
        }
        getPresenter().getDeviceList();
        //设置时间
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour buckets: 0–5 and 18–23 both show text_5, 6–8 shows text_1, 9–11 text_2, 12 only
        // text_3, and 13–17 text_4. For example, 12:30 shows text_3.
        if (hour < 6) {
            mTvTime.setText(getString(R.string.device_tv_time_text_5));
        } else if (hour < 9) {
            mTvTime.setText(getString(R.string.device_tv_time_text_1));
        } else if (hour < 12) {
            mTvTime.setText(getString(R.string.device_tv_time_text_2));
        } else if (hour < 13) {
            mTvTime.setText(getString(R.string.device_tv_time_text_3));
        } else if (hour < 18) {
            mTvTime.setText(getString(R.string.device_tv_time_text_4));
        } else {
            mTvTime.setText(getString(R.string.device_tv_time_text_5));
        }
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // Other screens can ask for a reload by posting this event type. Other types are left to
        // the base class.
        if (eventBean.getType() == EventBean.Type.REFRESH_DEVICE_LIST) {
            initData();
        }
    }

    @Override
    public View initStatusViewFailureView() {
        View view = View.inflate(getContext(), R.layout.layout_rcv_device_network_error_view, null);
        // Retry goes through tryAgain, which reruns initData.
        view.findViewById(R.id.btn_try).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                tryAgain();
            }
        });
        return view;
    }

    @Override
    public View initStatusViewEmptyView() {
        View view = View.inflate(getContext(), R.layout.layout_rcv_device_empty_view, null);
        view.findViewById(R.id.btn_add_device).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                AddDeviceActivity.start(getContext());
            }
        });
        return view;
    }

    @Override
    public void getDeviceListSuccess(List<DeviceBean> deviceBeans) {
        // The pull-to-refresh animation is stopped first on both the success and the failure path.
        mRefreshLayout.stopRefreshAndLoadMore();
        mRcvDeviceAdapter.setDataList(deviceBeans);
        setDeviceCount(deviceBeans.size());
        mNetworkErrorView.setVisibility(View.GONE);
        // An empty result shows the empty status view and clears the adapter's data. A non-empty
        // one shows the content view.
        if (mRcvDeviceAdapter.getDataList() == null || mRcvDeviceAdapter.getDataList().size() == 0) {
            showEmptyView();
            mRcvDeviceAdapter.setDataList(null);
        } else {
            showContentView();
        }
    }

    @Override
    public void getDeviceListFailure(Exception e) {
        e.printStackTrace();
        // Failure first resets to zero devices, an empty list and the empty view. Connection-level
        // errors then switch to the failure view and show the network-error group. A timeout keeps
        // the content view and only shows a toast. Any other exception stays on the empty view.
        mRefreshLayout.stopRefreshAndLoadMore();
        setDeviceCount(0);
        showEmptyView();
        mRcvDeviceAdapter.setDataList(null);
        if (e instanceof NetworkUnavailableException || e instanceof ConnectException || e instanceof UnknownHostException) {
            showFailureView();
            mNetworkErrorView.setVisibility(View.VISIBLE);
        }else if (e instanceof SocketTimeoutException) {
            showContentView();
            toastShort(getString(R.string.common_network_request_timeout));
        }
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_status;
    }

    private void setDeviceCount(int count) {
        // A count of 0 shows a plain hint with no number.
        if (count == 0) {
            //当发现数量为0的时候,不用显示过多的数字,只用显示文本提示即可
            mTvDeviceCount.setText(getString(R.string.device_tv_device_count_text_2));
        } else {
            String deviceCount = count + "";
            String text = getString(R.string.device_tv_device_count_text, count);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // indexOf styles the first place the digits appear in the formatted text. Example:
            // count 3 gives deviceCount "3", and the span covers that one character with the main
            // color and px36 size.
            int start = text.indexOf(deviceCount);
            int end = text.indexOf(deviceCount) + deviceCount.length();
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px36)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDeviceCount.setText(builder);
        }
    }
}
