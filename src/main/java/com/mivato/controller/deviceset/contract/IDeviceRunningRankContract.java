/*
 * Declares the contract for a process ranking list requested by a processId String: the model
 * replies with a List of DeviceProcessRankBean, and the view's success callback receives that list
 * with a separate cpu String, or an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceRunningRankContract {
    interface IView extends IBaseView {
        void getProcessRankListSuccess(String cpu,List<DeviceProcessRankBean>list);
        void getProcessRankListFailure(Exception je);
    }

    interface IPresenter {
        void getProcessRankList(String processId);
    }

    interface IModel extends IBaseModel {
        void getProcessRankList(String processId, Callback<List<DeviceProcessRankBean>> callback);
    }
}
