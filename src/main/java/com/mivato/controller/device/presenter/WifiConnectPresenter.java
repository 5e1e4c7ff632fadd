/*
 * Checks that a device answers at the given IP address and, if it does, asks the model for that
 * device's identity, then reports the result to the attached view. Control runs from the ping
 * callback into the model callback. A failed ping, a failed request and a response without a
 * machine code all end in getMachineInfoByAPFailure with a message string. Success passes the
 * machine code, nickname and an icon address built from the IP. Every view call is guarded by
 * isViewAttached, because these callbacks can arrive after the view has detached.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.IWifiConnectContract;
import com.mivato.controller.device.model.WifiConnectModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.networkmodule.callback.Callback;

public class WifiConnectPresenter extends AbsPresenter<IWifiConnectContract.IView, IWifiConnectContract.IModel>
        implements IWifiConnectContract.IPresenter {

    @Override
    public IWifiConnectContract.IModel initModel() {
        return new WifiConnectModel();
    }


    @Override
    public void getMachineInfoByAP(String ip) {
        // The model request is made only after the ping succeeds, so an unreachable IP goes
        // straight to the generic failure message without any model call.
        NetworkUtil.ping(ip, 1, 3, new NetworkUtil.IOnPingCallback(){
            @Override
            public void onSuccess() {
                ShowLogUtil.info("ping---> onSuccess");
                // The device_join resource is a format string whose placeholder takes the IP, so
                // the request targets the device at that address.
                String url = String.format(App.getInstance().getString(R.string.device_join), ip);
                getModel().getMachineInfoByAP(url, new Callback<ConectDeviceBean>() {
                    @Override
                    public void onSuccess(ConectDeviceBean conectDeviceBean) {
                        ShowLogUtil.info("onSuccess--->");
                        if (!isViewAttached()){
                            return;
                        }
                        String machineCode = conectDeviceBean.getMachineCode();
                        String  nikeName = conectDeviceBean.getNikeName();
                        String icon = conectDeviceBean.getIcon();
                        // A response with an empty or null machine code counts as a failed
                        // connection and uses the connect-error message rather than the generic
                        // one used for transport failures.
                        if (TextUtils.isEmpty(machineCode)){
                            getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
                            return;
                        }
                        // The raw icon value from the response is substituted, together with the
                        // IP, into the device_icon_url format, and the formatted string replaces
                        // it before being handed to the view.
                        icon = String.format(App.getInstance().getString(R.string.device_icon_url),ip,icon);
                        getView().getMachineInfoByAPSuccess(machineCode,nikeName,icon);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ShowLogUtil.info("onFailure--->");
                        if (!isViewAttached()){
                            return;
                        }
                        getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));                    }
                });
            }
            @Override
            public void onFailure() {
                ShowLogUtil.info("ping---> onFailure");
                if (!isViewAttached()){
                    return;
                }
                getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));            }
        });

    }
}
