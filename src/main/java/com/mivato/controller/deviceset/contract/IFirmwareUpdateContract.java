/*
 * Declares the firmware update contract: reading the current version, reading the update status as
 * an int, loading update information as a FirmwareUpdateInfoBean, and requesting the update. Each
 * presenter method has a model method of the same name taking a Callback<Object>, while the view's
 * success callbacks take a String, an int or a bean. Besides success and failure callbacks, the
 * view has showNewestVersionView, which carries no data.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.FirmwareUpdateInfoBean;
import com.mivato.networkmodule.callback.Callback;

public interface IFirmwareUpdateContract {
    interface IView extends IBaseView {
        // 获取软件信息成功
        void getFirmwareVersionSuccess(String version);
        // 获取软件信息失败
        void getFirmwareVersionFailure(Exception je);
        // 获取更新状态成功
        void getFirmwareUpdateStatusSuccess(int status);
        // 获取更新状态失败
        void getFirmwareUpdateStatusFailure(Exception je);
        // 获取更新信息成功
        void getFirmwareUpdateInfo(FirmwareUpdateInfoBean data);
        // 获取更新失败
        void getFirmwareUpdateInfoFailure(Exception je);
        // 是最新版本
        void showNewestVersionView();
        // 继续下载
        void requestFirmwareUpdateSuccess();
        // 继续下载失败
        void requestFirmwareUpdateFailure(Exception je);
    }

    interface IPresenter {
        // 获取软件信息
        void getFirmwareVersion();
        // 获取更新状态
        void getFirmwareUpdateStatus();
        // 获取更新信息
        void getFirmwareUpdateInfo();
        // 继续下载
        void requestFirmwareUpdate();
    }

    interface IModel extends IBaseModel {
        // 获取软件信息
        void getFirmwareVersion( Callback<Object> callback);
        // 获取更新状态
        void getFirmwareUpdateStatus( Callback<Object> callback);
        /**
         * Loads update information; the view receives it through getFirmwareUpdateInfo, which
         * lacks the Success suffix the other view callbacks use.
         */
        void getFirmwareUpdateInfo( Callback<Object> callback);
        // 继续下载
        void requestFirmwareUpdate( Callback<Object> callback);
    }
}
