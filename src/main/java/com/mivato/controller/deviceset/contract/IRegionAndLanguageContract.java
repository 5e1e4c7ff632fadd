/*
 * Declares the contract for reading and setting the device's region and language and loading their
 * option lists. Only the two list loads, getRegionsList and getLanguageList, are declared on the
 * model; getRegion, getLanguage, setRegions and setLanguage are declared on the presenter alone.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IRegionAndLanguageContract {
    interface IView extends IBaseView {
        void getRegionSuccess(String parentId);
        void getRegionListSuccess(List<DeviceRegionBean.ListBean> data);
        void getRegionFailure(Exception e);

        void getLanguageListSuccess(List<DeviceLanguageBean> language);

        void getLanguageSuccess(String language);
        void getLanguageFailure(Exception e);

        void setRegionSuccess();
        void setRegionFailure(Exception e);

        void setLanguageSuccess();
        void setLanguageFailure(Exception e);
    }

    interface IPresenter {
        void getRegion();
        void getRegionsList(String id, String language);
        void getLanguageList();
        void getLanguage();
        void setRegions(String id);
        void setLanguage(String language);
    }

    interface IModel extends IBaseModel {
        /**
         * Takes an id and a language, as the presenter's getRegionsList does, and replies with a
         * List of DeviceRegionBean.ListBean.
         */
        void getRegionsList(String id, String language, Callback<List<DeviceRegionBean.ListBean>> callback);
        /**
         * Takes no language argument, like the presenter's getLanguageList, and replies with a
         * List of DeviceLanguageBean.
         */
        void getLanguageList(Callback<List<DeviceLanguageBean>> callback);
    }
}
