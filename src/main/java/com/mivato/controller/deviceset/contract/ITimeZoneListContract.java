/*
 * Declares the roles for a searchable list of device time zones. The presenter passes a machine
 * code and search keyword, the model fetches a DeviceZoneBean through a Callback, and the view
 * receives either the zone list or an exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description 设备时区list
 */
public interface ITimeZoneListContract  {
    interface IView extends IBaseView {
        /**
         * Receives the inner ListsBean items, whereas the model's callback delivers the whole
         * DeviceZoneBean.
         */
        void getTimeZoneListSuccess(List<DeviceZoneBean.ListsBean> data);

        void getTimeZoneListFailure(Exception exception);

    } //IView end

    interface IModel extends IBaseModel {
        void getTimeZoneListWithSearchKeyword(String machineCode, String searchKeyword, Callback<DeviceZoneBean> callback);

    } //IModel end

    interface IPresenter {
        void getTimeZoneListWithSearchKeyword(String machineCode, String searchKeyword);

    } //IPresenter end



}
