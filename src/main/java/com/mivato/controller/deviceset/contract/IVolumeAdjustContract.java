/*
 * Declares the roles for the volume settings screen. These cover the editable setting list, sound
 * on or off, the volume level and night mode. Each presenter action has a model counterpart that
 * takes a Callback. The view has outcome methods for each action, some of which carry extra
 * arguments that the model calls lack.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description 音量调节
 */
public interface IVolumeAdjustContract {
    interface IView extends IBaseView {
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> data);

        void getDeviceSettingListFailure(Exception exception);

        /**
         * Sound state is reported through two methods, voiceOpen and voiceClose, instead of a
         * boolean argument.
         */
        void voiceOpen();
        void voiceClose();

        void getNightModeStatusFailure(Exception exception);

        void getVoiceStatusFailure(Exception exception);

        void setVoiceStatusSuccess();

        void setVoiceStatusFailure(Exception exception);

        void setVolumeLevelSuccess();

        /**
         * Passes a level back along with the error, so the view knows which level the failed
         * request concerned.
         */
        void setVolumeLevelFailure(Exception exception,int level);

        void getVolumeLevelSuccess(int level);

        void getVolumeLevelFailure(Exception exception);

        void nightModeOpen(NightModeBean data);

        /**
         * Receives a NightModeBean even when night mode is off; the parameter is named
         * defaultTime.
         */
        void nightModeClose(NightModeBean defaultTime);

        /**
         * Carries the isOn value that was requested, so the view can tell whether turning on or
         * turning off failed.
         */
        void setNightModeFailure(Exception exception, boolean isOn);

    } //IView end

    interface IModel extends IBaseModel {
        void getDeviceSettingList(String machineCode, Callback<List<DeviceSettingGroupBean>> callback);

        /**
         * Sound state, volume level and night mode status all come back as untyped Object results.
         */
        void getVoiceStatus( Callback<Object> callback);

        void setVoiceStatus(boolean isOn, Callback<Object> callback);

        void setVolumeLevel(int level, Callback<Object> callback);

        void getVolumeLevel( Callback<Object> callback);

        void getNightModeStatus(Callback<Object> callback);

        void setNightMode(boolean isOn,NightModeBean nightModeBean, Callback<Object> callback);

    } //IModel end

    interface IPresenter {
        void getDeviceSettingList(String machineCode);

        void getVoiceStatus( );

        void setVoiceStatus(boolean isOn);

        /**
         * Takes oldLevel in addition to the new level, while the model's setVolumeLevel takes only
         * the new level.
         */
        void setVolumeLevel(int level, int oldLevel);

        void getVolumeLevel();

        void getNightModeStatus();

        /**
         * The isInit flag exists only on the presenter; the model's setNightMode has no such
         * argument.
         */
        void setNightMode(boolean isOn, boolean isInit, NightModeBean nightModeBean);

    } //IPresenter end



}
