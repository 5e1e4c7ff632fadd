/*
 * Serves the app-switching screen of one machine. It loads machine info, running apps, carousel
 * state and the unread message count, switches the device banner and closes all apps, with each
 * request going to the model and its outcome to the view. Replies wrapped in MivatoResultBean are
 * judged by their success flag and, in most methods, the status code. The banner and close-all
 * commands also map the two offline error codes to DeviceOfflineException. Every callback first
 * checks that the view is still attached, and the unread-count request reports nothing on failure.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IChangeAppContract;
import com.mivato.controller.device.model.ChangeAppModel;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.callback.Callback;

public class ChangeAppPresenter extends AbsPresenter<IChangeAppContract.IView, IChangeAppContract.IModel> implements IChangeAppContract.IPresenter {
    @Override
    public IChangeAppContract.IModel initModel() {
        return new ChangeAppModel();
    }

    @Override
    public void getMachineInfo(String machineCode) {
        getModel().getMachineInfo(machineCode, new Callback<MivatoResultBean<DeviceBean>>() {
            @Override
            public void onSuccess(MivatoResultBean<DeviceBean> deviceBeanMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Requires status 200 and success flag 1. Otherwise the server message is wrapped
                // in a plain Exception.
                if (deviceBeanMivatoResultBean.getStatusCode() == 200 && deviceBeanMivatoResultBean.getSuccess() == 1) {
                    getView().getMachineInfoSuccess(deviceBeanMivatoResultBean.getResultValue());
                } else {
                    getView().getMachineInfoFailure(new Exception(deviceBeanMivatoResultBean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMachineInfoFailure(e);
            }
        });
    }

    @Override
    public void getRunningAppInfo(String machineCode, Integer pageNum, Integer pageSize) {
        getModel().getRunningAppInfo(machineCode, pageNum, pageSize, new Callback<AppDetailBean>() {
            @Override
            public void onSuccess(AppDetailBean appDetailBean) {
                if (!isViewAttached()) {
                    return;
                }
                // The AppDetailBean is forwarded as received; this presenter performs no success
                // or status check on it.
                getView().getRunningAppInfoSuccess(appDetailBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Only the exception's message reaches the view here, unlike the other failure
                // paths, which pass the Exception itself.
                getView().getRunningAppInfoFailure(e.getMessage());
            }
        });
    }

    @Override
    public void queryCarouselInfo(String machineCode) {
        getModel().queryCarouselInfo(machineCode, new Callback<CarouselBean>() {
            @Override
            public void onSuccess(CarouselBean carouselBean) {
                if (!isViewAttached()) {
                    return;
                }
                // A null carousel reply is reported as a failure, using an Exception with no
                // message.
                if (carouselBean != null) {
                    getView().queryCarouselInfoSuccess(carouselBean);
                } else {
                    getView().queryCarouselInfoFailure(new Exception());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().queryCarouselInfoFailure(e);
            }
        });
    }

    @Override
    public void switchDeviceBanner(String machineCode, final int event) {
        getModel().switchDeviceBanner(machineCode, event, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> mivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // A null result triggers neither the success nor the failure callback.
                if (mivatoResultBean != null) {
                    // Only the success flag is checked here, not the status code, so success 1
                    // counts regardless of status. The caller's event value is echoed back on
                    // success.
                    if (mivatoResultBean.getSuccess() == 1) {
                        getView().switchDeviceBannerSuccess(event);
                    } else {
                        Exception e;
                        // The same offline mapping as switchToHomeScreen: either offline code
                        // gives a DeviceOfflineException, and any other refusal gives a plain
                        // Exception with the server message.
                        if (mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                            e = new DeviceOfflineException(mivatoResultBean.getMessage());
                        } else {
                            e = new Exception(mivatoResultBean.getMessage());
                        }
                        getView().switchDeviceBannerFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().switchDeviceBannerFailure(e);
            }
        });
    }

    @Override
    public void closeAllApps(String machineCode, String wsHandler) {
        getModel().closeAllApps(machineCode, wsHandler, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> mivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Here both success 1 and status 200 are required. The error code is consulted
                // only in the failure branch, to choose the exception type.
                if (mivatoResultBean.getSuccess() == 1 && mivatoResultBean.getStatusCode() == 200) {
                    getView().closeAllAppsSuccess();
                } else {
                    Exception e;
                    if (mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                        e = new DeviceOfflineException(mivatoResultBean.getMessage());
                    } else {
                        e = new Exception(mivatoResultBean.getMessage());
                    }
                    getView().closeAllAppsFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().closeAllAppsFailure(e);
            }
        });
    }

    @Override
    public void getUnReadMessage(final int machineRefId, String machineCode) {
        getModel().getUnReadMessage(machineRefId, machineCode, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getUnReadMessageSuccess(integer);
            }

            // Failures are swallowed: the view gets no callback and is not told that the count
            // could not be fetched.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}
