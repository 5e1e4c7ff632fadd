/*
 * Contract for a web screen that loads device info, logs in silently and uploads a file described
 * by UploadFileParamBean. The presenter's silentLogin takes no arguments, but the model needs an
 * email and an appToken, so the presenter must gather them itself. getMachineInfo failures reach
 * the view as a string, while login and upload failures arrive as an Exception.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.UploadFileParamBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

public interface IWebContract {
    interface IPresenter {
        void getMachineInfo(String deviceId);

        void silentLogin();

        void uploadFile(UploadFileParamBean param);
    }

    interface IView extends IBaseView {
        void getMachineInfoSuccess(DeviceBean deviceBean);

        void getMachineInfoFailure(String errorInfo);

        void silentLoginSuccess(UserBean userBean);

        void silentLoginFailure(Exception e);

        void uploadFileSuccess(String file);

        void uploadFileFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getMachineInfo(String machineId, Callback<MivatoResultBean<DeviceBean>> callback);

        void silentLogin(String email, String appToken, Callback<UserBean> userBeanCallback);

        void uploadFile(UploadFileParamBean param, Callback<String> callback);
    }
}
