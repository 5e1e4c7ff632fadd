/*
 * Power-control screen for the device currently selected in UserManager, offering shutdown,
 * restart and, when supported, sleep or wake. initData shows the device icon and name, then asks
 * the presenter for machine info and, if a type code was passed in, for the device's setting list;
 * results come back through the IView callbacks. Whether the device is online decides if the three
 * action rows get click listeners and colored icons, or stay greyed with the offline banner. Each
 * action's success or failure callback switches that state again. The sleeping flag mirrors the
 * last known sleep state and picks the next sleep toggle request.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.deviceset.contract.IShutdownOrRestartContract;
import com.mivato.controller.deviceset.presenter.ShutdownOrRestartPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.util.List;

/**
 * describe: 关机重启页面
 */
public class ShutdownOrRestartFragment extends JCFragment<ShutdownOrRestartPresenter> implements IShutdownOrRestartContract.IView {
    /**
     * Bundle key written by start() and read back from the host activity's intent in initData().
     */
    private static final String TYPE_CODE = "type_code";
    /**
     * Setting item code whose presence in the setting list makes the sleep row visible.
     */
    private final String SLEEP_SETTING_CODE = "an_6_3";  //用来判断中控设备是否有休眠设置
    //各个控件
    private ImageView mIvIcon;
    private TextView mTvDeviceName;
    private LinearLayout mLlOfflineTipContainer;
    private TextView mTvOfflineDesc;
    private ImageView mIvShutdown;
    private ImageView mIvRestart;
    private ImageView mIvSleep;
    private TextView mTvShutdown;
    private TextView mTvRestart;
    private TextView mTvSleep;
    private LinearLayout mLlShutdown;
    private LinearLayout mLlRestart;
    private LinearLayout mLlSleep;
    //执行重启时需要显示的
    private RelativeLayout mRlRestartLoadContainer;
    private ImageView mIvRestartingLoad;

    private TextView mTvOfflineTipTitle;  //离线提示
    private TextView mTvOfflineTipPoint;

