/*
 * Contract for a fragment that lists a device's apps and acts on them: it pages the list by skip
 * and limit, switches an app to the home screen, sends a machine command and fetches an app token.
 * Several view methods carry extra codes such as action or pakageType beside the result.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceDetailAppListFragmentContract {
    interface IPresenter {
        void getAppList(String deviceId, int skip, int limit);

        void switchToHomeScreen(String deviceId, String appId, String appName,int appType);

        /**
         * The presenter accepts securityLevel and ttl, which the model's invokeMachineOption
         * signature does not take.
         */
        void invokeMachineOption(long commandId,int commandType,String eventKey,int retryCount,
                                 String appName,
                                 int appType,
                                 String appId,
                                 int securityLevel,
                                 int ttl);

        /**
         * getAppTokenSuccess takes an AppBean beside the token, but the model's Callback yields
         * only an AppTokenBean, so the presenter must supply the AppBean itself.
         */
        void getAppToken(String deviceId, AppBean appBean);
    }

    interface IView extends IBaseView {
        void getAppListSuccess(List<AppBean> appBeanList);

        void getAppListFailure(String errorMessage);

        void switchToHomeScreenSuccess(int code);

        void switchToHomeScreenFailure(Exception e, int action);

        void getAppTokenSuccess(AppTokenBean appTokenBean, AppBean appBean);

        void getAppTokenFailure(Exception e);

        void invokeMachineOptionSuccess(int code,int action,int pakageType);

        void invokeMachineOptionFailure(int code,Exception e,int action,int pakageType);
    }

    interface IModel extends IBaseModel {
        void getAppList(String deviceId, int skip, int limit, Callback<List<AppBean>> callback);

        void switchToHomeScreen(String deviceId, String appId, String appName, Callback<MivatoResultBean<Object>> callback);

        void getAppToken(String machineId, Callback<AppTokenBean> callback);

        void invokeMachineOption(long commandId,int commandType,String eventKey, int retryCount,String appName,
                                 int appType,
                                 String appId,
                                 Callback<MivatoResultBean<Object>> callback);
    }
}
