/*
 * Pings the given IP address, and only if the device answers does it fetch that device's machine
 * info from a URL built from the same IP. The result goes to the attached view as machine code,
 * nickname and icon URL, or as an error message. A ping failure and a failed request both yield
 * the same make_sure message string. A reply that lacks a machine code yields the separate
 * connect-error message.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.IAPConnectContract;
import com.mivato.controller.device.model.APConnectModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.networkmodule.callback.Callback;

public class APConnectPresenter extends AbsPresenter<IAPConnectContract.IView, IAPConnectContract.IModel> implements IAPConnectContract.IPresenter {
    @Override
    public IAPConnectContract.IModel initModel() {
        return new APConnectModel();
    }

    @Override
    public void getMachineInfoByAP(String ip) {
        // The model request starts inside the ping success callback, so no HTTP call is made to a
        // device that did not answer. The numeric arguments are passed to NetworkUtil as they
        // stand.
        NetworkUtil.ping(ip, 1, 3, new NetworkUtil.IOnPingCallback() {
            @Override
            public void onSuccess() {
                String url = String.format(App.getInstance().getString(R.string.device_join), ip);
                getModel().getMachineInfoByAP(url, new Callback<ConectDeviceBean>() {
                    @Override
                    public void onSuccess(ConectDeviceBean conectDeviceBean) {
                        // Every callback checks isViewAttached first, so a reply that arrives
                        // after the view detaches is dropped instead of calling into an absent
                        // view.
                        if (!isViewAttached()) {
                            return;
                        }
                        String machineCode = conectDeviceBean.getMachineCode();
                        String nikeName = conectDeviceBean.getNikeName();
                        String icon = conectDeviceBean.getIcon();
                        // A reply without a machine code counts as a failure even though the
                        // request itself succeeded, and it gets the connect-error text rather than
                        // the make_sure text.
                        if (TextUtils.isEmpty(machineCode)) {
                            getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.ap_connect_connect_error));
                        } else {
                            // The icon URL substitutes the same ip and the icon value from the
                            // reply into the device_icon_url format string.
                            getView().getMachineInfoByAPSuccess(machineCode, nikeName, String.format(App.getInstance().getString(R.string.device_icon_url), ip, icon));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));
                    }
                });
            }

            @Override
            public void onFailure() {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMachineInfoByAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));
            }
        });
    }
}
