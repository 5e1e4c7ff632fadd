/*
 * Declares the contract for CPU readings: the presenter takes a Map of data and the view receives
 * a DataLine plus Strings use, load, mean and hot, or an Exception; the model adds nothing to
 * IBaseModel.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.view.widget.DataLine;

import java.util.Map;

public interface IDeviceRunningCpuContract {
    interface IView extends IBaseView {
        void getCpuListSuccess(DataLine line, String use, String load, String mean, String hot);
        void getCpuListFailure(Exception je);
    }

    interface IPresenter {
        void getCpuList(Map<String,Object> data);
    }

    interface IModel extends IBaseModel {
    }
}
