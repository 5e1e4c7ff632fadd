/*
 * Builds each device-message request through OkHttpHelper's DeviceApi caller, converts the
 * response with a Mivato result transformer and enqueues it with the caller's callback. The user
 * id and the selected device's machine code come from UserManager at call time, not from the
 * caller.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.contract.IDeviceMessageSetContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceMessageSetModel implements IDeviceMessageSetContract.IModel {
    @Override
    public void getDeviceMessageDefaultSet(final Callback<MineSettingMessageTypeBean> callback) {
        // The selected device is read when the request is made, so switching devices later does
        // not change a request already sent.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceMessageDefaultSet(machineCode, UserManager.SINGLETON.getUserId())
                .transform(new MivatoResultValueTransformer<MineSettingMessageTypeBean>())
                .enqueue(callback);
    }

    @Override
    public void getMessageReceiveType(Callback<List<MineMessageSetTypeBean>> callback) {
        // Sends only the fixed argument 2, with no user or device identifier, and uses the list
        // transformer because the result is a list.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMessageReceiveType(2)
                .transform(new MivatoResultListTransformer<MineMessageSetTypeBean>())
                .enqueue(callback);
    }

    @Override
    public void setMessageReceiveType(String appserviceid, String factorsid, Callback<Object> callback) {
        // The server argument order differs from this method's: user id first, then the two ids,
        // then the machine code.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setMessageReceiveType(UserManager.SINGLETON.getUserId(),appserviceid,factorsid,UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void setMessageNoDisturb(int status, String packageName, String startTime, Callback<Object> callback) {
        // Same layout as setMessageReceiveType, with status, package name and start time in
        // between; the transformer's type is inferred as Object from the callback.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setMessageNoDisturb(UserManager.SINGLETON.getUserId(), status, packageName, startTime,
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
