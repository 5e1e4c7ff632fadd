/*
 * Fetches a machine's running-app list and asks the model to switch the machine to a given
 * launcher, reporting each outcome to the view. A successful list reply may have its entity
 * appended to the list as one more AppBean. Switch failures are split into a
 * DeviceOfflineException for the two offline error codes and a plain Exception otherwise. Every
 * callback returns early when the view is no longer attached.
 */
package com.mivato.controller.device.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.contract.IChangeAppChildContract;
import com.mivato.controller.device.model.ChangeAppChildModel;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeAppChildPresenter extends AbsPresenter<IChangeAppChildContract.IView, IChangeAppChildContract.IModel>
        implements IChangeAppChildContract.IPresenter {
    @Override
    public IChangeAppChildContract.IModel initModel() {
        return new ChangeAppChildModel();
    }

    @Override
    public void getAppRunningList(String machineCode, int pageNum, int pageSize) {
        getModel().getAppRunningList(machineCode, pageNum, pageSize, new Callback<MivatoResultBean<AppDetailBean>>() {
            @Override
            public void onSuccess(MivatoResultBean<AppDetailBean> appDetailBeanMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Success requires status 200 and success flag 1. Anything else becomes a plain
                // Exception holding the server message.
                if (appDetailBeanMivatoResultBean.getStatusCode() == 200 && appDetailBeanMivatoResultBean.getSuccess() == 1) {
                    // datas is the list object taken from the result itself, so the add below
                    // changes it in place before it is handed to the view.
                    List<AppBean> datas = appDetailBeanMivatoResultBean.getResultValue().getList();
                    // The entity is appended only when total is above zero. With total 0 the view
                    // receives the list unchanged.
                    if (appDetailBeanMivatoResultBean.getResultValue().getTotal() > 0) {
                        // The entity is cast to a raw Map, so it must have been deserialised as a
                        // map. It is written out as JSON text and parsed again by Gson into a
                        // typed AppBean, which lands last in the list.
                        JSONObject json = new JSONObject((Map) appDetailBeanMivatoResultBean.getResultValue().getEntity());
                        AppBean launcherApp = new Gson().fromJson(json.toString(), AppBean.class);
                        datas.add(launcherApp);
                    }
                    getView().getAppRunningListSuccess(datas);
                } else {
                    getView().getAppRunningListFailure(new Exception(appDetailBeanMivatoResultBean.getMessage()));
                }
            }

            @Override
            public void onFailure(final Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppRunningListFailure(e);
            }
        });
    }

    @Override
    public void switchToHomeScreen(String machineCode, final String launcherId, String url) {
        getModel().switchToHomeScreen(machineCode, launcherId, url, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> mivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // A null result triggers neither view callback.
                if (mivatoResultBean != null) {
                    if (mivatoResultBean.getStatusCode() == 200 && mivatoResultBean.getSuccess() == 1) {
                        // The reply body is not read on success; the launcherId passed in by the
                        // caller is echoed back to the view.
                        getView().switchToHomeScreenSuccess(launcherId);
                    } else {
                        Exception e;
                        // Either of the two offline error codes yields a DeviceOfflineException,
                        // so the view can tell an offline device apart from other server refusals
                        // by exception type.
                        if (mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                            e = new DeviceOfflineException(mivatoResultBean.getMessage());
                        } else {
                            e = new Exception(mivatoResultBean.getMessage());
                        }
                        getView().switchToHomeScreenFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(final Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().switchToHomeScreenFailure(e);
            }

        });
    }
}
