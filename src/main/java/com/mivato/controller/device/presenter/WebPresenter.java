/*
 * Serves a web screen with three model-backed operations: fetching device info by id, uploading a
 * file described by a parameter bean, and logging in silently from the stored login key. The
 * device info request is skipped when no network is available, and it succeeds only when the
 * wrapper reports status 200 with a success flag of 1. The silent login first derives two account
 * values from the stored key and reports any exception to the view before any request is made.
 * Every model callback returns early once the view has detached.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.UploadFileParamBean;
import com.mivato.controller.device.contract.IWebContract;
import com.mivato.controller.device.model.WebModel;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.controller.util.RSA;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.callback.Callback;

public class WebPresenter extends AbsPresenter<IWebContract.IView, IWebContract.IModel> implements IWebContract.IPresenter {
    @Override
    public IWebContract.IModel initModel() {
        return new WebModel();
    }

    @Override
    public void getMachineInfo(String deviceId) {
        // Without a network, the method returns silently and the view receives no callback.
        if (!NetworkUtil.isNetworkAvailable(App.getInstance())) {
            return;
        }
        getModel().getMachineInfo(deviceId, new Callback<MivatoResultBean<DeviceBean>>() {
            @Override
            public void onSuccess(MivatoResultBean<DeviceBean> mivatoResultBean) {
                if (!isViewAttached())
                    return;
                // Both the 200 status and a success flag of 1 are needed; otherwise the server's
                // message goes to the failure method.
                if (mivatoResultBean.getStatusCode() == 200 && mivatoResultBean.getSuccess() == 1) {
                    getView().getMachineInfoSuccess(mivatoResultBean.getResultValue());
                } else {
                    getView().getMachineInfoFailure(mivatoResultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached())
                    return;
                // Only the message is forwarded, and it may be null.
                getView().getMachineInfoFailure(e.getMessage());
            }
        });
    }

    @Override
    public void uploadFile(UploadFileParamBean uploadFileParamBean) {
        getModel().uploadFile(uploadFileParamBean, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!isViewAttached()) {
                    return;
                }
                // The upload's string result is passed through unchanged.
                getView().uploadFileSuccess(s);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().uploadFileFailure(e);
            }
        });
    }

    @Override
    public void silentLogin() {
        String[] accountArr;
        try {
            // RSA.getKey turns the stored login key into a string array whose first two elements
            // are passed as the two login arguments; if it throws, the failure goes straight to
            // the view and no request is sent.
            accountArr = RSA.getKey(UserManager.SINGLETON.getUserLoginKey());
        } catch (Exception e) {
            getView().silentLoginFailure(e);
            return;
        }
        getModel().silentLogin(accountArr[0], accountArr[1], new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().silentLoginSuccess(userBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().silentLoginFailure(e);
            }
        });
    }
}
