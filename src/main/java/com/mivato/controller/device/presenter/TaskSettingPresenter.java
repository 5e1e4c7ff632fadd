/*
 * Reads and updates the carousel timing setting of a device through the model and reports back to
 * the attached view. The query callback already receives a typed CarouselBean. The update callback
 * receives a result wrapper and counts as successful only when its status code is 200 and its
 * success flag is 1. Updates are not sent at all when no network is available, and every callback
 * ignores results once the view has detached.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.contract.ITaskSettingContract;
import com.mivato.controller.device.model.TaskSettingModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.networkmodule.callback.Callback;

public class TaskSettingPresenter extends AbsPresenter<ITaskSettingContract.IView, ITaskSettingContract.IModel> implements ITaskSettingContract.IPresenter {
    @Override
    public ITaskSettingContract.IModel initModel() {
        return new TaskSettingModel();
    }
    @Override
    public void queryCarouselInfo(String deviceId) {
        getModel().queryCarouselInfo(deviceId,new Callback<CarouselBean>() {
            @Override
            public void onSuccess(CarouselBean carouselBean) {
                if (!isViewAttached())
                    return;
                try {
                    // A successful call that carries a null bean is treated as a failure and
                    // passed on as an Exception with no message.
                    if (carouselBean != null) {
                        getView().queryCarouselInfoSuccess(carouselBean);
                    } else {
                        getView().queryCarouselInfoFailure(new Exception());
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the view's methods are printed and swallowed, so they
                    // do not reach the callback's caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached())
                    return;
                getView().queryCarouselInfoFailure(e);
            }
        });
    }


    @Override
    public void setCarouselTime(String deviceId,String carouselTime) {
        // With no network, the method returns without calling the model or the view, so the view
        // receives neither success nor failure.
        if (!NetworkUtil.isNetworkAvailable(App.getInstance())) {
            return;
        }
        getModel().setCarouselTime(deviceId, carouselTime, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> mivatoResultBean) {
                if (!isViewAttached())
                    return;
                // Both conditions must hold; for example a 200 status with a success flag of 0
                // still goes to the failure branch with the server's message.
                if (mivatoResultBean.getStatusCode() == 200 && mivatoResultBean.getSuccess() == 1) {
                    getView().setCarouselTimeSuccess();
                } else {
                    getView().setCarouselTimeFailure(mivatoResultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached())
                    return;
                // Only the exception's message is passed on, and it can be null for exceptions
                // created without one.
                getView().setCarouselTimeFailure(e.getMessage());
            }
        });
    }
}
