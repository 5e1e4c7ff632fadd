/*
 * Loads battery usage rankings for hardware and software from one request and hands two lists to
 * the view. The model returns a result wrapper; on status 200 with success flag 1 the wrapper's
 * result map is reserialized with Gson, the batteryInfoBeans array becomes the hardware list and
 * processInfoBeans becomes the software list sorted by usage. Otherwise the error code decides
 * between an offline exception and a plain one. Transport failures go straight to the view.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryRankContract;
import com.mivato.controller.deviceset.model.DeviceRunningBatteryRankModel;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceRunningBatteryRankPresenter extends AbsPresenter<IDeviceRunningBatteryRankContract.IView, IDeviceRunningBatteryRankContract.IModel> implements IDeviceRunningBatteryRankContract.IPresenter {

    @Override
    public IDeviceRunningBatteryRankContract.IModel initModel() {
        return new DeviceRunningBatteryRankModel();
    }

    @Override
    public void getHardAndSoftRankList() {
        getModel().getHardAndSoftRankList(new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean response) {
                if (!isViewAttached()) {
                    return;
                }
                // Both conditions must hold; a 200 status with any other success value is handled
                // as an error below.
                if (response.getStatusCode() == 200 && response.getSuccess() == 1) {
                    if (response.getStatusCode() == 200 && response.getSuccess() == 1) {
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        // The result map is turned back into JSON text and reparsed as a
                        // JsonObject so each array can be fetched by key and mapped to its bean
                        // type.
                        JsonObject json = parser.parse(gson.toJson(response.getResultMap())).getAsJsonObject();
                        JsonArray hardwareArray = json.getAsJsonArray("batteryInfoBeans");
                        // Without a hardware array the method returns before either list reaches
                        // the view.
                        if (hardwareArray == null) {
                            return;
                        }
                        List<DeviceBatteryInfoBean> hardwareList = new ArrayList<>();
                        for (JsonElement jsonElement : hardwareArray) {
                            hardwareList.add(gson.fromJson(jsonElement, DeviceBatteryInfoBean.class));
                        }
                        // The hardware list is delivered in the order received, before the
                        // software array is even read.
                        getView().getHardwareRankListSuccess(hardwareList);

                        JsonArray softwareArray = json.getAsJsonArray("processInfoBeans");
                        // A missing software array leaves the view with only the hardware result.
                        if (softwareArray == null) {
                            return;
                        }
                        List<DeviceProcessRankBean> softwareList = new ArrayList<>();
                        for (JsonElement jsonElement : softwareArray) {
                            softwareList.add(gson.fromJson(jsonElement, DeviceProcessRankBean.class));
                        }
                        if (softwareList.size() > 0) {
                            // 软件列表按百分比降序排列
                            Collections.sort(softwareList, new Comparator<DeviceProcessRankBean>() {
                                // Null entries and equal usages compare as 0, so the stable sort
                                // keeps their relative order; for example usages 5, 20, 12 become
                                // 20, 12, 5.
                                public int compare(DeviceProcessRankBean o1, DeviceProcessRankBean o2) {
                                    if (o1 == null || o2 == null) {
                                        return 0;
                                    }
                                    if (o1.getBatteryUsage() > o2.getBatteryUsage()) {
                                        return -1;
                                    }
                                    return o1.getBatteryUsage() < o2.getBatteryUsage() ? 1 : 0;
                                }
                            });
                        }
                        getView().getSoftwareRankListSuccess(softwareList);
                    }
                } else {
                    // Either offline code becomes DeviceOfflineException so the view can tell an
                    // unreachable device from other errors; both kinds carry the server's message.
                    if (response.getErrorCode() == com.mivato.controller.constant.Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || response.getErrorCode() == com.mivato.controller.constant.Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                        getView().getHardAndSoftRankListFailure(new DeviceOfflineException(response.getMessage()));
                    } else {
                        getView().getHardAndSoftRankListFailure(new Exception(response.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHardAndSoftRankListFailure(e);
            }
        });
    }
}
