/*
 * Handles the power and screen controls of the device settings screen: shutdown, reboot, and
 * reading or setting screen status. It also passes through the settings list and device info
 * requests. Each device command's reply is read, with a Gson round trip, as a map from String to
 * Integer, and its "success" entry decides which view callback runs. Each callback returns early
 * if the view has detached.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IShutdownAndRebootContract;
import com.mivato.controller.deviceset.model.ShutdownAndRebootModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

public class ShutdownAndRebootPresenter extends AbsPresenter<IShutdownAndRebootContract.IView, IShutdownAndRebootContract.IModel>
        implements IShutdownAndRebootContract.IPresenter {

    @Override
    public IShutdownAndRebootContract.IModel initModel() {
        return new ShutdownAndRebootModel();
    }

    @Override
    public void getDeviceSettingList(String colorMachineIcon) {
        // The icon string passes to the model unchanged; the model's typed list then goes straight
        // to the view.
        getModel().getDeviceSettingList(colorMachineIcon, new Callback<List<DeviceSettingGroupBean>>() {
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
    public void getDeviceInfo() {
        // The device info bean from the model reaches the view unchanged.
        getModel().getDeviceInfo(new Callback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceInfoSuccess(deviceBean);
            }
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceInfoFailure(e);
            }
        });
    }

    @Override
    public void getScreenStatus() {
        getModel().getScreenStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // A JSON round trip reads the untyped reply as a map from String to Integer, so
                // "success" and "value" can be read as numbers.
                Map<String, Integer> map = gson.fromJson(gson.toJson(responseResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                // A missing or zero "success" value counts as failure; any nonzero value lets the
                // status be read.
                if (success == null || success == 0) {
                    getView().getScreenStatusFailure(new Exception("get screen status failure"));
                    return;
                }
                Integer value = map.get("value");
                // A "value" of 2, or no "value" at all, calls screenOpen; any other value calls
                // screenClose. For example, a value of 1 closes the screen.
                if (value == null || value == 2) {
                    getView().screenOpen();
                } else {
                    getView().screenClose();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getScreenStatusFailure(e);
            }
        });
    }

    @Override
    public void shutdown() {
        getModel().shutdown(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // The reply is read as a map from String to Integer, in the same way as in
                // getScreenStatus.
                Map<String, Integer> map = gson.fromJson(gson.toJson(responseResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                // Shutdown is stricter than the screen calls: only a "success" of exactly 1
                // passes. A reply of 2 is a failure here, but would count as success in
                // getScreenStatus.
                if (success == null || success != 1) {
                    getView().shutdownFailure(new Exception("shutdown failure"));
                    return;
                }
                getView().shutdownSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().shutdownFailure(e);
            }
        });
    }

    @Override
    public void reboot() {
        getModel().reboot(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(responseResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                // As with shutdown, only a "success" value of exactly 1 leads to rebootSuccess.
                if (success == null || success != 1) {
                    getView().rebootFailure(new Exception("reboot failure"));
                    return;
                }
                getView().rebootSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().rebootFailure(e);
            }
        });
    }

    @Override
    public void setScreenStatus(final boolean screenStatus) {
        getModel().setScreenStatus(screenStatus, new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(responseResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                // A missing or zero "success" value is a failure. Any other value is taken as the
                // device accepting the new state.
                if (success == null || success == 0) {
                    getView().setScreenStatusFailure(new Exception("set screen status failure"));
                    return;
                }
                // The view's screen state follows the requested flag captured from the parameter,
                // not a value read from the reply.
                if (screenStatus) {
                    getView().screenOpen();
                } else {
                    getView().screenClose();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setScreenStatusFailure(e);
            }
        });
    }
}
