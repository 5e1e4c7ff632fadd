/*
 * Controls one device's shutdown, reboot and screen lock. It is opened through start, which packs
 * a DeviceSettingItemBean into the arguments. initData reads that bean back and, 500 ms later,
 * asks the presenter for that item's setting list and for the device info. The setting list
 * decides which of the shutdown, reboot and sleep rows become visible, and the device info sets
 * the name, image, online status and enabled buttons. After a reboot is accepted, mRunnable polls
 * device info on mHandler every 10 seconds until the device reports online, which clears the
 * handler's queue and restores the reboot button.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.deviceset.contract.IShutdownAndRebootContract;
import com.mivato.controller.deviceset.presenter.ShutdownAndRebootPresenter;
import com.mivato.image.ImageLoadUtil;

import java.util.List;

/**
 * 开关机&重启
 */
public class ShutdownAndRebootFragment extends JCFragment<ShutdownAndRebootPresenter> implements IShutdownAndRebootContract.IView {

    /**
     * Argument key shared by start and initData.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    /**
     * Item codes from the setting list that make the matching row visible in
     * getDeviceSettingListSuccess.
     */
    private static final String SHUTDOWN = "an_6_1";
    private static final String REBOOT = "an_6_2";
    private static final String SLEEP = "an_6_3";
    /**
     * 10 000 ms is the polling period after a reboot; the first poll waits twice this, 20 s.
     */
    private static final long GET_DEVICE_INFO_INTERVAL = 10 * 1000;
    private DeviceSettingItemBean deviceSettingItemBean;
    private ImageView mIvImg;
    private TextView mTvName;
    private ImageView mIvStatus;
    private TextView mTvStatus;
    private TextView mTvOfflineInfo;
    private ImageView mIvShutdown;
    private ImageView mIvReboot;
    private TextView mTvReboot;
    private ImageView mIvScreenLock;
    private TextView mTvScreenLock;
    /**
     * The screen lock toggles by label. When the status text equals the string screenClose sets,
     * setScreenStatus gets true; otherwise it gets false.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.iv_shutdown:
                    getPresenter().shutdown();
                    break;
                case R.id.iv_reboot:
                    getPresenter().reboot();
                    break;
                case R.id.iv_sreen_lock:
                    getPresenter().setScreenStatus(TextUtils.equals(mTvStatus.getText(), getString(R.string.shutdown_and_reboot_tv_status_text_2)));
                    break;
                default:
                    break;
            }
        }
    };
    private Handler mHandler = new Handler();
    /**
     * Reposts itself, so once started it fetches device info every 10 s until getDeviceInfoSuccess
     * sees the device online or onDestroy clears mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getPresenter().getDeviceInfo();
            mHandler.postDelayed(this, GET_DEVICE_INFO_INTERVAL);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending polls so none run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shutdown_and_reboot;
    }

    @Override
    public void initJCView() {
        mIvImg = (ImageView) findViewByID(R.id.iv_img);
        mTvName = (TextView) findViewByID(R.id.tv_name);
        mIvStatus = (ImageView) findViewByID(R.id.iv_status);
        mTvStatus = (TextView) findViewByID(R.id.tv_status);
        mTvOfflineInfo = (TextView) findViewByID(R.id.tv_offline_info);
        mIvShutdown = (ImageView) findViewByID(R.id.iv_shutdown);
        mIvReboot = (ImageView) findViewByID(R.id.iv_reboot);
        mTvReboot = (TextView) findViewByID(R.id.tv_reboot);
        mIvScreenLock = (ImageView) findViewByID(R.id.iv_sreen_lock);
        mTvScreenLock = (TextView) findViewByID(R.id.tv_screen_lock);
    }

    @Override
    public void setListener() {
        mIvShutdown.setOnClickListener(mOnClickListener);
        mIvReboot.setOnClickListener(mOnClickListener);
        mIvScreenLock.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments or the item bean, the fragment keeps its initial layout and sends no
        // requests.
        if (bundle == null) {
            return;
        }
        deviceSettingItemBean = (DeviceSettingItemBean) bundle.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if (deviceSettingItemBean == null) {
            return;
        }
        showLoadingView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
                getPresenter().getDeviceInfo();
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
        getPresenter().getDeviceInfo();
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans) {
        showContentView();
        // Only the first group is read. A row is shown only when its code is listed, and other
        // codes are ignored. The screen status is requested only when a sleep item is present.
        if (deviceSettingGroupBeans.size() == 0)
            return;
        DeviceSettingGroupBean deviceSettingGroupBean = deviceSettingGroupBeans.get(0);
        List<DeviceSettingItemBean> deviceSettingItemBeanList = deviceSettingGroupBean.getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean itemBean : deviceSettingItemBeanList) {
            String code = itemBean.getCode();
            switch (code) {
                case SHUTDOWN:
                    findViewByID(R.id.ll_shutdown).setVisibility(View.VISIBLE);
                    break;
                case REBOOT:
                    findViewByID(R.id.ll_reboot).setVisibility(View.VISIBLE);
                    break;
                case SLEEP:
                    findViewByID(R.id.ll_sleep).setVisibility(View.VISIBLE);
                    getPresenter().getScreenStatus();
                    break;
            }
        }
    }

    @Override
    public void getDeviceSettingListFailure(Exception e) {
        showContentView();
        // A false return from preHandleException means it did not handle the error, so the message
        // is toasted instead; the other failure callbacks use the same pattern.
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void getDeviceInfoSuccess(DeviceBean deviceBean) {
        showContentView();
        // Every device info result, from the first load or from a poll, refreshes the image and
        // name.
        ImageLoadUtil.SINGLETON.loadImage(getContext(), deviceBean.getImg(), mIvImg);
        mTvName.setText(deviceBean.getName());
        //如果设备离线
        if (deviceBean.getOnline() == 0) {
            mIvStatus.setImageDrawable(new ColorDrawable(0xffe9614d));
            // A running reboot animation marks a pending reboot, so only then is the offline text
            // shown here. After a shutdown, shutdownSuccess has already set it.
            if (mIvReboot.getAnimation() != null) {
                mTvStatus.setText(R.string.shutdown_and_reboot_tv_status_text);
                mTvOfflineInfo.setVisibility(View.VISIBLE);
            }
            mIvShutdown.setEnabled(false);
            mIvReboot.setEnabled(false);
            mIvScreenLock.setEnabled(false);
        } else {
            // The screen-off label set by screenClose is kept while online; any other status is
            // cleared.
            if (!TextUtils.equals(mTvStatus.getText(), getString(R.string.shutdown_and_reboot_tv_status_text_2))) {
                mIvStatus.setImageResource(0);
                mTvStatus.setText("");
            }
            mTvOfflineInfo.setVisibility(View.INVISIBLE);
            mIvShutdown.setEnabled(true);
            mIvReboot.setEnabled(true);
            mIvReboot.setImageResource(R.drawable.shutdown_and_reboot_iv_reboot_src);
            mIvReboot.clearAnimation();
            mTvReboot.setText(R.string.shutdown_and_reboot_tv_reboot_text);
            mIvScreenLock.setEnabled(true);
            // Reaching the online branch ends a reboot. The spinner is replaced by the normal
            // icon, and all queued polls are removed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void getDeviceInfoFailure(Exception e) {
        showContentView();
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void setScreenStatusFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void screenOpen() {
        showContentView();
        mIvStatus.setImageResource(0);
        mTvStatus.setText("");
        mIvScreenLock.setImageResource(R.drawable.shutdown_and_reboot_iv_screen_lock_src);
        mTvScreenLock.setText(R.string.shutdown_and_reboot_tv_screen_lock_text);
    }

    @Override
    public void screenClose() {
        showContentView();
        mIvStatus.setImageDrawable(new ColorDrawable(0xffc1c5cc));
        mTvStatus.setText(R.string.shutdown_and_reboot_tv_status_text_2);
        mTvStatus.setTextColor(0xffc1c5cc);
        mIvScreenLock.setImageResource(R.drawable.shutdown_and_reboot_iv_screen_unlock_src);
        mTvScreenLock.setText(R.string.shutdown_and_reboot_tv_screen_lock_text_2);
    }

    @Override
    public void getScreenStatusFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
        // 隐藏屏幕状态
        mIvStatus.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.GONE);
    }

    @Override
    public void shutdownSuccess() {
        // Puts the view into the same offline state that device info shows during a pending
        // reboot, without waiting for a poll.
        mIvStatus.setImageDrawable(new ColorDrawable(0xffe9614d));
        mTvStatus.setText(R.string.shutdown_and_reboot_tv_status_text);
        mTvOfflineInfo.setVisibility(View.VISIBLE);
        mIvShutdown.setEnabled(false);
        mIvReboot.setEnabled(false);
        mIvScreenLock.setEnabled(false);
    }

    @Override
    public void shutdownFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void rebootSuccess() {
        mIvShutdown.setEnabled(false);
        mIvReboot.setEnabled(false);
        // The reboot button becomes a spinning loading icon, and the spin also marks the reboot as
        // pending for getDeviceInfoSuccess. The first poll runs 20 s later and then repeats every
        // 10 s.
        Animation rotating = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        mIvReboot.startAnimation(rotating);
        mIvReboot.setImageResource(R.drawable.common_iv_loading_src);
        mIvScreenLock.setEnabled(false);
        mTvReboot.setText(R.string.shutdown_and_reboot_tv_rebooting_text);
        mHandler.postDelayed(mRunnable, GET_DEVICE_INFO_INTERVAL*2);
    }

    @Override
    public void rebootFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    /**
     * Opens this fragment inside ContainerActivity with the item bean as its argument, which
     * initData reads back.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, ShutdownAndRebootFragment.class, bundle));
    }
}
