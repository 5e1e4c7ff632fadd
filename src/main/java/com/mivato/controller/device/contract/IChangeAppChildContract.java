/*
 * Contract for a paged list of the apps running on one device and for switching a chosen app to
 * that device's home screen. Each presenter call returns nothing, so its outcome reaches the view
 * only through a paired success or failure method, and the model reports through a Callback of
 * MivatoResultBean.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IChangeAppChildContract {

    interface IPresenter {
        void getAppRunningList(String deviceId, int page, int pageSize);

        /**
         * Success hands the view only the appId, so the view must keep any other state it needs
         * about the switched app.
         */
        void switchToHomeScreen(String deviceId, String appId, String packageName);
    }

    interface IView extends IBaseView {
        void getAppRunningListSuccess(List<AppBean> appBeanList);

        void getAppRunningListFailure(Exception e);

        void switchToHomeScreenSuccess(String appId);

        void switchToHomeScreenFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        /**
         * The model yields a MivatoResultBean of AppDetailBean, while the view receives a flat
         * list of AppBean.
         */
        void getAppRunningList(String deviceId, int page, int pageSize, Callback<MivatoResultBean<AppDetailBean>> callback);

        void switchToHomeScreen(String deviceId, String appId, String packageName, Callback<MivatoResultBean<Object>> callback);
    }
}
