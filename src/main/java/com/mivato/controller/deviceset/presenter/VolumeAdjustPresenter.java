/*
 * Reads and writes a device's voice prompt switch, volume level and night mode through the model,
 * and reports each outcome to the attached view. Every callback first drops its result if the view
 * has detached. It then turns the untyped response into a typed map or bean by serialising it back
 * to JSON with Gson. A read counts as successful when its success field is present and non-zero,
 * but setting the volume needs exactly 1. Setting night mode does not report success directly; it
 * re-reads the night-mode status instead.
 */
package com.mivato.controller.deviceset.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IVolumeAdjustContract;
import com.mivato.controller.deviceset.model.VolumeAdjustModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

/**
 * volume adjust presenter
 */
public class VolumeAdjustPresenter extends AbsPresenter<IVolumeAdjustContract.IView, IVolumeAdjustContract.IModel> implements IVolumeAdjustContract.IPresenter {

    @Override
    public IVolumeAdjustContract.IModel initModel() {
        return new VolumeAdjustModel();
    }

    @Override
    public void getDeviceSettingList(String deviceId) {
        // The setting groups go to the view as received, with no null check or conversion.
        getModel().getDeviceSettingList(deviceId, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> callBack) {
                if(!isViewAttached()) return;
                getView().getDeviceSettingListSuccess(callBack);
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().getDeviceSettingListFailure(e);
            }
        });
    }

    @Override
    public void getVoiceStatus() {
        getModel().getVoiceStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                Gson gson = new Gson();
                // Round-tripping through JSON turns whatever object the callback delivered into a
                // Map<String, Integer>, so success and value can be read by key.
                String json = gson.toJson(callBack);
                Map<String, Integer> resultMap = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
                Integer success = resultMap.get("success");
                // A missing success key is treated the same as 0, as a failure.
                if (null != success && 0 != success) {
                    Integer value = resultMap.get("value");
                    //退出后重新进入显示之前修改的状态  1:打开 0:关闭，没有数值返回时默认是开的
                    if(value != null && value != 1){
                        // For example, a value of 0 or 2 closes the switch, while 1 or an absent
                        // value opens it.
                        getView().voiceClose();
                    }else{
                        getView().voiceOpen();
                    }
                }else{
                    // The request itself succeeded but the reply reported no success, so a new
                    // exception is created for the view.
                    VolumeAdjustPresenter.this.getView().getVoiceStatusFailure(new Exception("get voice status failure"));
                }
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().getVoiceStatusFailure(e);
            }
        });
    }

    @Override
    public void getVolumeLevel() {
        getModel().getVolumeLevel(new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                Gson gson = new Gson();
                String json = gson.toJson(callBack);
                Map<String, Integer> resultMap = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
                Integer success = resultMap.get("success");
                if (null != success && 0 != success) {
                    Integer value = resultMap.get("value");
                    // An absent value is shown as level 0 rather than reported as a failure.
                    if (null == value) {
                        value = 0;
                    }
                    getView().getVolumeLevelSuccess(value);
                }else{
                    VolumeAdjustPresenter.this.getView().getVolumeLevelFailure(new Exception("get volume level failure"));
                }
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().getVolumeLevelFailure(e);
            }
        });
    }

    @Override
    public void getNightModeStatus() {
        getModel().getNightModeStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                Gson gson = new Gson();
                String json = gson.toJson(callBack);
                // This response is parsed into NightModeBean so the start and end times keep their
                // string form.
                NightModeBean nightModeBean = gson.fromJson(json, NightModeBean.class);
                // Empty or missing times are replaced with 22:00 and 07:00 before the bean reaches
                // the view, so both the open and closed states carry a time range.
                if (TextUtils.isEmpty(nightModeBean.getStartTime())) {
                    nightModeBean.setStartTime("22:00");
                }
                if (TextUtils.isEmpty(nightModeBean.getEndTime())) {
                    nightModeBean.setEndTime("07:00");
                }
                int success = nightModeBean.getSuccess();
                // Success 0 is reported as a failure, and any other value goes on to the startId
                // check.
                if(success == 0){
                    getView().getNightModeStatusFailure(new Exception("get night mode status failure"));
                }else{
                    // A startId of 0 marks night mode as off and any other value as on; the view
                    // receives the whole bean either way.
                    if (nightModeBean.getStartId() == 0) {
                        getView().nightModeClose(nightModeBean);
                    } else {
                        getView().nightModeOpen(nightModeBean);
                    }
                }
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().getNightModeStatusFailure(e);
            }
        });
    }

    @Override
    public void setVoiceStatus(boolean voiceStatus) {
        getModel().setVoiceStatus(voiceStatus, new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                Gson gson = new Gson();
                String json = gson.toJson(callBack);
                Map<String, Integer> resultMap = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
                Integer success = resultMap.get("success");
                if (null != success && 0 != success) {
                    if(voiceStatus){
                        getView().voiceClose();
                    }else{
                        getView().voiceOpen();
                        getView().setVoiceStatusSuccess();
                    }
                }else{
                    getView().setVoiceStatusFailure(new Exception("set voice status failure"));
                }
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().setVoiceStatusFailure(e);
            }
        });
    }

    @Override
    public void setVolumeLevel(final int oldVolumeLevel, final int volumeLevel) {
        // Only the new level is sent. oldVolumeLevel stays in the closure so a failure can hand it
        // back, letting the view restore its control.
        getModel().setVolumeLevel(volumeLevel, new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                Gson gson = new Gson();
                String json = gson.toJson(callBack);
                SetVolumeLevelResultBean setVolumeLevelResultBean = gson.fromJson(json, SetVolumeLevelResultBean.class);
                int success = setVolumeLevelResultBean.getSuccess();
                // This check needs success to equal exactly 1, stricter than the non-zero test the
                // other handlers use, so a reply of 2 counts as a failure here.
                if (1 == success) {
                    getView().setVolumeLevelSuccess();
                } else {
                    VolumeAdjustPresenter.this.getView().setVolumeLevelFailure(new Exception("set voice level failure"), oldVolumeLevel);
                }
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().setVolumeLevelFailure(e, oldVolumeLevel);
            }
        });
    }

    @Override
    public void setNightMode(final boolean justStatus, boolean opened, NightModeBean nightModeBean) {
        // justStatus is not sent to the model; it is only passed back to the view on failure.
        getModel().setNightMode(opened, nightModeBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object callBack) {
                if(!isViewAttached()) return;
                // On success a fresh getNightModeStatus call runs, so the view's open or closed
                // state comes from the device's reply rather than from the values just sent.
                getNightModeStatus();
            }
            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                getView().setNightModeFailure(e, justStatus);
            }
        });
    }

    /**
     * Typed shape for the set-volume reply. Only success is read, and errorCode appears only in
     * toString.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    private class SetVolumeLevelResultBean {

        private int success;
        private String errorCode;

        @Override
        public String toString() {
            return "setVolumeLevelResultBean{" +
                    "success=" + success +
                    ", errorCode='" + errorCode + '\'' +
                    '}';
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }
    }
}
