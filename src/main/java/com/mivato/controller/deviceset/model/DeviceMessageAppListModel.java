/*
 * Lists message-sending apps for the device currently selected in UserManager and sets whether
 * each app's messages are received. Both calls read the user id and current device machine code
 * from UserManager at call time. Both map their responses with MivatoResultValueTransformer.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.deviceset.contract.IDeviceMessageAppListContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class DeviceMessageAppListModel implements IDeviceMessageAppListContract.IModel{
    /**
     * The whole result comes back as one DeviceMessageAppBean value, not as a list.
     */
    @Override
    public void getAppList(Callback<DeviceMessageAppBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceMessageAppList(UserManager.SINGLETON.getUserId()
                        ,UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    /**
     * Sends the selected device's machine code and the machineCode argument as two separate
     * values. The messageState integer is passed on without checking, so the caller must use
     * whatever values the server accepts.
     */
    @Override
    public void setAppMessageReceive(String appId, String machineCode, int messageState, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setAppMessageReceiveStatus(appId
                        ,UserManager.SINGLETON.getUserId()
                        ,UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode()
                        ,machineCode,messageState)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
