/*
 * Issues the message-setting requests for the currently selected device, each as one asynchronous
 * call through the shared HTTP helper's device API, with the response passed through a result
 * transformer before it reaches the caller's callback. Device-bound calls read the machine code
 * and user ID from the user manager at call time, so a device must be selected before any of them
 * runs.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.contract.IDeviceMsgSettingContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceMsgSettingModel implements IDeviceMsgSettingContract.IModel {
    @Override
    public void getDeviceMsgSettingReceiveMode(Callback<MineSettingMessageTypeBean> callback) {
        // Requires a selected device, because the machine code is read from it directly with no
        // null check.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceMessageDefaultSet(machineCode, UserManager.SINGLETON.getUserId())
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getMsgReceiveModeList(final Callback<List<MineMessageSetTypeBean>> callback) {
        // This is the only request here not tied to the user or the device, and its reply goes
        // through the list transformer rather than the value transformer.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMessageReceiveType(2)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void setMsgReceiveMode(String typeId, String voiceId, Callback<Object> callback) {
        // The arguments go in this order: user ID, type ID, voice ID, then machine code.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setMessageReceiveType(UserManager.SINGLETON.getUserId(), typeId, voiceId, UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void setMsgDoNotDisturb(int startDay, String startTime, String endTime, Callback<Object> callback) {
        // startDay, startTime and endTime are sent unchanged, in whatever format the caller
        // supplies.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setMessageNoDisturb(UserManager.SINGLETON.getUserId(), startDay, startTime, endTime, UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);

    }
}
