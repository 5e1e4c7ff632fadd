/*
 * Presenter for a device's app list that forwards four requests (app list, a machine command,
 * switch to home screen, app token) to a DeviceDetailAppListFragmentModel. It turns each
 * asynchronous Callback result into a success or failure call on the view. Every callback first
 * checks isViewAttached() and drops the result when that returns false. Both command methods use
 * one rule: a result counts as success only with status code 200 and success flag 1; otherwise an
 * exception is built from the result's error code and message. Values such as position, preStatus
 * and appBean are not sent to the model but are handed back to the view with the outcome.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.device.contract.IDeviceDetailAppListFragmentContract;
import com.mivato.controller.device.model.DeviceDetailAppListFragmentModel;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * 描述： 设备APP列表Presenter
 */
public class DeviceDetailAppListFragmentPresenter extends AbsPresenter<IDeviceDetailAppListFragmentContract.IView,IDeviceDetailAppListFragmentContract.IModel>
                                                  implements IDeviceDetailAppListFragmentContract.IPresenter{
    @Override
    public IDeviceDetailAppListFragmentContract.IModel initModel() {
        return new DeviceDetailAppListFragmentModel();
    }

    @Override
    public void getAppList(String machineCode, int start, int num) {
        // start and num pass to the model unchanged; no range check is made here.
        getModel().getAppList(machineCode, start, num, new Callback<List<AppBean>>() {
            @Override
            public void onSuccess(List<AppBean> apps) {
                if(!isViewAttached()){
                    return;
                }
                // A null list from a successful callback is reported as a failure with an empty
                // message, not as an empty list.
                if(apps != null){
                    getView().getAppListSuccess(apps);
                }else{
                    getView().getAppListFailure("");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                // getMessage() may be null when the exception was built without a message, so the
                // view can receive a null message.
                getView().getAppListFailure(exception.getMessage());
            }
        });
    }

    @Override
    public void invokeMachineOption(long machineCode, int eventType, String action, int time, String payload, int operationType, String responsePayload, int position,int preStatus) {
        // position and preStatus are not sent to the model; they stay captured in the callback and
        // return to the view with the result.
        getModel().invokeMachineOption(machineCode, eventType, action, time, payload, operationType, responsePayload, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> result) {
                if(!isViewAttached()){
                    return;
                }
                if(result != null){
                    // Both checks must pass: status 200 with success 1 succeeds, while status 200
                    // with success 0, or status 500 with success 1, falls to the failure branch.
                    if(result.getStatusCode() == 200 && result.getSuccess() == 1){
                        getView().invokeMachineOptionSuccess(eventType,position,preStatus);
                    }else{
                        // Either of the two offline error codes yields a DeviceOfflineException,
                        // so the view can tell an offline device apart by exception type; any
                        // other code gives a plain Exception carrying the same server message.
                        Exception exception = (result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode() ? new DeviceOfflineException(result.getMessage()) : new Exception(result.getMessage()));
                        getView().invokeMachineOptionFailure(eventType,exception,position,preStatus);
                    }
                }else{
                    // A null result is reported as a failure with a message-less Exception.
                    getView().invokeMachineOptionFailure(eventType,new Exception(),position,preStatus);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().invokeMachineOptionFailure(eventType,exception,position,preStatus);
            }
        });
    }

    @Override
    public void switchToHomeScreen(String machineCode, String packageName, String appName, int position) {
        // position is not sent to the model; it is only echoed back to the view.
        getModel().switchToHomeScreen(machineCode, packageName, appName, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> result) {
                if(!isViewAttached()){
                    return;
                }
                if(result != null){
                    if(result.getStatusCode() == 200 && result.getSuccess() == 1){
                        getView().switchToHomeScreenSuccess(position);
                    }else{
                        // Same error-code mapping as in invokeMachineOption: the two offline codes
                        // give DeviceOfflineException, everything else a plain Exception.
                        Exception exception = (result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode() ? new DeviceOfflineException(result.getMessage()) : new Exception(result.getMessage()));
                        getView().switchToHomeScreenFailure(exception,position);
                    }
                }else{
                    getView().switchToHomeScreenFailure(new Exception(),position);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().switchToHomeScreenFailure(exception,position);
            }
        });
    }

    @Override
    public void getAppToken(String machineCode, AppBean appBean) {
        // Only machineCode is sent; appBean is returned with the token on success so the view
        // knows which app the token is for, while the failure paths do not pass it back.
        getModel().getAppToken(machineCode, new Callback<AppTokenBean>() {
            @Override
            public void onSuccess(AppTokenBean result) {
                if(!isViewAttached()){
                    return;
                }
                // A null token is treated as a failure with a message-less Exception.
                if(result !=  null){
                    getView().getAppTokenSuccess(result,appBean);
                }else{
                    getView().getAppTokenFailure(new Exception());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getAppTokenFailure(exception);
            }
        });
    }
}
