/*
 * Defines the presenter, view and model roles for the device shutdown, restart and screen sleep
 * screen. A request made on IPresenter ends in an IView callback, mostly as a Success/Failure
 * pair. The settings list has only getListSuccess. IModel covers just machine info and the
 * settings list, both asynchronous through Callback.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

/**
 * @描述 device shutdown或restart 相关Contract
 */
public interface IShutdownOrRestartContract {
    /**
     * Only getMachineInfo and getSetTypes have IModel counterparts; the shutdown, restart and
     * sleep methods take a caller-built map or a boolean instead.
     */
    interface IPresenter{

        /**
         * 获取设备信息
         */
        void getMachineInfo();
        /**
         * 获取每个条目的type
         */
        void getSetTypes(String type);
        /**
         * 关机
         */
        void deviceShutDown(Map<String,Object> map);
        /**
         * 重启
         */
        void deviceRestart(Map<String,Object> map);
        /**
         * 获取设备睡眠默认数据
         */
        void getDeviceSleepDefaultStatus();
        /**
         * 设备休眠亮屏
         * @param isOpen
         */
        void deviceSleepOrActivity(boolean isOpen);
    }
    interface IView extends IBaseView{
        /**
         * 设备信息回调
         */
        void getMachineInfoSuccess(DeviceBean deviceBean);
        void getMachineInfoFailure(Exception exception);

        /**
         * 列表条目设置回调
         */
        void getListSuccess(List<DeviceSettingGroupBean> list);
        void deviceShutDownSuccess();
        void deviceShutDownFailure(Exception exception);
        void deviceRestartSuccess();
        void deviceRestartFailure(Exception exception);
        /**
         * isOpen is the sleep state parsed from the device's reply.
         */
        void getDeviceSleepDefaultStatusSuccess(boolean isOpen);
        void getDeviceSleepDefaultStatusFailure(Exception exception);
        /**
         * 设备休眠亮屏设置回调
         * @param isOpen
         */
        void setSleepOrActivitySuccess(boolean isOpen);
        void setSleepOrActivityFailure(Exception exception);

    }
    /**
     * Results arrive through the callback, not as return values, so callers must not expect data
     * when the call returns.
     */
    interface IModel extends IBaseModel{
        /**
         * 获取某一分组的数据
         * @param type
         * @param callback
         */
        void getSetTypes(String type, Callback<List<DeviceSettingGroupBean>> callback);
        /**
         * 获取设备信息
         * @param callback
         */
        void getMachineInfo(Callback<DeviceBean> callback);
    }
}
