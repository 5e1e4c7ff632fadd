/*
 * Declares the contract for a display settings page covering brightness, screen on or off,
 * indicator light, night mode and a settings list. Each presenter call has a model method of the
 * same purpose that takes a Callback. The view learns the outcome through success, state or
 * failure callbacks, with a separate failure callback for every one of the nine presenter
 * operations.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IBrightnessAdjustContract {
    /**
     * Most failure callbacks take only an Exception; setBrightnessLevelFailure also takes an int
     * level and setNightModeFailure a boolean isOpen.
     */
    interface IView extends IBaseView {
        // 实时亮度更新成功
        void getBrightnessLevelSuccess(int brightnessLevel);

        // 设置实时亮度成功
        void setBrightnessLevelSuccess();

        // 设置实时亮度失败
        void setBrightnessLevelFailure(int brightnessLevel, Exception je);

        /**
         * Indicator light and screen state reach the view as argument-free open and close pairs
         * rather than through a boolean.
         */
        void indicatorLightOpen();

        void indicatorLightClose();

        /**
         * Unlike the other state pairs, both night mode callbacks carry a NightModeBean.
         */
        void nightModeOpen(NightModeBean bean);

        void nightModeClose(NightModeBean bean);

        void screenOpen();

        void screenClose();

        // 获取部分设置列表成功
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> dataList);

        // 获取部分设置列表失败
        void getDeviceSettingListFailure(Exception je);

        // 获取屏幕状态失败
        void getScreenStatusFailure(Exception je);

        // 获取实时亮度失败
        void getBrightnessLevelFailure(Exception je);

        // 设置屏幕状态失败
        void setScreenStatusFailure(Exception je);

        // 获取指示灯状态失败
        void getIndicatorLightFailure(Exception je);

        // 指示灯状态更新失败
        void setIndicatorLightFailure(Exception je);

        // 获取夜间模式状态失败
        void getNightModeStatusFailure(Exception je);

        // 设置夜间模式失败
        void setNightModeFailure(Exception je, boolean isOpen);
    }

    /**
     * setBrightnessLevel takes an int type that its model counterpart lacks. setNightMode's two
     * booleans, open and allDay, become one isOpened boolean in the model, and the model's
     * getNightModeSwitchStatus matches getNightModeStatus here.
     */
    interface IPresenter {
        // 获取部分设置列表
        void getDeviceSettingList(String type);

        // 打开或中止屏幕
        void setScreenStatus(boolean open);

        // 更改实时亮度
        void setBrightnessLevel(int brightnessLevel, int type);

        // 获取屏幕开关状态
        void getScreenStatus();

        // 获取实时亮度
        void getBrightnessLevel();

        // 获取指示灯状态是否支持点亮
        void getIndicatorLightStatus();

        // 指示灯开关动作
        void setIndicatorLightStatus(boolean open);

        // 夜间模式变更
        void setNightMode(boolean open, boolean allDay, NightModeBean nightModeBean);

        // 获取夜间模式状态
        void getNightModeStatus();

    }

    /**
     * Every model method reports through Callback<Object> except getDeviceSettingList, whose
     * callback is typed as a List of DeviceSettingGroupBean.
     */
    interface IModel extends IBaseModel {
        // 获取部分设置列表
        void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback);

        // 打开或中止屏幕
        void setScreenStatus(boolean open, Callback<Object> callback);

        // 更改实时亮度
        void setBrightnessLevel(int brightnessLevel, Callback<Object> callback);

        // 获取屏幕开关状态
        void getScreenStatus(Callback<Object> callback);

        // 获取实时亮度
        void getBrightnessLevel(Callback<Object> callback);

        // 获取指示灯状态是否支持点亮
        void getIndicatorLightStatus(Callback<Object> callback);

        // 指示灯开关动作
        void setIndicatorLightStatus(boolean open, Callback<Object> callback);

        // 夜间模式变更
        void setNightMode(boolean isOpened, NightModeBean nightModeBean, Callback<Object> callback);

        // 获取夜间模式开关状态
        void getNightModeSwitchStatus(Callback<Object> callback);
    }
}
