/*
 * Shows device settings entries as a list and turns a tap on a row into navigation to the screen
 * that handles that entry. Each row's DeviceSettingItemBean carries a code string, and the click
 * listener installed in the constructor switches on that code. Codes with more
 * underscore-separated parts sit deeper in the settings tree: "an_7_8_1" extends "an_7_8", which
 * extends "an_7". Rows with a picture show it and rows without one hide the image view. The
 * device-name row always displays the name of the device currently selected in UserManager, and
 * tapping it sends that device to UpdateDeviceNameActivity through updateDeviceName.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.device.view.activity.DeviceSettingActivity;
import com.mivato.controller.device.view.dialog.UpdateDeviceNameActivity;
import com.mivato.controller.device.view.fragment.AboutBrandFragment;
import com.mivato.controller.device.view.fragment.StorageManageFragment;
import com.mivato.controller.deviceset.view.fragment.AboutDeviceFragment;
import com.mivato.controller.deviceset.view.fragment.BrightnessAdjustFragment;
import com.mivato.controller.deviceset.view.fragment.DateAndTimeFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceMsgSettingFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceResetFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningBatteryFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningCpuFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningMemoryFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningStuationFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningWlanFragment;
import com.mivato.controller.deviceset.view.fragment.FirmwareUpdateFragment;
import com.mivato.controller.deviceset.view.fragment.NetworkConfigFragment;
import com.mivato.controller.deviceset.view.fragment.OtherWifiFragment;
import com.mivato.controller.deviceset.view.fragment.RegionAndLanguageFragment;
import com.mivato.controller.deviceset.view.fragment.ShutdownAndRebootFragment;
import com.mivato.controller.deviceset.view.fragment.VolumeAdjustFragment;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds DeviceSettingItemBean rows to item_rcv_device_setting_item and owns the mapping from code
 * to screen. The code constants below must stay final fields with literal values, because Java
 * accepts only compile-time constants as case labels in the String switch.
 */
public class RcvDeviceSettingItemAdapter extends RcvSingleBaseAdapter<DeviceSettingItemBean> {
    //一级设置编码
    /**
     * 设备名称
     */
    private final String MACHINE_NAME_CODE = "an_1";
    /**
     * 网络设置
     */
    private final String NETWORK_SETTING_CODE = "an_2";
    /**
     * 消息设置
     */
    private final String MESSAGE_SETTING_CODE = "an_3";
    /**
     * 音量调节
     */
    private final String VOLUME_SETTING_CODE = "an_4";
    /**
     * 亮度调节
     */
    private final String BRIGHTNESS_SETTING_CODE = "an_5";
    /**
     * 关机重启
     */
    private final String DEVICE_SHUTDOWN = "an_6";
    /**
     * 更多设置
     */
    private final String MORE_SETTING_CODE = "an_7";
    //二级设置编码
    /**
     * 连接其他网络
     */
    private final String CONNECT_OTHER_NETWORK_CODE = "an_2_1";
    /**
     * 关于设备
     */
    private final String ABOUT_DEVICE_CODE = "an_7_1";
    /**
     * 关于品牌
     */
    private final String ABOUT_BRAND_CODE = "an_7_2";
    /**
     * 日期与时间
     */
    private final String DATE_AND_TIME_CODE = "an_7_3";
    /**
     * 地区与语言
     */
    private final String REGION_AND_LANGUAGE_CODE = "an_7_4";
    /**
     * 存储管理
     */
    private final String STORAGE_MANAGE_CODE = "an_7_5";
    /**
     * 恢复出厂设置
     */
    private final String DEVICE_RESET_CODE = "an_7_6";
    /**
     * 固件版本更新
     */
    private final String FIRMWARE_UPDATE_CODE = "an_7_7";
    /**
     * 运行状况
     */
    private final String RUNNING_SITUATION_CODE = "an_7_8";
    //三级设置编码
    /**
     * cpu 运行状况
     */
    private final String CPU_RUNNING_SITUATION_CODE = "an_7_8_1";
    /**
     * 运存状况
     */
    private final String MEMORY_RUNNING_SITUATION_CODE = "an_7_8_2";
    /**
     * wlan 连接
     */
    private final String WLAN_RUNNING_SITUATION_CODE = "an_7_8_3";
    /**
     * 电池状况
     */
    private final String BATTERY_RUNNING_SITUATION_CODE = "an_7_8_4";
    /**
     * 进程状况
     */
    private final String PROCESS_RUNNING_SITUATION_CODE = "an_7_8_5";

