/*
 * Declares the contract for listing apps and setting message receiving for an app given by appId,
 * appType and watchType. The model's getAppList delivers a whole DeviceMessageAppBean, while the
 * view's getListSuccess takes a List of its MessageAppItemBean, and setAppMessageReceive has no
 * view callback.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceMessageAppListContract {
    interface IView extends IBaseView {
        void getListSuccess(List<DeviceMessageAppBean.MessageAppItemBean> data);
        void getListFailure(Exception je);
    }

    interface IPresenter {
        void getAppList();
        void setAppMessageReceive(String appId, String appType, int watchType);
    }

    interface IModel extends IBaseModel {
        void getAppList(Callback<DeviceMessageAppBean> callback);
        void setAppMessageReceive(String appId, String appType, int watchType, Callback<Object> callback);
    }
}
