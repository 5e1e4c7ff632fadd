/*
 * Contract for a device detail screen that loads the unread message count, device info and the
 * total app count. getUnReadMessage and getAppTotalCount have only success methods on the view, so
 * their failures cannot be reported through this contract.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.networkmodule.callback.Callback;

public interface IDeviceDetailContract {

    interface IPresenter {
        void getUnReadMessage(int type, String deviceId);

        void getMachineInfo(String deviceId);

        void getAppTotalCount(String deviceId, int skip, int limit);
    }

    interface IView extends IBaseView {
        void getUnReadMessageSuccess(int count);

        void getMachineInfoSuccess(DeviceBean deviceBean);

        void getMachineInfoFailure(Exception e);

        void getAppTotalCountSuccess(int totalCount);
    }

    interface IModel extends IBaseModel {
        void getUnReadMessage(int type,String deviceId,Callback<Integer> callback);

        /**
         * Unlike the change-app and web contracts, this model returns the DeviceBean without a
         * MivatoResultBean wrapper.
         */
        void getMachineInfo(String deviceId, Callback<DeviceBean> callback);

        void getAppTotalCount(String deviceId, int skip, int limit, Callback<Integer> callback);
    }
}
