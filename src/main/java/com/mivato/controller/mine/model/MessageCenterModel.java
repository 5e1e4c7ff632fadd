/*
 * Serves the message center's network requests. It implements both the IMessageCenterContract and
 * IMsgCenterContract model interfaces with one set of methods. Each call gets a DeviceApi caller
 * from the shared OkHttpHelper singleton, adds the current user id from UserManager, turns the
 * server result into the callback's type and enqueues it with the caller's callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageCenterContract;
import com.mivato.controller.mine.contract.IMsgCenterContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MessageCenterModel implements IMessageCenterContract.IModel, IMsgCenterContract.IModel {
    @Override
    public void getMessageTypeList(String deviceId, int messageType, Callback<List<MineMessageTypeBean>> callback) {
        // The list transformer turns the server response into a List of MineMessageTypeBean; the
        // deviceId is passed on as given, including an empty string.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMessageCenterList(deviceId, UserManager.SINGLETON.getUserId(), messageType)
                .transform(new MivatoResultListTransformer<MineMessageTypeBean>()).enqueue(callback);
    }

    @Override
    public void remarkAllMessageRead(String deviceId, int messageType, Callback<Object> callback) {
        // The second argument is null in this call, and the value transformer passes the result on
        // as a plain Object.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).readMessage(deviceId, null, UserManager.SINGLETON.getUserId(), messageType)
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
