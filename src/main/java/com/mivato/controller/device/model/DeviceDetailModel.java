/*
 * Loads what a device-detail screen shows: the machine record, its unread message count and its
 * total app count. Each call takes a DeviceApi caller from the shared OkHttpHelper and transforms
 * the MivatoResultBean, so the callback receives a plain DeviceBean or Integer rather than the
 * wrapper.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceDetailContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

public class DeviceDetailModel implements IDeviceDetailContract.IModel {
    @Override
    public void getMachineInfo(String machineCode, Callback<DeviceBean> callback) {
        // MivatoResultValueTransformer turns the wrapped DeviceBean response into the bare
        // DeviceBean the callback expects.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getMachineInfo(machineCode, UserManager.SINGLETON.getUserCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getUnReadMessage(int msgType, String machineCode, Callback<Integer> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getUnReadMessage(UserManager.SINGLETON.getUserId(), msgType, machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<Integer>, Integer>() {
                    @Override
                    public Integer transform(MivatoResultBean<Integer> data) throws Exception {
                        // Status 200 with success 1 returns the count, and anything else becomes
                        // 0, which looks the same as an empty inbox.
                        if (data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            return data.getResultValue();
                        }
                        return 0;
                    }
                })
                .enqueue(callback);
    }

    @Override
    public void getAppTotalCount(String machineCode, int page, int size, Callback<Integer> callback) {
        // Only the total is kept: page and size still go into the request, but the list items are
        // dropped.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getAppTotalCount(page, size, machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<AppDetailBean>, Integer>() {
                    @Override
                    public Integer transform(MivatoResultBean<AppDetailBean> data) throws Exception {
                        if (data != null && data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            // On any other status, or a missing wrapper, the count is 0.
                            return data.getResultValue().getTotal();
                        }
                        return 0;
                    }
                })
                .enqueue(callback);

    }
}
