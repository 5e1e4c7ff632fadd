/*
 * Deletes a saved Wi-Fi network on the device by network id and SSID. It reads the "success" flag
 * from the reply and tells the view about a confirmed deletion only after one more second has
 * passed.
 */
package com.mivato.controller.deviceset.presenter;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.contract.INetworkOperateContract;
import com.mivato.controller.deviceset.model.NetworkOperateModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.Map;

public class NetworkOperatePresenter extends AbsPresenter<INetworkOperateContract.IView, INetworkOperateContract.IModel>
        implements INetworkOperateContract.IPresenter {

    @Override
    public INetworkOperateContract.IModel initModel() {
        return new NetworkOperateModel();
    }

    @Override
    public void deleteWifi(int netId, String ssid) {
        getModel().deleteWifi(netId, ssid, new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // A JSON round trip through Gson, with a TypeToken, reads the untyped response as
                // a map from String to Integer.
                Map<String, Integer> map = gson.fromJson(gson.toJson(responseResult),
                        new TypeToken<Map<String, Integer>>() {
                        }.getType());
                Integer result = map.get("success");
                // A missing or zero "success" value counts as failure; any other value, such as 1
                // or 2, counts as success.
                if (result == null || result == 0) {
                    getView().deleteWifiFailure(new Exception("Delete wifi failure"));
                    return;
                }
                // Success is reported 1000 ms later. Attachment is checked again inside the
                // Runnable, because the view can detach during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().deleteWifiSuccess();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deleteWifiFailure(e);
            }
        });
    }
}
