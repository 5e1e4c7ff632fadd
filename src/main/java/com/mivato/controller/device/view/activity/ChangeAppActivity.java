/*
 * Shows the apps running on the currently selected device and lets the user stop them all, turn
 * automatic rotation on or off, or open rotation settings. Loading runs as a chain of presenter
 * callbacks. initData asks for device info. An online device then has its running apps fetched. A
 * non-empty app list triggers the carousel query, and that result finally builds the top-app
 * header, the page indicator and one ChangeAppChildFragment per page. mAllAppInfo,
 * mCurrentRunningAppCount and mCarouselBean carry state between these steps, and mCarouselBean
 * stays null until the last step succeeds.
 */
package com.mivato.controller.device.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.common.view.dialog.DeviceOfflineDialog;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IChangeAppContract;
import com.mivato.controller.device.presenter.ChangeAppPresenter;
import com.mivato.controller.device.view.adapter.AppFragmentAdapter;
import com.mivato.controller.device.view.dialog.DeviceDetailAppConfirmDialog;
import com.mivato.controller.device.view.fragment.ChangeAppChildFragment;
import com.mivato.controller.device.view.fragment.TaskSettingFragment;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 程序轮播界面
 */
public class ChangeAppActivity extends JCActivity<ChangeAppPresenter> implements IChangeAppContract.IView {