    /**
     * True once the device is known to be asleep; a click on the sleep row requests the opposite
     * state.
     */
    private boolean sleeping = false;

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_shutdown_or_restart;
    }

    @Override
    public void initJCView() {
        mIvIcon = (ImageView) findViewByID(R.id.iv_icon);
        mTvDeviceName = (TextView) findViewByID(R.id.tv_device_name);
        mLlOfflineTipContainer = (LinearLayout) findViewByID(R.id.ll_device_offline_container);
        mTvOfflineDesc = (TextView) findViewByID(R.id.tv_offline_desc);
        mIvShutdown = (ImageView) findViewByID(R.id.iv_shut_down);
        mTvShutdown = (TextView) findViewByID(R.id.tv_shut_down);
        mIvRestart = (ImageView) findViewByID(R.id.iv_restart);
        mTvRestart = (TextView) findViewByID(R.id.tv_restart);
        mLlShutdown = (LinearLayout) findViewByID(R.id.ll_shut_down_container);
        mLlRestart = (LinearLayout) findViewByID(R.id.ll_restart_container);
        mRlRestartLoadContainer = (RelativeLayout) findViewByID(R.id.rl_restart_loading_container);
        mIvRestartingLoad = (ImageView) findViewByID(R.id.iv_restart_ing_loading);
        mLlSleep = (LinearLayout) findViewByID(R.id.ll_device_sleep_container);
        mIvSleep = (ImageView) findViewByID(R.id.iv_device_sleep);
        mTvSleep = (TextView) findViewByID(R.id.tv_device_sleep);
        mTvOfflineTipTitle = (TextView) findViewByID(R.id.tv_offline_tip_title);
        mTvOfflineTipPoint = (TextView) findViewByID(R.id.tv_offline_point_tip);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Requires a selected device, since its image and name are read from it directly.
        DeviceBean selectDevice = UserManager.SINGLETON.getCurrentSelectDevice();
        ImageLoadUtil.SINGLETON.loadImage(getContext(), selectDevice.getImg(), mIvIcon);
        mTvDeviceName.setText(selectDevice.getName());
        getPresenter().getMachineInfo();
        //判断是否有休眠设置选项
        String typeCode = getActivity().getIntent().getStringExtra(TYPE_CODE);
        // Without a type code the settings query is skipped, so the sleep row keeps its layout
        // visibility.
        if (typeCode != null) {
            getPresenter().getSetTypes(typeCode);

        }
    }


    @Override
    public void getMachineInfoSuccess(DeviceBean deviceBean) {
        // An online value of 1 attaches the action listeners. Any other value leaves them detached
        // and greys every action.
        if (deviceBean.getOnline() == 1) {
            addListenerToBtn();
        } else {
            showOfflineUI();
            unableAllActionBtn();
        }
        showContentView();
    }

    @Override
    public void getMachineInfoFailure(Exception e) {
        preHandleException(e);
        showOfflineUI();
        unableAllActionBtn();
    }

    @Override
    public void getListSuccess(List<DeviceSettingGroupBean> deviceSettingItems) {
        // The break leaves only the inner loop, so each group that contains the sleep code
        // triggers its own status request.
        for (DeviceSettingGroupBean item : deviceSettingItems) {
            if (item.getDeviceSettingItemBeanList() != null) {
                for (DeviceSettingItemBean item1 : item.getDeviceSettingItemBeanList()
                ) {
                    if (SLEEP_SETTING_CODE.equals(item1.getCode())) {
                        mLlSleep.setVisibility(View.VISIBLE);
                        //获取休眠默认状态
                        getPresenter().getDeviceSleepDefaultStatus();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void deviceRestartSuccess() {

    }

    @Override
    public void getDeviceSleepDefaultStatusSuccess(boolean status) {
        // Only true changes the UI here; false leaves the current sleep icon and label as they
        // are.
        if (status) {
            sleeping = true;
            mIvSleep.setImageResource(R.drawable.deviceset_re_activity_able);
            mTvSleep.setText(R.string.device_set_re_activity);
        }
    }

    @Override
    public void getDeviceSleepDefaultStatusFailure(Exception e) {

    }

    @Override
    public void deviceShutDownSuccess() {
        // A successful shutdown is shown as the device going offline: content replaces the loading
        // view, and the actions lose their listeners and turn grey.
        showContentView();
        removeListenerOfBtn();
        showOfflineUI();
        unableAllActionBtn();
    }

    @Override
    public void deviceShutDownFailure(Exception e) {
        handleRequestFailure(e);
        showContentView();
    }

    @Override
    public void setSleepOrActivitySuccess(boolean setSleeping) {
        // The offline banner doubles as the sleep banner. While asleep it shows the sleep title in
        // grey. When woken it is hidden and reset to the red offline title, so a later
        // showOfflineUI still reads as offline. INVISIBLE keeps its layout space.
        sleeping = setSleeping;
        if (setSleeping) {
            mLlOfflineTipContainer.setVisibility(View.VISIBLE);
            mTvOfflineTipTitle.setText(R.string.device_set_device_sleep);
            mTvOfflineTipTitle.setTextColor(Color.parseColor("#a4a8b0"));
            mTvOfflineTipPoint.setBackgroundColor(Color.parseColor("#c1c5cc"));
            mIvSleep.setImageResource(R.drawable.deviceset_re_activity_able);
            mTvSleep.setText(R.string.device_set_re_activity);
        } else {
            mLlOfflineTipContainer.setVisibility(View.INVISIBLE);
            mTvOfflineTipTitle.setText(R.string.device_set_device_offline);
            mTvOfflineTipTitle.setTextColor(Color.parseColor("#e9614d"));
            mTvOfflineTipPoint.setBackgroundColor(Color.parseColor("#e9614d"));
            mIvSleep.setImageResource(R.drawable.deviceset_sleep_able);
            mTvSleep.setText(R.string.device_set_sleep);
        }
    }

    @Override
    public void setSleepOrActivityFailure(Exception e) {

    }

    @Override
    public void deviceRestartFailure(Exception e) {
        // Order matters here. The restart row is reset first, then all actions are re-enabled, and
        // handleRequestFailure runs last so an offline error can grey them again and detach the
        // listeners. ableAllActionBtn also overrides the grey restart text color set by
        // restartEndWithError.
        restartEndWithError();
        ableAllActionBtn();
        addListenerToBtn();
        handleRequestFailure(e);
    }

    /**
     * 设置所有功能icon为不可点击的icon
     */
    private void unableAllActionBtn() {
        // Changes icons and text colors only; click listeners are handled separately by
        // addListenerToBtn and removeListenerOfBtn.
        mIvShutdown.setImageResource(R.drawable.deviceset_shut_down_unable);
        mIvRestart.setImageResource(R.drawable.deviceset_restart_unable);
        mIvSleep.setImageResource(R.drawable.deviceset_sleep_unable);
        mTvShutdown.setTextColor(getResources().getColor(R.color.common_color_c1c5cc));
        mTvRestart.setTextColor(getResources().getColor(R.color.common_color_c1c5cc));
        mTvSleep.setTextColor(getResources().getColor(R.color.common_color_c1c5cc));
    }

    /**
     * 设置所有功能Icon为可点击状态
     */
    private void ableAllActionBtn() {
        mIvShutdown.setImageResource(R.drawable.deviceset_shut_down_able);
        mIvRestart.setImageResource(R.drawable.deviceset_restart_able);
        mIvSleep.setImageResource(R.drawable.deviceset_sleep_able);
        mTvShutdown.setTextColor(getResources().getColor(R.color.common_color_2e2f33));
        mTvRestart.setTextColor(getResources().getColor(R.color.common_color_2e2f33));
        mTvSleep.setTextColor(getResources().getColor(R.color.common_color_2e2f33));
    }

    /**
     * 显示设备不在线
     */
    private void showOfflineUI() {
        // Shows the banner without resetting its text, so after a sleep the banner keeps whatever
        // setSleepOrActivitySuccess last wrote.
        mLlOfflineTipContainer.setVisibility(View.VISIBLE);
        mTvOfflineDesc.setVisibility(View.VISIBLE);
    }

    private void addListenerToBtn() {
        mLlShutdown.setOnClickListener(mOnListener);
        mLlRestart.setOnClickListener(mOnListener);
        mLlSleep.setOnClickListener(mOnListener);
    }

    /**
     * Null listeners make the rows ignore taps, which blocks further actions while a restart runs
     * or the device is off.
     */
    private void removeListenerOfBtn() {
        mLlShutdown.setOnClickListener(null);
        mLlRestart.setOnClickListener(null);
        mLlSleep.setOnClickListener(null);
    }

    private View.OnClickListener mOnListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_shut_down_container:
                    shutdown();
                    break;
                case R.id.ll_restart_container:
                    restart();
                    break;
                case R.id.ll_device_sleep_container:
                    // Requests the opposite of the current sleep state. The sleeping flag only
                    // changes when setSleepOrActivitySuccess reports back.
                    getPresenter().deviceSleepOrActivity(!sleeping);
                    break;
            }
        }
    };

    /**
     * 关机功能
     */
    private void shutdown() {
        // Shutdown covers the screen with the loading view and leaves the listeners attached; the
        // shutdown callbacks restore the content view.
        showLoadingView();
        getPresenter().deviceShutDown(DeviceSetParamUtils.shutdownParamBean());
    }

    /**
     * 重启功能
     */
    private void restart() {
        // Restart instead greys and detaches every action and shows an inline spinner on the
        // restart row. The spinner is cleared only by restartEndWithError, which
        // deviceRestartFailure calls.
        unableAllActionBtn();
        removeListenerOfBtn();
        restartBeginUI();
        getPresenter().deviceRestart(DeviceSetParamUtils.restartParamBean());
    }

    private void restartBeginUI() {
        mRlRestartLoadContainer.setVisibility(View.VISIBLE);
        // Spinning animation loaded from a resource; clearAnimation in restartEndWithError stops
        // it.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.device_unbind_confirm_dtv_submit_drawable_anim);
        mIvRestartingLoad.startAnimation(animation);
        mTvRestart.setTextColor(getResources().getColor(R.color.common_color_2e2f33));
        mTvRestart.setText(R.string.device_set_restart_ing);
    }

    private void restartEndWithError() {
        mRlRestartLoadContainer.setVisibility(View.INVISIBLE);
        mIvRestartingLoad.clearAnimation();
        mTvRestart.setTextColor(getResources().getColor(R.color.common_color_c1c5cc));
        mTvRestart.setText(R.string.device_set_restart_title);
    }

    /**
     * 处理请求失败
     */
    private void handleRequestFailure(Exception e) {
        // Network loss re-enables the actions for another try. A device-offline error shows its
        // message and switches to the offline state. Any other exception changes nothing here.
        if (e instanceof NetworkUnavailableException) {
            toastShort(getString(R.string.common_toast_network_unavailable_text));
            ableAllActionBtn();
            addListenerToBtn();
        } else if (e instanceof DeviceOfflineException) {
            toastShort(e.getMessage());
            removeListenerOfBtn();
            unableAllActionBtn();
            showOfflineUI();
        }
    }

    @Override
    protected void tryAgain() {
        // Retry repeats the full load, including the settings query when a type code exists.
        initData();
    }

    /**
     * 启动本Fragment
     */
    public static void start(Context context, String typeCode) {
        Bundle bundle = new Bundle();
        // A null or empty type code is left out of the bundle, so initData later skips the sleep
        // lookup.
        if (!TextUtils.isEmpty(typeCode)) {
            bundle.putString(TYPE_CODE, typeCode);
        }
        context.startActivity(ContainerActivity.getJumpIntent(context, ShutdownOrRestartFragment.class, bundle));
    }
}
