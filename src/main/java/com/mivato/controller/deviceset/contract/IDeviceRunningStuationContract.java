/*
 * Declares the contract for a process ranking list that can also delete a process by name. Listing
 * matches the ranking contract, with the view receiving a cpu String and a List of
 * DeviceProcessRankBean. Deletion reports through a Callback of MivatoResultBean<Object>, and both
 * delete callbacks on the view take no arguments, failure included.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceRunningStuationContract {
    interface IView extends IBaseView {
        void getProcessRankListSuccess(String cpu,List<DeviceProcessRankBean>list);
        void getProcessRankListFailure(Exception je);
        void deleteDeviceProcessSuccess();
        void deleteDeviceProcessFailure();
    }

    interface IPresenter {
        void getProcessRankList(String processId);
        void deleteDeviceProcess(String name);
    }

    interface IModel extends IBaseModel {
        void getProcessRankList(String processId, Callback<List<DeviceProcessRankBean>> callback);
        void deleteDeviceProcess(String name, Callback<MivatoResultBean<Object>> callback);
    }
}
