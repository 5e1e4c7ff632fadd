/*
 * Defines the presenter and view roles for the voice settings screen: voice control switch, volume
 * and night mode. Every presenter method takes a parameter map built by the caller, and the two
 * toggles also take a boolean isOpen. Each read and write has an IView success callback; reading
 * the volume has no failure callback. IModel declares no methods.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.NightModeBean;

import java.util.Map;

/**
 * 语音调节
 */
public interface IVoiceAdjustContract {
    /**
     * The boolean on the two toggles is passed alongside the map, not inside it, so the presenter
     * can return it on success.
     */
    interface IPresenter {
        /**
         * 获取语音控制开关
         */
        void getVoiceControlStatus(Map<String, Object> paramBean);

        /**
         * 获取音量值
         */
        void getVoiceValue(Map<String, Object> paramBean);

        /**
         * 获取夜间模式开启状态
         */
        void getNightModeStatus(Map<String, Object> paramBean);

        /**
         * 开启/关闭夜间模式
         *
         * @param isOpen
         * @param paramBean
         */
        void openOrCloseNightMode(boolean isOpen, Map<String, Object> paramBean);

        /**
         * 设置语音模块音量大小
         */
        void setVoiceValue(Map<String, Object> paramBean);

        /**
         * 设置语音控制开关
         * isOpen 开启还是关闭
         * paramBean
         */
        void setVoiceControlStatus(boolean isOpen, Map<String, Object> paramBean);
    }

    interface IView extends IBaseView {
        /**
         * 语音控制回调
         */
        void getVoiceControlStatusSuccess(boolean isOpen);

        void getVoiceControlStatusFailure(Exception exception);

        /**
         * 设置语音模块音量大小
         */
        void changeVoiceValueSuccess();

        void changeVoiceValueFailure(Exception exception);

        /**
         * The volume arrives as a double, with no matching failure method.
         */
        void getVoiceValueSuccess(double volumeValue);

        /**
         * 夜间模式开启
         */
        void getNightModeSuccess(NightModeBean deviceLightNightTimeBean);

        void getNightModeFailure(Exception exception);

        void openOrCloseNightModeSuccess(boolean isOpen);

        void openOrCloseNightModeFailure(Exception exception);

        /**
         * 语音控制开启
         *
         * @param isOpen
         */
        void openOrCloseVoiceControlSuccess(boolean isOpen);

        void openOrCloseVoiceControlFailure(Exception exception);

    }

    /**
     * Declares nothing, so presenters built on this contract send no request through the model.
     */
    interface IModel extends IBaseModel {

    }
}
