/*
 * Pings the given IP address and, if the device answers, calls the model with a URL made by
 * substituting that IP into the device_ap_url format string. The view then hears either plain
 * success or a make_sure message. The ping callback starts the request only on ping success, so
 * the two steps always run in that order.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.contract.IAddDeviceContract;
import com.mivato.controller.device.model.AddDeviceModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.networkmodule.callback.Callback;

public class AddDevicePresenter extends AbsPresenter<IAddDeviceContract.IView, IAddDeviceContract.IModel> implements IAddDeviceContract.IPresenter {
    @Override
    public IAddDeviceContract.IModel initModel() {
        return new AddDeviceModel();
    }

    @Override
    public void connectDeviceAP(String ip) {
        NetworkUtil.ping(ip, 1, 3, new NetworkUtil.IOnPingCallback() {
            @Override
            public void onSuccess() {
                String url = String.format(App.getInstance().getString(R.string.device_ap_url), ip);
                // The reply object is never inspected: any response that reaches onSuccess counts
                // as a successful connection.
                getModel().connectDeviceAP(url, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().connectDeviceAPSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Request failure and ping failure report the identical make_sure message,
                        // so the view cannot tell which of the two steps failed.
                        getView().connectDeviceAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));
                    }
                });
            }

            @Override
            public void onFailure() {
                if (!isViewAttached()) {
                    return;
                }
                getView().connectDeviceAPFailure(App.getInstance().getString(R.string.matchnet_common_make_sure));
            }
        });
    }
}
