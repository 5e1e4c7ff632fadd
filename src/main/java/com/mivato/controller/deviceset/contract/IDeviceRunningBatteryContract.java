/*
 * Declares the contract for battery data: the view receives a DataLine with a status String, and
 * separately a DeviceBatteryInfoBean. Only getBatteryList has a model method, typed as a List of
 * DeviceBatteryInfoBean. getBatterySituation takes a Map and its failure callback carries no
 * Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

public interface IDeviceRunningBatteryContract {
    interface IView extends IBaseView {
        void getBatteryListSuccess(DataLine line,String status);
        void getBatteryListFailure(Exception je);

        void getBatterySituationSuccess(DeviceBatteryInfoBean info);
        void getBatterySituationFailure();
    }

    interface IPresenter {
        void getBatteryList();
        void getBatterySituation(Map<String,Object> data);
    }

    interface IModel extends IBaseModel {
        void getBatteryList( Callback<List<DeviceBatteryInfoBean>> callback);
    }
}
