/*
 * Contract behind a device screen that shows the running app, device info, unread message count
 * and carousel state, and can switch banner mode or close all apps. Each of the six presenter
 * calls has a model counterpart that takes a typed Callback, and results flow back through the
 * view's paired methods. getUnReadMessage has only a success method on the view, so a failed count
 * has no view method to report it.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.networkmodule.callback.Callback;

public interface IChangeAppContract {

    interface IPresenter {
        /**
         * page and pageSize are boxed Integer here and in the model, so callers may pass null,
         * unlike the int paging in the child contract.
         */
        void getRunningAppInfo(String deviceId, Integer page, Integer pageSize);

        void getMachineInfo(String deviceId);

        void getUnReadMessage(int type,String deviceId);

        void queryCarouselInfo(String deviceId);

        void switchDeviceBanner(String deviceId, int bannerMode);

        void closeAllApps(String deviceId, String token);
    }

    interface IView extends IBaseView {
        void getRunningAppInfoSuccess(AppDetailBean appDetailBean);

        void getRunningAppInfoFailure(String errorMessage);

        void getMachineInfoSuccess(DeviceBean deviceBean);

        void getMachineInfoFailure(Exception e);

        void queryCarouselInfoSuccess(CarouselBean carouselBean);

        void queryCarouselInfoFailure(Exception e);

        void switchDeviceBannerSuccess(int bannerMode);

        void switchDeviceBannerFailure(Exception e);

        void closeAllAppsSuccess();

        void closeAllAppsFailure(Exception e);
        void getUnReadMessageSuccess(int type);
    }

    interface IModel extends IBaseModel {
        void getRunningAppInfo(String deviceId, Integer page, Integer pageSize, Callback<AppDetailBean> callback);

        /**
         * The model wraps DeviceBean in MivatoResultBean, while the view is handed the bare
         * DeviceBean.
         */
        void getMachineInfo(String deviceId, Callback<MivatoResultBean<DeviceBean>> callback);

        void getUnReadMessage(int type,String deviceId,Callback<Integer> callback);

        void queryCarouselInfo(String deviceId, Callback<CarouselBean> callback);

        void switchDeviceBanner(String deviceId, int bannerMode,Callback<MivatoResultBean<Object>> callback);

        void closeAllApps(String deviceId, String currentApp, Callback<MivatoResultBean<Object>> callback);
    }
}
