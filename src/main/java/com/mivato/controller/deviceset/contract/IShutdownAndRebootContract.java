/*
 * Declares the shutdown, reboot and screen-switch screen as three nested roles. The presenter
 * methods take plain arguments. The model methods take the same arguments plus a Callback and run
 * asynchronously. The view methods receive the outcome of each action, split into success and
 * failure methods.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description 关机和重启
 */
public interface IShutdownAndRebootContract {
    /**
     * Screen state is reported through two separate methods, screenClose and screenOpen, rather
     * than through a boolean argument.
     */
    interface IView extends IBaseView {
        void shutdownSuccess();
        void shutdownFailure(Exception exception);

        void rebootSuccess();
        void rebootFailure(Exception exception);

        void screenClose();
        void screenOpen();
        void getScreenStatusFailure(Exception exception);

        /**
         * Setting the screen state has only a failure method, so success must be shown by other
         * means, such as a later screen state report.
         */
        void setScreenStatusFailure(Exception exception);

        void getDeviceInfoSuccess(DeviceBean data);
        void getDeviceInfoFailure(Exception exception);

        //获取设备可修改的设置信息
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> data);
        void getDeviceSettingListFailure(Exception exception);

    } //IView end

    /**
     * Results arrive later through the Callback. Shutdown, reboot and both screen calls use an
     * untyped Object result, which the caller has to interpret.
     */
    interface IModel extends IBaseModel {
        void shutdown(Callback<Object> callback);

        void reboot(Callback<Object> callback);

        void getScreenStatus(Callback<Object> callback);

        void setScreenStatus(boolean isOn, Callback<Object> callback);

        void getDeviceInfo(Callback<DeviceBean> callback);

        /**
         * Only this call takes a machine code as an argument; the other calls carry no device
         * argument.
         */
        void getDeviceSettingList(String machineCode, Callback<List<DeviceSettingGroupBean>> callback);

    } //IModel end

    /**
     * Mirrors the model methods without the Callback.
     */
    interface IPresenter {
        void shutdown();

        void reboot();

        void getScreenStatus();

        void setScreenStatus(boolean isOn);

        void getDeviceInfo();

        void getDeviceSettingList(String machineCode);

    } //IPresenter end



}
