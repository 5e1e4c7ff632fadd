/*
 * Contract for reading a device's carousel settings and changing its carousel time. The time goes
 * as a String to both presenter and model. A failed set reaches the view as a message string,
 * while a failed query arrives as an Exception.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.networkmodule.callback.Callback;

public interface ITaskSettingContract {

    interface IPresenter {
        void queryCarouselInfo(String deviceId);


        void setCarouselTime(String deviceId, String time);
    }

    interface IView extends IBaseView {
        void queryCarouselInfoSuccess(CarouselBean carouselBean);

        void queryCarouselInfoFailure(Exception e);


        void setCarouselTimeSuccess();

        void setCarouselTimeFailure(String errorMessage);
    }

    interface IModel extends IBaseModel {
        void queryCarouselInfo(String deviceId, Callback<CarouselBean> callback);


        void setCarouselTime(String deviceId, String time, Callback<MivatoResultBean<Object>> callback);
    }
}