    /**
     * Bundle key under which initFragment hands the machine code to each child page.
     */
    private static final String MACHINE_CODE = "machineCode";
    private static final String UN_READ_MESSAGE_COUNT = "unReadMessageCount";
    private ImageView mIvBatteryLevel;
    private ImageView mIvWifiLevel;
    private TextView mTvDeviceName;
    /**
     * Taken from the user's currently selected device in initData and reused by every presenter
     * request and child page.
     */
    private String mMachineCode;
    private ImageView mIvTopApp;
    private TextView mTopAppSource;
    private TextView mTvTopAppName;
    private View mEmptyView;
    private ImageView mEmptyViewImg;
    private TextView mEmptyViewContent;
    private View mContentView;
    /**
     * Last device info received. The settings button reads its online flag, so before the first
     * response that button always shows the offline dialog.
     */
    private DeviceBean mMachineBean;
    private ViewPager mVpAppRunning;
    /**
     * 当前选中页数,默认0(从0开始)
     */
    private int mCurrentPageNum =0;
    private View mPre;
    private View mNext;
    private LinearLayout mLlIndicatorContainer;
    private RelativeLayout mRlSwitch;
    private TextView mTvSwitch;
    private ImageView mIvSwitchIcon;
    private AppFragmentAdapter mAppFragmentAdapter;
    private DeviceSetTitleBar mTitleBar;
    /**
     * Total reported by the running-app query, later turned into the page count by
     * showContentViewAndInitData.
     */
    private int mCurrentRunningAppCount;
    /**
     * Null until queryCarouselInfoSuccess runs. While null, the rotation toggle does nothing and
     * onResume skips its refresh.
     */
    private CarouselBean mCarouselBean;
    /**
     * 区分点击事件,用于关闭所有应用/设置  避免同时点击
     */
    private PreventRepeatOnClickListener mClickListener=new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            // Both dialogs reuse DeviceDetailAppConfirmDialog; the type passed to newInstance
            // decides which action is being confirmed.
            switch (v.getId()){
                case R.id.rl_close_all:
                    //关闭所有应用
                    DeviceDetailAppConfirmDialog.newInstance(AppConstant.Type.STOP_ALL.getValue(),"").
                            setOnPositiveButtonClickListener(new DeviceDetailAppConfirmDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onPositiveButtonClick(int type) {
                                    getPresenter().closeAllApps(mMachineCode,AppConstant.Url.STOP.getValue());
                                }
                            }).show(getSupportFragmentManager(),DeviceDetailAppConfirmDialog.class.getSimpleName());
                    break;
                case R.id.rl_switch:
                    //切换程序轮播
                    if (mCarouselBean==null){
                        return;
                    }
                    // The offered action is the opposite of the current state: rotation on gives
                    // SWITCH_OFF, rotation off gives SWITCH_ON.
                    DeviceDetailAppConfirmDialog.newInstance(mCarouselBean.isCarousel_state()?
                            AppConstant.Type.SWITCH_OFF.getValue():AppConstant.Type.SWITCH_ON.getValue(),"")
                            .setOnPositiveButtonClickListener(new DeviceDetailAppConfirmDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(int type) {
                            // The dialog passes back the same type it was created with, and
                            // switchDeviceBannerSuccess later uses it to set the new state.
                            getPresenter().switchDeviceBanner(mMachineCode,type);
                        }
                    }).show(getSupportFragmentManager(),DeviceDetailAppConfirmDialog.class.getSimpleName());
                    break;
                case R.id.rl_setting:
                    //程序轮播设置
                    if (mMachineBean != null && mMachineBean.getOnline() == 1) {
                        TaskSettingFragment.start(getContext(), mMachineCode);
                    } else {
                        DeviceOfflineDialog.showDialog(getSupportFragmentManager(), DeviceOfflineDialog.class.getSimpleName());
                    }
                    break;
            }
        }
    };

    /**
     * 所有的应用
     */
    private List<AppBean> mAllAppInfo = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_app;
    }

    @Override
    public View initStatusViewEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.layout_device_offline, null);
        return emptyView;
    }

    /**
     * The base status view treats fl_root as the normal content and swaps in the empty view when
     * showEmptyView is called.
     */
    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initJCView() {
        mTitleBar = (DeviceSetTitleBar) findViewByID(R.id.title_bar);
        // Because isImmersive returns true, content starts under the status bar, so the title bar
        // is pushed down by its height.
        addMargin(mTitleBar);
        mEmptyView = findViewByID(R.id.cl_empty);
        mContentView = findViewByID(R.id.ll_app_content);
        mTvDeviceName = (TextView) findViewByID(R.id.tv_name);
        mIvBatteryLevel = (ImageView) findViewByID(R.id.iv_battery_level);
        mIvWifiLevel = (ImageView) findViewByID(R.id.iv_wifi_level);
        mEmptyViewImg = (ImageView) findViewByID(R.id.iv_img);
        mEmptyViewContent = (TextView) findViewByID(R.id.tv_content);
        mIvTopApp = (ImageView) findViewByID(R.id.iv_top_app_img);
        mTopAppSource = (TextView) findViewByID(R.id.tv_app_source);
        mTvTopAppName = (TextView) findViewByID(R.id.tv_top_app_name);
        mVpAppRunning = (ViewPager) findViewByID(R.id.vp_app_running_list);
        mPre = findViewByID(R.id.rl_pre);
        mNext = findViewByID(R.id.rl_next);
        mLlIndicatorContainer = (LinearLayout) findViewByID(R.id.ll_indicator_container);
        mRlSwitch = (RelativeLayout) findViewByID(R.id.rl_switch);
        mTvSwitch = (TextView) findViewByID(R.id.tv_switch);
        mIvSwitchIcon = (ImageView) findViewByID(R.id.iv_switch_icon);
        // Set here with no pages; initFragment later fills it and sets it on the pager again once
        // the page count is known.
        mAppFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager());
        mVpAppRunning.setAdapter(mAppFragmentAdapter);
    }

    @Override
    public void setListener() {
        mPre.setOnClickListener(mNormalClickListener);
        mNext.setOnClickListener(mNormalClickListener);
        findViewByID(R.id.rl_close_all).setOnClickListener(mClickListener);
        findViewByID(R.id.rl_switch).setOnClickListener(mClickListener);
        findViewByID(R.id.rl_setting).setOnClickListener(mClickListener);
        mVpAppRunning.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so the previous/next buttons can step from it and
                // handleEvent can tell whether to jump back.
                mCurrentPageNum = position;
                changeSelectPageIndicator(position);
                // Previous is hidden on the first page and next on the last, so the buttons never
                // ask for a page outside 0..count-1.
                mPre.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                //当前为最后一页不显示下一步的按钮
                mNext.setVisibility(position == mAppFragmentAdapter.getCount()-1? View.GONE : View.VISIBLE);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * onResume时重新请求设备信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes before loading has finished; refreshing only after the carousel
        // state exists avoids a duplicate request on top of initData's.
        if (mCarouselBean==null){
            return;
        }
        if (!TextUtils.isEmpty(mMachineCode)){
            getPresenter().getMachineInfo(mMachineCode);
        }
    }

    @Override
    public void initData() {
        // Nothing is requested until device info arrives; the rest of the loading chain hangs off
        // getMachineInfoSuccess.
        mMachineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        //请求网络
        getPresenter().getMachineInfo(mMachineCode);
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        super.handleEvent(event);
        if (event!=null && event.getType()== EventBean.Type.REFRESH_TOP_APP){
            // The event data must be a package name String, otherwise this cast throws
            // ClassCastException.
            String packageName =(String) event.getData();
            AppBean appBean = getTopAppBean(packageName);
            showTopApp(appBean);
            // The header shows the new top app, and the view jumps back to page 0 if another page
            // is open.
            if(mCurrentPageNum != 0) {
                mVpAppRunning.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void tryAgain() {
        //请求网络
        getPresenter().getMachineInfo(mMachineCode);
    }

    //显示界面内容
    @Override
    public void getMachineInfoSuccess(DeviceBean bean) {
        mMachineBean = bean;
        updateUI(mMachineBean);
        // An offline device stops the chain here; updateUI has already switched to the offline
        // screen.
        if (bean.getOnline()==1){
            //请求app数据
            getPresenter().getRunningAppInfo(mMachineCode,null,null);
        }
    }

    @Override
    public void getMachineInfoFailure(Exception e) {
            showFailureView();
    }

    @Override
    public void getRunningAppInfoSuccess(AppDetailBean appDetailBean) {
        // A null result shows the in-layout empty panel and leaves the content view as it was.
        if (appDetailBean==null){
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Only a positive total goes on to the carousel query; zero shows the empty panel, and in
        // both cases the base content view is shown.
        mCurrentRunningAppCount = appDetailBean.getTotal();
        if (mCurrentRunningAppCount >0){
            initAppInfo(appDetailBean);
            getPresenter().queryCarouselInfo(mMachineCode);
        }else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Runs before the asynchronous carousel result, so the page list is built later, in
        // queryCarouselInfoSuccess.
        showContentView();
    }

    @Override
    public void getRunningAppInfoFailure(String error) {
        showFailureView();
    }
    
    @Override
    public void getUnReadMessageSuccess(int unReadCount) {
    }

    @Override
    public void queryCarouselInfoSuccess(CarouselBean bean) {
        //切换按钮样式
        changeSwitchBackground(bean.isCarousel_state());
        mCarouselBean=bean;
        showContentViewAndInitData(mCurrentRunningAppCount, mCarouselBean.getStack_top_pkgname());
    }

    @Override
    public void queryCarouselInfoFailure(Exception e) {
        // Only the offline case is reported. On any other error mCarouselBean stays null, which
        // disables the toggle and the onResume refresh.
        if (e instanceof DeviceOfflineException){
            toastShort(getString(R.string.common_device_offline));
        }
    }

    @Override
    public void switchDeviceBannerSuccess(int type) {
        ToastUtil.showToastWithIcon(R.drawable.icon_success_src,getString(R.string.device_change_app_switch_success_text));
        // The state is taken from the confirmed action type rather than re-queried, so the toggle
        // label flips at once.
        mCarouselBean.setCarousel_state(type == AppConstant.Type.SWITCH_ON.getValue());
        changeSwitchBackground(type == AppConstant.Type.SWITCH_ON.getValue());
    }

    @Override
    public void switchDeviceBannerFailure(Exception e) {
        if (e instanceof DeviceOfflineException){
            toastShort(getString(R.string.common_device_offline));
        }else {
            ToastUtil.showToastWithIcon(R.drawable.icon_failure_src,getString(R.string.device_change_app_switch_failure_text));
        }
    }

    @Override
    public void closeAllAppsSuccess() {
        ToastUtil.showToastWithIcon(R.drawable.icon_success_src,getString(R.string.device_change_app_close_all_send_success_text));
        // Other screens holding the app list are told to reload, then this screen closes because
        // nothing is left running.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_APP_LIST));
        finish();
    }

    @Override
    public void closeAllAppsFailure(Exception e) {
        if (e instanceof DeviceOfflineException){
            toastShort(getString(R.string.common_device_offline));
        }else {
            ToastUtil.showToastWithIcon(R.drawable.icon_failure_src,getString(R.string.device_change_app_close_all_send_failure_text));
        }
    }
    /**
     * 解析获取的app信息
     */
    private void initAppInfo(AppDetailBean appDetailBean){
        // Cleared first so repeated loads, such as the onResume refresh, do not pile up
        // duplicates.
        mAllAppInfo.clear();
        mAllAppInfo.addAll(appDetailBean.getList());
        if (appDetailBean.getTotal()>0){
            // The entity is assumed to be a Map; it is turned into JSON and parsed by Gson so it
            // can be added as one more AppBean for the top-app lookup.
            JSONObject object = new JSONObject((Map<?, ?>)appDetailBean.getEntity());
            AppBean appBean= new Gson().fromJson(object.toString(),AppBean.class);
            // So the lookup list holds the paged list plus this one extra entry.
            mAllAppInfo.add(appBean);
        }
    }


    /**
     * 添加状态栏距离
     */
    private void addMargin(View titleBar) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        // Requires the title bar to sit in a LinearLayout; any other parent makes the cast above
        // throw ClassCastException.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(App.getInstance());
        titleBar.setLayoutParams(layoutParams);
    }

    /**
     * 更新界面
     * @param machineBean
     */
    private void updateUI(DeviceBean machineBean) {
        // Online (1) shows the name and loads the battery and wifi icons from their URLs; any
        // other value hides the icons and replaces the screen with the offline view.
        if (machineBean.getOnline()==1){
            mTvDeviceName.setText(machineBean.getName());
            mIvBatteryLevel.setVisibility(View.VISIBLE);
            mIvWifiLevel.setVisibility(View.VISIBLE);
            MivatoUtil.loadImage(machineBean.getBatteryUrl(),mIvBatteryLevel);
            MivatoUtil.loadImage(machineBean.getWifiUrl(),mIvWifiLevel);
        }else {
            mIvBatteryLevel.setVisibility(View.GONE);
            mIvWifiLevel.setVisibility(View.GONE);
            // The offline view is inflated fresh each time rather than reusing the one from
            // initStatusViewEmptyView, so its own title bar can be offset below the status bar.
            showOfflineView();
        }
    }

    /**
     * 根据packageName获取应用信息
     */
    private AppBean getTopAppBean(String topPackageName){
        //当前所有应用中寻找栈顶的App
        for (AppBean appBean : mAllAppInfo) {
            // Linear search that returns the first match; a null or unknown package name returns
            // null.
            if (appBean.getPackageName().equals(topPackageName)){
                return appBean;
            }
        }
        // Callers pass null on to showTopApp, which then keeps whatever the header showed before.
        return null;
    }

    /**
     * 设备离线时显示界面
     */
    private void showOfflineView() {
        View emptyView = View.inflate(getContext(), R.layout.layout_device_offline, null);
        // This layout's title bar sits in a RelativeLayout, so its margin is set with
        // RelativeLayout params.
        View title_bar = emptyView.findViewById(R.id.title_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title_bar.getLayoutParams();
        layoutParams.topMargin = SystemUtil.getStatusBarHeight(App.getInstance());
        title_bar.setLayoutParams(layoutParams);
        // Installs the new view as the status view's empty screen before showing it.
        getStatusView().setEmptyView(emptyView);
        showEmptyView();
    }
    private  View.OnClickListener mNormalClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_pre:
                    //上一页
                    mVpAppRunning.setCurrentItem(mCurrentPageNum-1);
                    break;
                case R.id.rl_next:
                    mVpAppRunning.setCurrentItem(mCurrentPageNum+1);
                    break;
            }
        }
    };


    private void showContentViewAndInitData(int appCount, String packageName) {
        AppBean appBean = getTopAppBean(packageName);
        showTopApp(appBean);

        //总页数
        int pageCount = 1;
        // Up to 7 apps fit on one page. Above that pages hold 6 each, so 7 gives 1 page, 8 gives
        // ceil(8/6) = 2, and 13 gives 3.
        if (appCount > 7) {
            float appCountFloat = appCount * 1.0f;
            // The float division keeps the remainder so Math.ceil can round up; integer division
            // would give 8/6 = 1.
            pageCount = (int) Math.ceil(appCountFloat / 6.0f);
        }
        // The next button starts visible only when there is a second page, because the pager
        // starts at page 0.
        mNext.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        // A limit equal to the page count keeps every page alive, so moving between pages does not
        // rebuild them.
        mVpAppRunning.setOffscreenPageLimit(pageCount);
        //添加指示器
        addIndicator(pageCount);
        //设置适配器
        initFragment(pageCount, packageName);
    }

    /**
     * 增加指示器
     * @param pageCount 当前应用正在运行的应用的页数
     */
    private void addIndicator(int pageCount) {
        if (pageCount > 1) {
            mLlIndicatorContainer.setVisibility(View.VISIBLE);
            // Old dots are cleared before new ones are added, so a reload with a different page
            // count does not stack indicators.
            mLlIndicatorContainer.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(App.getInstance());
                // Page 0 starts highlighted to match the pager resetting to 0 in initFragment;
                // every dot after the first gets a left margin for spacing.
                if (i == 0) {
                    imageView.setImageResource(R.drawable.device_detail_selected_indicator);
                } else {
                    imageView.setImageResource(R.drawable.device_detail_unselect_indicator);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Read as a pixel offset from the px12 dimension so the spacing follows the
                    // resources.
                    int leftMargin = getResources().getDimensionPixelOffset(R.dimen.px12);
                    layoutParams.leftMargin = leftMargin;
                    imageView.setLayoutParams(layoutParams);
                }
                mLlIndicatorContainer.addView(imageView);
            }

        } else {
            mLlIndicatorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 展示栈顶应用
     * @param appBean 栈顶应用的信息
     */
    private void showTopApp(AppBean appBean) {
        // A null app still makes the content visible; only the icon, name and source label update
        // are skipped.
        if (appBean != null) {
            MivatoUtil.loadCornerImage(appBean.getSmallImg(), mIvTopApp, getResources().getDimensionPixelSize(R.dimen.px30));
            mTvTopAppName.setText(appBean.getAppName());
            if (appBean.getSource() == AppConstant.Source.PRE_RELEASE.getValue()) {
                //预上线
                mTopAppSource.setText(AppConstant.Source.PRE_RELEASE.getName());
                mTopAppSource.setEnabled(true);
                mTopAppSource.setVisibility(View.VISIBLE);
            } else if (appBean.getSource() == AppConstant.Source.DEBUG.getValue()) {
                mTopAppSource.setText(AppConstant.Source.DEBUG.getName());
                mTopAppSource.setEnabled(false);
                mTopAppSource.setVisibility(View.VISIBLE);
            } else {
                mTopAppSource.setVisibility(View.GONE);
            }
        }
        // Runs in both cases so the header area appears even when the top app is not in
        // mAllAppInfo.
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 改变界面布局
     * @param carouselState  轮播状态
     */
    private void changeSwitchBackground(boolean carouselState) {
        // While rotation is on, the button offers switching to manual in a white style; while it
        // is off, it offers automatic rotation in a blue style.
        if(carouselState) {
            //轮播
            mRlSwitch.setBackground(getResources().getDrawable(R.drawable.change_app_btn_white_bg));
            mTvSwitch.setText(getString(R.string.device_change_app_switch_self_text));
            mTvSwitch.setTextColor(getResources().getColor(R.color.common_color_4b7eff));
            mIvSwitchIcon.setImageResource(R.drawable.icon_switch_blue_src);
        } else {
            mRlSwitch.setBackground(getResources().getDrawable(R.drawable.change_app_btn_blue_bg));
            mTvSwitch.setText(getString(R.string.device_change_app_switch_auto_text));
            mTvSwitch.setTextColor(getResources().getColor(R.color.white));
            mIvSwitchIcon.setImageResource(R.drawable.icon_switch_white_src);
        }

    }

    /**
     *  初始化Fragment
     * @param pageCount
     * @param packageName
     */
    private void initFragment(int pageCount, String packageName) {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        for(int i = 0; i < pageCount; i++) {
            ChangeAppChildFragment fragment = new ChangeAppChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString(MACHINE_CODE, mMachineCode);
            // Page numbers given to children start at 1, while pager positions start at 0.
            bundle.putInt("pageNumber", i + 1);
            bundle.putString("topAppPackageName", packageName);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        mAppFragmentAdapter.setData(fragmentList);
        // Setting the adapter again makes the pager rebuild with the new fragment list and return
        // to the first page.
        mVpAppRunning.setAdapter(mAppFragmentAdapter);
        // Matches the reset pager so the previous/next buttons step from page 0, and hides
        // previous because there is nothing before it.
        mCurrentPageNum = 0;
        mPre.setVisibility(View.GONE);
    }

    /**
     * 切换页码进行高亮显示
     */
    private void changeSelectPageIndicator(int position){
        // Does nothing when there is no indicator, since addIndicator adds dots only for more than
        // one page.
        int childCount = mLlIndicatorContainer.getChildCount();
        if (childCount>0){
            for (int i = 0; i < childCount; i++) {
                ImageView imageAt = (ImageView) mLlIndicatorContainer.getChildAt(i);
                if (position==i){
                    imageAt.setImageResource(R.drawable.device_detail_selected_indicator);
                }else {
                    imageAt.setImageResource(R.drawable.device_detail_unselect_indicator);
                }
            }
        }
    }
}
