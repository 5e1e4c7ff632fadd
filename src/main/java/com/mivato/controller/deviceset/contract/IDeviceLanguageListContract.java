/*
 * Declares the contract for loading the device's list of languages: presenter and model both take
 * a language String, the model replies through a Callback typed as a List of DeviceLanguageBean,
 * and the view receives that list or an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceLanguageListContract {
    interface IView extends IBaseView {
        void getLanguageListSuccess(List<DeviceLanguageBean> deviceLanguageBeans);
        void getLanguageListFailure(Exception e);
    }

    interface IPresenter {
        void getLanguageList(String language);
    }

    interface IModel extends IBaseModel {
        void getLanguageList(String language, Callback<List<DeviceLanguageBean>> callback);
    }
}
