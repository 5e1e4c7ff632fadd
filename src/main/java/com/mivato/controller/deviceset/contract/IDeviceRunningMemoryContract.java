/*
 * Declares the contract for memory readings: the presenter takes a Map of data and the view
 * receives a DataLine, max and use Strings and an int progress, or an Exception; the model adds
 * nothing to IBaseModel.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.view.widget.DataLine;

import java.util.Map;

public interface IDeviceRunningMemoryContract {
    interface IView extends IBaseView {
        void getMemoryListSuccess(DataLine line, String max, String use, int progress);
        void getMemoryListFailure(Exception je);
    }

    interface IPresenter {
        void getMemoryList(Map<String,Object> data);
    }

    interface IModel extends IBaseModel {
    }
}