    /**
     * Registers a single click listener for every row at construction, so bindViewHolder does not
     * attach one on each bind.
     */
    public RcvDeviceSettingItemAdapter(Context context) {
        super(context, R.layout.item_rcv_device_setting_item);
        this.setOnItemClickListener(new IOnItemClickListener<DeviceSettingItemBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, DeviceSettingItemBean itemData, int position) {
                // Matching uses String.equals on the item's code. A code with no case does
                // nothing, and a null code makes the switch itself throw NullPointerException, so
                // every item needs a code.
                switch (itemData.getCode()) {
                    // This branch ignores itemData; updateDeviceName reads the selected device
                    // from UserManager instead.
                    case MACHINE_NAME_CODE:
                        //设备名称
                        updateDeviceName();
                        break;
                    case NETWORK_SETTING_CODE:
                        //网络设置
                        NetworkConfigFragment.start(getContext(), itemData);
                        break;
                    case CONNECT_OTHER_NETWORK_CODE:
                        //连接其他网络
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), OtherWifiFragment.class));
                        break;
                    case MESSAGE_SETTING_CODE:
                        //消息设置
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceMsgSettingFragment.class));
                        break;
                    case VOLUME_SETTING_CODE:
                        //音量调节
                        VolumeAdjustFragment.start(getContext(), itemData);
                        break;
                    case BRIGHTNESS_SETTING_CODE:
                        //亮度调节
                        BrightnessAdjustFragment.start(getContext(), itemData);
                        break;
                    case DEVICE_SHUTDOWN:
                        //关机重启
                        ShutdownAndRebootFragment.start(getContext(), itemData);
                        break;
                    case MORE_SETTING_CODE:
                        //更多设置
                        DeviceSettingActivity.start(getContext(), itemData);
                        break;
                    case ABOUT_DEVICE_CODE:
                        //关于设备
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), AboutDeviceFragment.class));
                        break;
                    case ABOUT_BRAND_CODE:
                        //关于品牌
                        AboutBrandFragment.start(getContext(), true);
                        break;
                    case DATE_AND_TIME_CODE:
                        //日期与时间
                        DateAndTimeFragment.start(getContext(), itemData);
                        break;
                    case REGION_AND_LANGUAGE_CODE:
                        //地区与语言
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), RegionAndLanguageFragment.class));
                        break;
                    case STORAGE_MANAGE_CODE:
                        //存储管理
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), StorageManageFragment.class));
                        break;
                    case DEVICE_RESET_CODE:
                        //重置设备
                        DeviceResetFragment.start(getContext(), itemData);
                        break;
                    case FIRMWARE_UPDATE_CODE:
                        //固件版本更新
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), FirmwareUpdateFragment.class));
                        break;
                    case RUNNING_SITUATION_CODE:
                        //运行状态
                        DeviceSettingActivity.start(getContext(), itemData);
                        break;
                    case CPU_RUNNING_SITUATION_CODE:
                        //CPU 运行状态
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningCpuFragment.class));
                        break;
                    case MEMORY_RUNNING_SITUATION_CODE:
                        //运存状态
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningMemoryFragment.class));
                        break;
                    case WLAN_RUNNING_SITUATION_CODE:
                        //wlan 连接
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningWlanFragment.class));
                        break;
                    case BATTERY_RUNNING_SITUATION_CODE:
                        //电池状况
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningBatteryFragment.class));
                        break;
                    case PROCESS_RUNNING_SITUATION_CODE:
                        //进程状态
                        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningStuationFragment.class));
                        break;
                }
            }
        });
    }

    /**
     * Visibility is set first, so a row with an empty image value hides the view. loadImage is
     * still called with that empty value and the same ImageView.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder, DeviceSettingItemBean itemData, int position) {
        holder.setVisibility(R.id.iv_img, TextUtils.isEmpty(itemData.getImg()) ? View.GONE : View.VISIBLE);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getImg(), holder.getImageView(R.id.iv_img));
        holder.setTvText(R.id.tv_name, itemData.getName());
        // TextUtils.equals accepts a null code here, unlike the switch in the click handler. For
        // the name row, the item's own name set just above is replaced by the selected device's
        // name at bind time. getCurrentSelectDevice() must not return null, or getName() throws.
        if (TextUtils.equals(itemData.getCode(), MACHINE_NAME_CODE)) {
            holder.setTvText(R.id.tv_name, UserManager.SINGLETON.getCurrentSelectDevice().getName());
        }
    }

    /**
     * Wraps the currently selected device in a one-element list and passes index 0, which points
     * at that single entry.
     */
    private void updateDeviceName() {
        List<DeviceBean> deviceBeanList = new ArrayList<>();
        deviceBeanList.add(UserManager.SINGLETON.getCurrentSelectDevice());
        UpdateDeviceNameActivity.start(getContext(), deviceBeanList, 0);
    }
}
