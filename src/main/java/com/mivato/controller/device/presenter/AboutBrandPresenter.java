/*
 * Requests brand information for a machine code and passes the result value to the view only when
 * the wrapped reply reports success flag 1 and status code 200. Any other reply becomes an
 * IllegalArgumentException carrying the server message. Transport failures are forwarded
 * unchanged.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.BrandBean;
import com.mivato.controller.device.contract.IAboutBrandContract;
import com.mivato.controller.device.model.AboutBrandModel;
import com.mivato.networkmodule.callback.Callback;

public class AboutBrandPresenter extends AbsPresenter<IAboutBrandContract.IView, IAboutBrandContract.IModel> implements IAboutBrandContract.IPresenter {
    @Override
    public IAboutBrandContract.IModel initModel() {
        return new AboutBrandModel();
    }

    @Override
    public void getBrandInfo(String machineCode) {
        getModel().getBrandInfo(machineCode, new Callback<MivatoResultBean<BrandBean>>() {
            @Override
            public void onSuccess(MivatoResultBean<BrandBean> brandBeanMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Both checks must pass. For example, success 1 with status 500 still takes the
                // failure branch.
                if (brandBeanMivatoResultBean.getSuccess() == 1 && brandBeanMivatoResultBean.getStatusCode() == 200) {
                    getView().getBrandInfoSuccess(brandBeanMivatoResultBean.getResultValue());
                } else {
                    // Wrapping the server message in an exception means the view's failure
                    // callback receives an Exception on both failure paths.
                    getView().getBrandInfoFailure(new IllegalArgumentException(brandBeanMivatoResultBean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getBrandInfoFailure(e);
            }
        });
    }
}
