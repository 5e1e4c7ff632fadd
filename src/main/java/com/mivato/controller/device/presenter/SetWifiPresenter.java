/*
 * Talks to a device on the local network by IP address in two flows, each guarded by a
 * NetworkUtil.ping. One reads the device's machine code, nickname and icon from a join URL; the
 * other calls an AP URL to start the connection. Both URLs come from string resources formatted
 * with the ip. Every failure (failed ping, failed request or missing machine code) reaches the
 * view with the same ap_connect_connect_error text, so the view cannot tell the causes apart. The
 * view is checked with isViewAttached() only in the final callbacks.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.ISetWifiContract;
import com.mivato.controller.device.model.SetWifiModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.networkmodule.callback.Callback;

/**
 * 描述：设置设备WiFi Presenter
 */
public class SetWifiPresenter extends AbsPresenter<ISetWifiContract.IView,ISetWifiContract.IModel>
                              implements ISetWifiContract.IPresenter{
    @Override
    public ISetWifiContract.IModel initModel() {
        return new SetWifiModel();
    }

    @Override
    public void getMachineInfoByAP(final String ip) {
        // The model request is made only from the ping success callback, so an address that fails
        // the ping never gets an HTTP request; ip is final so the anonymous callbacks can capture
        // it.
        NetworkUtil.ping(ip, 1, 3, new NetworkUtil.IOnPingCallback() {
            @Override
            public void onSuccess() {
                // The device_join resource is formatted with ip; the model call itself runs
                // without an attach check, and only its result is guarded.
                String url = String.format(App.getInstance().getString(R.string.device_join),ip);
                getModel().getMachineInfoByAP(url, new Callback<ConectDeviceBean>() {
                    @Override
                    public void onSuccess(ConectDeviceBean conectDeviceBean) {
                        if(!isViewAttached()){
                            return;
                        }
                        String machineCode = conectDeviceBean.getMachineCode();
                        String nikeName = conectDeviceBean.getNikeName();
                        String icon = conectDeviceBean.getIcon();
                        // A successful response whose machine code is null or empty is still
                        // reported as a failure.
                        if(TextUtils.isEmpty(machineCode)){
                            getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
                        }else{
                            // The icon URL is built from the device_icon_url resource with ip and
                            // the returned icon; nikeName is passed on without checks.
                            String iconUrl = String.format(App.getInstance().getString(R.string.device_icon_url),ip,icon);
                            getView().getMachineInfoByAPSuccess(machineCode,nikeName,iconUrl);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if(!isViewAttached()){
                            return;
                        }
                        // The request exception is discarded and replaced by the shared error
                        // text.
                        getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
                    }
                });
            }

            @Override
            public void onFailure() {
                if(!isViewAttached()){
                    return;
                }
                getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
            }
        });
    }

    @Override
    public void connectDeviceAP(final String ip) {
        NetworkUtil.ping(ip, 1, 3, new NetworkUtil.IOnPingCallback() {
            @Override
            public void onSuccess() {
                // The device_ap_url resource is formatted with ip; as in getMachineInfoByAP, only
                // the model's result is guarded by the attach check.
                String url = String.format(App.getInstance().getString(R.string.device_ap_url),ip);
                getModel().connectDeviceAP(url, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response body is ignored; any success callback counts as connected.
                        if(!isViewAttached()){
                            return;
                        }
                        getView().connectDeviceAPSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if(!isViewAttached()){
                            return;
                        }
                        // The request exception is replaced by the same error text used for a
                        // failed ping.
                        getView().connectDeviceAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
                    }
                });
            }

            @Override
            public void onFailure() {
                if(!isViewAttached()){
                    return;
                }
                getView().connectDeviceAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
            }
        });
    }
}
