package com.mivato.controller.device.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IDeviceDetailContract;
import com.mivato.controller.device.presenter.DeviceDetailPresenter;
import com.mivato.controller.device.view.adapter.AppFragmentAdapter;
import com.mivato.controller.device.view.dialog.DeviceDetailMoreDialog;
import com.mivato.controller.device.view.fragment.AboutBrandFragment;
import com.mivato.controller.device.view.fragment.DeviceDetailAppListFragment;
import com.mivato.controller.device.view.widget.ControllerViewPager;
import com.mivato.controller.login.view.widget.ViewPagerPoints;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeviceDetailActivity extends JCActivity<DeviceDetailPresenter>
        implements IDeviceDetailContract.IView {
    private TextView mTvTitle;
    private View mIvMore;
    private ImageView mIvImg;
    private ImageView mIvWifiLevel;
    private ImageView mIvBattery;
    private TextView mTvBattery;
    private TextView mTvOffline;
    private ImageView mIvBrandOwner;
    private RefreshLayout mRefreshLayout;
    private ControllerViewPager mAppVP;
    private ViewPagerPoints mViewPagerPoints;
    private TextView mTvDeviceMessageCount;
    private AppFragmentAdapter mAppFragmentAdapter;
    private String mMachineCode;
    private int mUnReadMessageCount;
    private DeviceBean mMachineInfo;
    /**
     * 是否有网络
     */
    private boolean mNetworkAvailable;

    private PreventRepeatOnClickListener mClickListener =
            new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_more:
                            DeviceDetailMoreDialog.newInstance(mUnReadMessageCount, mMachineInfo)
                                    .show(getSupportFragmentManager());
                            break;
                        case R.id.iv_back:
                            finish();
                            break;
                        case R.id.iv_brand_owner:
                            AboutBrandFragment.start(getContext(), false);
                            break;
                    }
                }
            };

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceDetailActivity.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initJCView() {
        View titleBar = findViewByID(R.id.title_bar);
        titleBar.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams titleBarLayoutParams = titleBar.getLayoutParams();
                        titleBarLayoutParams.height += StatusBarUtil.getStatusBarHeight(getContext());
                        titleBar.setPadding(
                                titleBar.getPaddingLeft(),
                                titleBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()),
                                titleBar.getPaddingRight(),
                                titleBar.getPaddingBottom());
                        titleBar.setLayoutParams(titleBarLayoutParams);
                    }
                });
        mTvTitle = findViewByID(R.id.tv_title);
        mIvMore = findViewByID(R.id.iv_more);
        mTvDeviceMessageCount = findViewByID(R.id.tv_device_msg_count);
        mIvImg = findViewByID(R.id.iv_img);
        mIvWifiLevel = findViewByID(R.id.iv_wifi_level);
        mIvBattery = findViewByID(R.id.iv_battery);
        mTvBattery = findViewByID(R.id.tv_battery);
        mTvOffline = findViewByID(R.id.tv_offline);
        mIvBrandOwner = findViewByID(R.id.iv_brand_owner);
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        mRefreshLayout.canLoadMore(false);
        mAppVP = findViewByID(R.id.app_vp);
        mViewPagerPoints = findViewByID(R.id.view_pager_points);
        mAppFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager());
        mAppVP.setAdapter(mAppFragmentAdapter);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_back).setOnClickListener(mClickListener);
        mIvMore.setOnClickListener(mClickListener);
        mIvBrandOwner.setOnClickListener(mClickListener);
        mRefreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                        refreshData(true);
                        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_APP_LIST));
                    }
                });
    }

    @Override
    public void initData() {
        mMachineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        refreshData(false);
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        if (event != null) {
            if (event.getType() == EventBean.Type.REFRESH_DEVICE_APP_LIST) {
                // 刷新App Count && App List
                getTotalAppCount();
            } else if (event.getType() == EventBean.Type.REFRESH_APP_LIST_FINISH) {
                if (mRefreshLayout.isRefresh()) mRefreshLayout.stopRefresh();
            } else if (event.getType() == EventBean.Type.SHOW_LONG_PRESS_MENU) {
                // 禁用下拉刷新
                mRefreshLayout.setEnableHeaderTranslationContent(false);
                mRefreshLayout.setEnableRefresh(false);
                // 禁止翻页
                mAppVP.setPagingEnabled(false);
            } else if (event.getType() == EventBean.Type.HIDE_LONG_PRESS_MENU) {
                // 启用下拉刷新
                mRefreshLayout.setEnableHeaderTranslationContent(true);
                mRefreshLayout.setEnableRefresh(true);
                // 启用翻页
                mAppVP.setPagingEnabled(true);
            }
        }
    }

    @Override
    public View initStatusViewFailureView() {
        View failureView = super.initStatusViewFailureView();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.px16));
        drawable.setColor(Color.WHITE);
        failureView.setBackground(drawable);
        return failureView;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_app_list;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void tryAgain() {
        refreshData(false);
    }

    @Override
    public void getMachineInfoSuccess(DeviceBean machineInfo) {
        ShowLogUtil.error("getMachineInfoSuccess----->" + machineInfo);
        if (machineInfo == null) return;
        // 保存当前用户设备
        UserManager.SINGLETON.setCurrentSelectDevice(machineInfo);
        // change online status
        EventBus.getDefault().postSticky(new EventBean<>(EventBean.Type.ONLINE_STATUS, machineInfo.getOnline()));
        mMachineInfo = machineInfo;
        updateUI();
        mIvMore.setVisibility(View.VISIBLE);
        showContentView();
        mNetworkAvailable = true;
    }

    @Override
    public void getMachineInfoFailure(Exception e) {
        if (e instanceof NetworkUnavailableException) {
            mTvDeviceMessageCount.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
            mIvImg.setImageResource(R.drawable.icon_default_device_src);
            mIvWifiLevel.setImageResource(R.drawable.icon_no_wifi_src);
            mIvBattery.setImageResource(R.drawable.icon_no_battery_src);
            mIvBattery.setVisibility(View.VISIBLE);
            mTvBattery.setText("");
            mIvWifiLevel.setVisibility(View.VISIBLE);
            mTvOffline.setVisibility(View.INVISIBLE);
            mIvBrandOwner.setVisibility(View.INVISIBLE);
            showFailureView();
            mNetworkAvailable = false;
        }
    }

    @Override
    public void getUnReadMessageSuccess(int result) {
        mUnReadMessageCount = result;
        if (result > 0) {
            mTvDeviceMessageCount.setText(result > 99 ? "99+" : String.valueOf(result));
            mTvDeviceMessageCount.setVisibility(View.VISIBLE);
        } else {
            mTvDeviceMessageCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAppTotalCountSuccess(int result) {
        if (mRefreshLayout.isRefresh()) mRefreshLayout.stopRefresh();
        int size = result == 0 ? 1 : result;
        int pageCount = (int) Math.ceil(size * 1.0F / 16);
        mAppVP.setOffscreenPageLimit(pageCount);
        if (pageCount > 1) {
            mViewPagerPoints.setCount(pageCount);
            mViewPagerPoints.setupWithViewPager(mAppVP);
        }
        mAppVP.post(() -> initAppListFragment(pageCount));
    }

    /**
     * 刷新数据
     *
     * @param skipAppList 是否跳过App列表
     */
    private void refreshData(boolean skipAppList) {
        getPresenter().getMachineInfo(mMachineCode);
        getPresenter().getUnReadMessage(2, mMachineCode);
        if (!skipAppList) getTotalAppCount();
    }

    /**
     * 获取应用总数
     */
    private void getTotalAppCount() {
        getPresenter().getAppTotalCount(mMachineCode, 1, 16);
    }

    /**
     * @param pageCount App页
     */
    private void initAppListFragment(int pageCount) {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            fragmentList.add(DeviceDetailAppListFragment.newInstance(i + 1, mAppVP.getMeasuredHeight()));
        }
        mAppFragmentAdapter.setData(fragmentList);
        mAppVP.setAdapter(mAppFragmentAdapter);
    }

    private void updateUI() {
        mIvBrandOwner.setVisibility(View.VISIBLE);
        mIvBattery.setVisibility(mMachineInfo.getOnline() == 1 ? View.VISIBLE : View.INVISIBLE);
        mTvBattery.setVisibility(mMachineInfo.getOnline() == 1 ? View.VISIBLE : View.INVISIBLE);
        mIvWifiLevel.setVisibility(mMachineInfo.getOnline() == 1 ? View.VISIBLE : View.INVISIBLE);
        mTvOffline.setVisibility(mMachineInfo.getOnline() == 0 ? View.VISIBLE : View.INVISIBLE);
        String img = mMachineInfo.getImg();
        // 图片路径有变或之前无网时才刷新图片
        if (!TextUtils.isEmpty(img)
                && !img.equals(mIvImg.getTag(R.id.iv_head_img))
                || !mNetworkAvailable) {
            mIvImg.setTag(R.id.iv_head_img, img);
            MivatoUtil.loadCornerImage(
                    mMachineInfo.getImg(),
                    mIvImg,
                    getResources().getDimensionPixelSize(R.dimen.px18));
        }
        mTvTitle.setText(
                mMachineInfo.getName() != null
                        ? mMachineInfo.getName()
                        : getString(R.string.device_detail_tv_title_text));
        if (mMachineInfo.getOnline() == 1) {
            MivatoUtil.loadCornerImage(
                    mMachineInfo.getBatteryUrl(),
                    mIvBattery,
                    0F,
                    R.drawable.icon_no_battery_src,
                    R.drawable.icon_no_battery_src);
            // 显示电量
            setDeviceBattery();
            MivatoUtil.loadCornerImage(
                    mMachineInfo.getWifiUrl(),
                    mIvWifiLevel,
                    0F,
                    R.drawable.icon_no_wifi_src,
                    R.drawable.icon_no_wifi_src);
        }
        MivatoUtil.loadImage(mMachineInfo.getLogoUrl(), mIvBrandOwner);
    }

    private void setDeviceBattery() {
        String result = String.format(getString(R.string.device_detail_tv_battery_text2), mMachineInfo.getBattery());
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_color_4C7EFF)),
                0,
                result.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(
                        getResources().getDimensionPixelSize(R.dimen.px30),
                        false),
                0,
                result.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvBattery.setText(spannableString);
    }

}
