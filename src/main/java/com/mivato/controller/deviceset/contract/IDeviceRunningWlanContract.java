/*
 * Declares the contract for the flow list: the presenter takes a Map of data and the view receives
 * two DataLines, up and dn1, and three Strings, or an Exception; the model adds nothing to
 * IBaseModel.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.view.widget.DataLine;

import java.util.Map;

public interface IDeviceRunningWlanContract {
    interface IView extends IBaseView {
        void getFlowListSuccess(DataLine up,DataLine dn1,String proportion,String up2,String dn2);
        void getFlowListFailure(Exception je);
    }

    interface IPresenter {
        void getFlowList(Map<String,Object> data);
    }

    interface IModel extends IBaseModel {
    }
}
