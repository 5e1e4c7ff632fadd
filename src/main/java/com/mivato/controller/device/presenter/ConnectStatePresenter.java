/*
 * Drives device onboarding: activating a machine code, telling the device which Wi-Fi network and
 * password to join, polling whether it was already bound, and checking its network and bind state,
 * each reported through view callbacks. deviceConnectRealssid and getDeviceNetworkState share
 * state. The first records the accepted SSID and password in two fields. On success, the second
 * stores that pair in shared preferences, both as an SSID-to-password map and as an ordered list
 * of SsidBean entries. getPreviousBindState delays every query and retries transport failures
 * through a private overload.
 */
package com.mivato.controller.device.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.RelateStateBean;
import com.mivato.controller.device.bean.SsidBean;
import com.mivato.controller.device.contract.IConnectStateContract;
import com.mivato.controller.device.model.ConnectStateModel;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ConnectStatePresenter extends AbsPresenter<IConnectStateContract.IView, IConnectStateContract.IModel>
        implements IConnectStateContract.IPresenter {

    /**
     * Holds the SSID and password the device accepted in deviceConnectRealssid.
     * getDeviceNetworkState writes them to preferences, so it relies on a successful
     * deviceConnectRealssid having run earlier on this same presenter instance.
     */
    private String mSsid;
    private String mPassword;

    @Override
    public IConnectStateContract.IModel initModel() {
        return new ConnectStateModel();
    }

    @Override
    public void activate(String machineCode, int productRefId) {
        getModel().activate(machineCode, productRefId, new Callback<MivatoResultBean<String>>() {
            @Override
            public void onSuccess(MivatoResultBean<String> stringMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Requires status 200 and success flag 1. The result value, a machine code string,
                // is then passed to the view.
                if (stringMivatoResultBean.getStatusCode() == 200 && stringMivatoResultBean.getSuccess() == 1) {
                    String deviceMachineCode = stringMivatoResultBean.getResultValue();
                    getView().activateSuccess(deviceMachineCode);
                } else {
                    getView().activateFailure(new Exception(stringMivatoResultBean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().activateFailure(e);
            }
        });
    }

    @Override
    public void deviceConnectRealssid(Context context, final String machineCode, final String ssid, final String password, String productRefId) {
        getModel().deviceConnectRealssid(context, machineCode, ssid, password, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ShowLogUtil.info("onSuccess: " + o.toString());
                if (!isViewAttached()) {
                    return;
                }
                // The reply is judged as text: it succeeds only when its string form contains
                // "success". An empty reply, or any reply without that word, fails with a
                // message-less Exception.
                if (TextUtils.isEmpty(o.toString()) || !o.toString().contains("success")) {
                    getView().deviceConnectRealssidFailure(new Exception());
                } else {
                    // The credentials are stored only on success, so a failed attempt leaves any
                    // earlier pair in place.
                    mSsid = ssid;
                    mPassword = password;
                    getView().deviceConnectRealssidSuccess();
                }
            }

            @Override
            public void onFailure(final Exception e) {
                ShowLogUtil.info("onFailure: ");
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceConnectRealssidFailure(e);
            }
        });
    }

    @Override
    public void getPreviousBindState(final String machineCode) {
        // One anonymous callback instance serves the first query and every retry (it passes itself
        // as this), so its count field persists across attempts.
        getPreviousBindState(machineCode, new Callback<MivatoResultBean<RelateStateBean>>() {
            int count = 0;

            @Override
            public void onSuccess(MivatoResultBean<RelateStateBean> relateStateBeanMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Any status other than 200 is read as not bound before the success flag is even
                // looked at. Success 1 with status 200 means already bound, and the
                // RelateStateBean goes to the view.
                if (relateStateBeanMivatoResultBean.getStatusCode() != 200) {
                    getView().deviceNotBind();
                    return;
                }
                if (relateStateBeanMivatoResultBean.getSuccess() == 1) {
                    getView().deviceAlreadyBind(relateStateBeanMivatoResultBean.getResultValue());
                } else {
                    getView().deviceNotBind();
                }
            }

            @Override
            public void onFailure(final Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                //服务器或网络异常时最多重试5次
                if (((e instanceof IOException) || (e instanceof NetworkUnavailableException)) && (count++ < 5)) {
                    // count++ < 5 compares before it increments. Failures seen with count 0
                    // through 4 retry, and the next one reports not bound, so at most six queries
                    // run, each after the delay.
                    getPreviousBindState(machineCode, this);
                } else {
                    // Exceptions that are neither IOException nor NetworkUnavailableException
                    // report not bound at once, without any retry.
                    getView().deviceNotBind();
                }
            }
        });
    }

    @Override
    public void getDeviceNetworkState(final String machineCode) {
        getModel().getDeviceNetworkState(machineCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                // The view is told first. The preference caching below runs only while the view is
                // attached, because the attach check returns before both.
                getView().deviceNetworkAvailable();

                //将连接成功的ssid和密码缓存到sp中
                String deviceConnectSuccessWifiMapJson = ((App) App.getInstance()).getSharedPreferencesHelper().getString("deviceConnectSuccessWifiMapJson", "");
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // An absent preference yields the empty default, which Gson parses to null, so a
                // fresh map is started.
                Map<String, String> map = gson.fromJson(deviceConnectSuccessWifiMapJson, type);
                if (map == null) {
                    map = new HashMap<>();
                }
                // put replaces the stored password when the same SSID connects again.
                map.put(mSsid, mPassword);
                ((App) App.getInstance()).getSharedPreferencesHelper().putString("deviceConnectSuccessWifiMapJson", gson.toJson(map));
                // 连接过的 Wi-Fi 列表（SetWifiActivity、RcvWifiListAdapter 读取），最近的在最后
                LinkedList<SsidBean> ssidBeans = gson.fromJson(((App) App.getInstance()).getSharedPreferencesHelper().getString("ssid", ""),
                        new TypeToken<LinkedList<SsidBean>>() {
                        }.getType());
                // As with the map, an absent or empty list preference parses to null and is
                // replaced by an empty list.
                ssidBeans = ssidBeans == null ? new LinkedList<SsidBean>() : ssidBeans;
                // LinkedList.remove(Object) drops the first element equal, by SsidBean.equals, to
                // a bean built from the SSID alone. The entry carrying the password is then
                // appended at the tail.
                ssidBeans.remove(new SsidBean(mSsid));
                ssidBeans.add(new SsidBean(mSsid, mPassword));
                ((App) App.getInstance()).getSharedPreferencesHelper().putString("ssid", gson.toJson(ssidBeans));
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceNetworkUnavailable(e);
            }
        });
    }

    @Override
    public void getDeviceBindState(String machineCode) {
        getModel().getDeviceBindState(machineCode, new Callback<MivatoResultBean<RelateStateBean>>() {
            @Override
            public void onSuccess(MivatoResultBean<RelateStateBean> relateStateBeanMivatoResultBean) {
                if (!isViewAttached()) {
                    return;
                }
                if (relateStateBeanMivatoResultBean.getStatusCode() == 200 && relateStateBeanMivatoResultBean.getSuccess() == 1) {
                    // A single immediate query with no retry: any non-success reply, and any
                    // transport failure, becomes deviceBindFailure with no cause attached.
                    getView().deviceBindSuccess();
                } else {
                    getView().deviceBindFailure();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceBindFailure();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread, so this must be called
     * from a thread that has one, such as the main thread. The model query later runs on that
     * thread with the caller's callback.
     */
    private void getPreviousBindState(final String machineCode, final Callback<MivatoResultBean<RelateStateBean>> callback) {
        //延时3秒后查询绑定状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getModel().getDeviceBindState(machineCode, callback);
            }
        }, 3000);
    }
}
