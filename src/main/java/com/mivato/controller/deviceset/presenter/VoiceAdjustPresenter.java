/*
 * Drives the voice settings screen: voice control switch, volume and night mode. VoiceAdjustModel
 * is empty, so every request goes straight to DeviceSetNetUtils.translates with the caller's map.
 * Reads parse the reply, either a map's "value" entry or a NightModeBean converted through Gson.
 * Writes ignore the reply and return the requested state. Callbacks that touch the view check
 * isViewAttached() first.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IVoiceAdjustContract;
import com.mivato.controller.deviceset.model.VoiceAdjustModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.networkmodule.callback.Callback;

import java.util.Map;

public class VoiceAdjustPresenter extends AbsPresenter<IVoiceAdjustContract.IView, IVoiceAdjustContract.IModel> implements IVoiceAdjustContract.IPresenter {

    @Override
    public IVoiceAdjustContract.IModel initModel() {
        return new VoiceAdjustModel();
    }



    @Override
    public void getVoiceControlStatus(Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o){
                if (!isViewAttached()) return;
                // Null replies, replies that are not maps, and maps without "value" all end
                // without any view call.
                if (o == null){
                    return;
                }
                if (o instanceof Map){
                    Map<String,Object> map = (Map<String, Object>) o;
                    if (map.containsKey("value")){
                        double value = (double)map.get("value");
                        // Open means a value of 0.0: {"value": 0.0} reports true and {"value":
                        // 1.0} reports false. This is the reverse of the screen sleep parse in
                        // ShutdownOrRestartPresenter.
                        getView().getVoiceControlStatusSuccess(value == 0.0);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getVoiceControlStatusFailure(e);
            }
        });
    }

    @Override
    public void getVoiceValue(Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o){
                if (!isViewAttached()) return;
                if (o == null){
                    return;
                }
                if (o instanceof Map){
                    Map<String,Object> map = (Map<String, Object>) o;
                    if (map.containsKey("value")){
                        // The double is passed on unchanged, so {"value": 35.0} gives 35.0; the
                        // cast requires a Double.
                        double value = (double)map.get("value");
                        getView().getVoiceValueSuccess(value);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void getNightModeStatus(Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                // Serializes the generic reply to JSON and parses it back, which binds map keys to
                // NightModeBean fields by name; a null reply becomes "null" and parses to null,
                // and that null is passed to the view.
                Gson gson = new Gson();
                NightModeBean deviceLightNightTimeBean =  gson.fromJson(gson.toJson(o),NightModeBean.class);
                getView().getNightModeSuccess(deviceLightNightTimeBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getNightModeFailure(e);
            }
        });
    }

    @Override
    public void openOrCloseNightMode(boolean isOpen, Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                // isOpen was captured when the request was made; the reply body is not inspected.
                getView().openOrCloseNightModeSuccess(isOpen);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().openOrCloseNightModeFailure(e);
            }
        });
    }

    @Override
    public void setVoiceValue(Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o){
                if (!isViewAttached()) return;
                // The view is told only that the request succeeded, not the new volume.
                getView().changeVoiceValueSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().changeVoiceValueFailure(e);
            }
        });
    }

    @Override
    public void setVoiceControlStatus(boolean isOpen, Map<String, Object> paramBean) {
        DeviceSetNetUtils.translates(paramBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object o){
                if (!isViewAttached()) return;
                // Reports the requested isOpen; the device's actual state is not read back.
                getView().openOrCloseVoiceControlSuccess(isOpen);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().openOrCloseVoiceControlFailure(e);
            }
        });
    }

}
