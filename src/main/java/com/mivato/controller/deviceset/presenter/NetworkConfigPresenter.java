/*
 * Presenter for a device's network settings screen: it passes the settings-list and Wi-Fi-list
 * requests to NetworkConfigModel and reports each result to the view. Both changeWifi overloads
 * send a switch request without waiting for its reply. They then poll the device's Wi-Fi list
 * every 3 seconds until the requested network shows as connected, or until 60 seconds have passed
 * since the request. The two polling loops share mChangeWifiTimestamp as their clock. Every
 * callback checks isViewAttached first, so a detached view gets no call.
 */
package com.mivato.controller.deviceset.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.deviceset.contract.INetworkConfigContract;
import com.mivato.controller.deviceset.model.NetworkConfigModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetworkConfigPresenter extends AbsPresenter<INetworkConfigContract.IView, INetworkConfigContract.IModel>
        implements INetworkConfigContract.IPresenter {

    /**
     * Start time, in milliseconds, of the most recent changeWifi call. Both polling loops measure
     * their 60000 ms limit from this value, so a second changeWifi call also restarts the window
     * of a loop that is still running.
     */
    private long mChangeWifiTimestamp;

    @Override
    public INetworkConfigContract.IModel initModel() {
        return new NetworkConfigModel();
    }

    @Override
    public void getDeviceSettingList(String deviceId) {
        // The model's typed list goes to the view unchanged; this presenter does no filtering or
        // sorting on it.
        getModel().getDeviceSettingList(deviceId, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListSuccess(deviceSettingGroupBeans);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListFailure(e);
            }
        });
    }

    @Override
    public void getDeviceWifiListWifi() {
        getModel().getDeviceWifiList(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                // The untyped response is written back to JSON and read again into
                // DeviceWifiListBean, which turns the generic map shape into the typed bean.
                Gson gson = new Gson();
                DeviceWifiListBean deviceWifiListBean = gson.fromJson(gson.toJson(responseResult), DeviceWifiListBean.class);
                // Only a success value of exactly 1 counts; any other value is reported to the
                // view as a failure with a fixed message.
                if (deviceWifiListBean.getSuccess() == 1) {
                    // Connected networks move to the front and all other pairs compare equal.
                    // Collections.sort is stable, so the rest keep their order; for example [A,
                    // B(connected), C] becomes [B, A, C].
                    Collections.sort(deviceWifiListBean.getDeviceWifiBeanList(), new Comparator<DeviceWifiListBean.DeviceWifiBean>() {
                        @Override
                        public int compare(DeviceWifiListBean.DeviceWifiBean o1, DeviceWifiListBean.DeviceWifiBean o2) {
                            if (o1.isConnect() && !o2.isConnect()) {
                                return -1;
                            } else if (!o1.isConnect() && o2.isConnect()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    getView().getDeviceWifiListSuccess(deviceWifiListBean.getDeviceWifiBeanList());
                } else {
                    getView().getDeviceWifiListFailure(new Exception("Get device wifi list Failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceWifiListFailure(e);
            }
        });
    }

    @Override
    public void changeWifi(final int netId, String password) {
        // The timestamp is stored before the request is sent, so the 60-second window includes the
        // time the device takes to switch.
        mChangeWifiTimestamp = System.currentTimeMillis();
        // The null callback discards the direct reply; success is judged only by what the later
        // Wi-Fi list polls show.
        getModel().changeWifi(netId, password, null);
        // The first poll runs 3 seconds after the request, through the delayed helper at the
        // bottom of this class.
        getDeviceWifiList(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                // If the request started at t=0 and this reply arrives at t=61000, the check is
                // 61000 > 60000, so the view is told the change failed and polling stops.
                if (System.currentTimeMillis() - mChangeWifiTimestamp > 60000) {
                    getView().changeWifiFailure(new Exception("Change wifi failure"));
                    return;
                }
                Gson gson = new Gson();
                DeviceWifiListBean deviceWifiListBean = gson.fromJson(gson.toJson(responseResult), DeviceWifiListBean.class);
                // The list is sorted the same way as in getDeviceWifiListWifi, so the success
                // callback receives connected networks first.
                Collections.sort(deviceWifiListBean.getDeviceWifiBeanList(), new Comparator<DeviceWifiListBean.DeviceWifiBean>() {
                    @Override
                    public int compare(DeviceWifiListBean.DeviceWifiBean o1, DeviceWifiListBean.DeviceWifiBean o2) {
                        if (o1.isConnect() && !o2.isConnect()) {
                            return -1;
                        } else if (!o1.isConnect() && o2.isConnect()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                for (DeviceWifiListBean.DeviceWifiBean deviceWifiBean : deviceWifiListBean.getDeviceWifiBeanList()) {
                    // Success needs the entry with the requested network id and its connected
                    // flag. A matching id that is not yet connected keeps the polling going.
                    if (deviceWifiBean.getNetWorkId() == netId && deviceWifiBean.isConnect()) {
                        getView().changeWifiSuccess(deviceWifiListBean.getDeviceWifiBeanList());
                        return;
                    }
                }
                // This anonymous callback passes itself back in, so each poll schedules the next
                // one 3 seconds later. Only the timeout check or a match ends the loop.
                getDeviceWifiList(this);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // A failed poll inside the window is retried rather than reported, because the
                // device may drop off while it changes networks. Only after 60 seconds does a
                // failure reach the view.
                if (System.currentTimeMillis() - mChangeWifiTimestamp <= 60000) {
                    getDeviceWifiList(this);
                    return;
                }
                getView().changeWifiFailure(new Exception("Change wifi failure"));
            }
        });
    }

    @Override
    public void changeWifi(final String ssid, String password) {
        // Works like the network-id overload, except that the target network is matched by its
        // SSID string.
        mChangeWifiTimestamp = System.currentTimeMillis();
        getModel().changeWifi(ssid, password, null);
        getDeviceWifiList(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                if (System.currentTimeMillis() - mChangeWifiTimestamp > 60000) {
                    getView().changeWifiFailure(new Exception("Change wifi failure"));
                    return;
                }
                Gson gson = new Gson();
                DeviceWifiListBean deviceWifiListBean = gson.fromJson(gson.toJson(responseResult), DeviceWifiListBean.class);
                Collections.sort(deviceWifiListBean.getDeviceWifiBeanList(), new Comparator<DeviceWifiListBean.DeviceWifiBean>() {
                    @Override
                    public int compare(DeviceWifiListBean.DeviceWifiBean o1, DeviceWifiListBean.DeviceWifiBean o2) {
                        if (o1.isConnect() && !o2.isConnect()) {
                            return -1;
                        } else if (!o1.isConnect() && o2.isConnect()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                for (DeviceWifiListBean.DeviceWifiBean deviceWifiBean : deviceWifiListBean.getDeviceWifiBeanList()) {
                    // Only the requested SSID being connected counts; another connected network
                    // keeps the polling going.
                    if (TextUtils.equals(deviceWifiBean.getSsid(), ssid) && deviceWifiBean.isConnect()) {
                        getView().changeWifiSuccess(deviceWifiListBean.getDeviceWifiBeanList());
                        return;
                    }
                }
                getDeviceWifiList(this);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                if (System.currentTimeMillis() - mChangeWifiTimestamp <= 60000) {
                    getDeviceWifiList(this);
                    return;
                }
                getView().changeWifiFailure(new Exception("Change wifi failure"));
            }
        });
    }

    /**
     * Creates a Handler with no arguments, which binds to the calling thread's Looper, and runs
     * the model call after 3000 ms. Because the polling callbacks call back into this helper,
     * those callbacks must also run on a thread that has a Looper.
     */
    private void getDeviceWifiList(final Callback<Object> callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getModel().getDeviceWifiList(callback);
            }
        }, 3000);
    }
}
