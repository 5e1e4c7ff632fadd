package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.BrandBean;
import com.mivato.networkmodule.callback.Callback;

/**
 * Loads brand details by brandId. The model's result comes wrapped in MivatoResultBean, but the
 * view receives a BrandBean.
 */
public interface IAboutBrandContract {

    interface IPresenter {
        void getBrandInfo(String brandId);
    }

    interface IView extends IBaseView {
        void getBrandInfoSuccess(BrandBean brandBean);

        void getBrandInfoFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getBrandInfo(String brandId, Callback<MivatoResultBean<BrandBean>> callback);
    }
}
