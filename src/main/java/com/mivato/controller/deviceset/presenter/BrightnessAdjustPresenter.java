/*
 * Reads and changes a device's display settings (indicator light, screen state, brightness level
 * and night mode) and reports each result to the attached view. Each presenter method makes one
 * BrightnessAdjustModel call. On success it converts the untyped response by round-tripping it
 * through Gson, into either a string-to-Integer map or a NightModeBean. A zero or missing
 * "success" entry becomes a failure callback carrying a new exception. The on/off setters echo the
 * requested state to the view rather than rereading it, while night mode refetches its status
 * after a successful write.
 */
package com.mivato.controller.deviceset.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IBrightnessAdjustContract;
import com.mivato.controller.deviceset.model.BrightnessAdjustModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

public class BrightnessAdjustPresenter extends AbsPresenter<IBrightnessAdjustContract.IView, IBrightnessAdjustContract.IModel>
        implements IBrightnessAdjustContract.IPresenter {
    @Override
    public IBrightnessAdjustContract.IModel initModel() {
        return new BrightnessAdjustModel();
    }

    @Override
    public void getDeviceSettingList(String deviceUuid) {
        // Unlike the other reads, this callback is already typed, so the list goes to the view
        // without any Gson conversion.
        getModel().getDeviceSettingList(deviceUuid, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListSuccess(data);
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
    public void getIndicatorLightStatus() {
        getModel().getIndicatorLightStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // Serializing and reparsing lets Gson coerce the numeric response entries into
                // Integer values keyed by field name.
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                // The request completed, but a missing or zero success flag is still reported to
                // the view as a failure.
                if (success == null || success == 0) {
                    getView().getIndicatorLightFailure(new Exception("get indicator light status failure"));
                    return;
                }

                Integer value = resultMap.get("value");
                // Only a value of 1, or no value at all, shows the light as on; any other number,
                // such as 0, shows it as off.
                if (value == null || value == 1) {
                    getView().indicatorLightOpen();
                } else {
                    getView().indicatorLightClose();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getIndicatorLightFailure(e);
            }
        });
    }

    @Override
    public void getScreenStatus() {
        getModel().getScreenStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    getView().getScreenStatusFailure(new Exception("get screen status failure"));
                    return;
                }

                Integer value = resultMap.get("value");
                // Here the "on" code is 2, not 1: a value of 2 or a missing value shows the screen
                // on, and any other number, including 1, shows it off.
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
    public void getBrightnessLevel() {
        getModel().getBrightnessLevel(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    getView().getBrightnessLevelFailure(new Exception("get volume level failure"));
                    return;
                }
                Integer value = resultMap.get("value");

                // 将value传递给回调中
                if (value == null) {
                    // A missing level falls back to 0, so getBrightnessLevelSuccess always
                    // receives a number.
                    value = 0;
                }
                getView().getBrightnessLevelSuccess(value);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getBrightnessLevelFailure(e);
            }
        });
    }

    @Override
    public void getNightModeStatus() {
        getModel().getNightModeSwitchStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // The night mode reply is parsed straight into NightModeBean rather than a map,
                // because it carries time strings as well as numeric flags.
                NightModeBean nightModeBean = gson.fromJson(gson.toJson(data), NightModeBean.class);
                // Empty or missing times are replaced with 22:00 and 07:00 before the view sees
                // the bean, so whichever open or close method receives it gets filled-in times.
                if (TextUtils.isEmpty(nightModeBean.getStartTime())) {
                    nightModeBean.setStartTime("22:00");
                }
                if (TextUtils.isEmpty(nightModeBean.getEndTime())) {
                    nightModeBean.setEndTime("07:00");
                }

                // A success of 0 is a failure. Otherwise startId chooses the state: 0 calls
                // nightModeClose, and any other value, for example 3, calls nightModeOpen with the
                // same bean.
                if (nightModeBean.getSuccess() == 0) {
                    getView().getNightModeStatusFailure(new Exception("get night mode status failure"));
                } else {
                    if (nightModeBean.getStartId() == 0) {
                        getView().nightModeClose(nightModeBean);
                    } else {
                        getView().nightModeOpen(nightModeBean);
                    }
                }
            }


            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getNightModeStatusFailure(e);
            }
        });
    }

    @Override
    public void setIndicatorLightStatus(boolean indicatorLightStatus) {
        getModel().setIndicatorLightStatus(indicatorLightStatus, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    getView().setIndicatorLightFailure(new Exception("set indicator light status failure"));
                    return;
                }
                // The view is updated from the requested flag captured by this callback, not from
                // the response, so the reply only needs to carry a success field.
                if (indicatorLightStatus) {
                    getView().indicatorLightOpen();
                } else {
                    getView().indicatorLightClose();
                }
            }


            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setIndicatorLightFailure(e);
            }
        });
    }

    @Override
    public void setScreenStatus(boolean screenStatus) {
        getModel().setScreenStatus(screenStatus, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    getView().setScreenStatusFailure(new Exception("set screen status failure"));
                    return;
                }
                // As with the indicator light, the screen state shown comes from the requested
                // flag once the reply reports success.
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

    @Override
    public void setBrightnessLevel(final int oldBrightnessLevel, int newBrightnessLevel) {
        // Only the new level goes to the model. The old level stays in the callback so the view
        // can be handed it back when the change is rejected or the request fails.
        getModel().setBrightnessLevel(newBrightnessLevel, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    getView().setBrightnessLevelFailure(oldBrightnessLevel, new Exception("set volume level failure"));
                    return;
                }

                // No level is passed back on success; the reply is checked only for its success
                // flag.
                getView().setBrightnessLevelSuccess();
            }


            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // A transport failure reaches the view as a new exception with the same message as
                // a rejected reply, together with the old level.
                getView().setBrightnessLevelFailure(oldBrightnessLevel, new Exception("set volume level failure"));
            }
        });
    }

    @Override
    public void setNightMode(boolean justStatus, boolean openNightMode, NightModeBean nightModeBean) {
        // justStatus is not sent to the model; it is only handed back to the view alongside a
        // failure.
        getModel().setNightMode(openNightMode, nightModeBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> resultMap = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = resultMap.get("success");
                if (success == null || success == 0) {
                    // A rejected write leaves the view's night mode state untouched apart from
                    // this failure call; no status reread happens.
                    getView().setNightModeFailure(new Exception("set night mode failure"), justStatus);
                    return;
                }
                // After a successful write the status is read again, so the view is updated
                // through nightModeOpen or nightModeClose with the times the device reports, not
                // the values just sent.
                getNightModeStatus();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setNightModeFailure(e, justStatus);
            }
        });
    }
}
