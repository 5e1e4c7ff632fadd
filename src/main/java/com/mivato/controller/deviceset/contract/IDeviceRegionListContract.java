/*
 * Declares the contract for loading the regions under a parentId in a given language: presenter
 * and model take both Strings, the model replies with a List of DeviceRegionBean.ListBean, and the
 * view gets that list or an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceRegionListContract {
    interface IView extends IBaseView {
        void getRegionListSuccess(List<DeviceRegionBean.ListBean> deviceLanguageBeans);
        void getRegionListFailure(Exception e);
    }

    interface IPresenter {
        void getRegionList(String parentId, String language);
    }

    interface IModel extends IBaseModel {
        void getRegionList(String parentId, String language, Callback<List<DeviceRegionBean.ListBean>> callback);
    }
}
