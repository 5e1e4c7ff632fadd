/*
 * Serves the message settings screen's network requests and implements the IMessageSetContract and
 * IMsgSettingContract model interfaces with one set of methods. Every method builds a DeviceApi
 * call through the OkHttpHelper singleton, applies a transformer and enqueues it, so each result
 * comes back only through the callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageSetContract;
import com.mivato.controller.mine.contract.IMsgSettingContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MessageSetModel implements IMessageSetContract.IModel, IMsgSettingContract.IModel {
    @Override
    public void getMessageDefaultSet(Callback<MineSettingMessageTypeBean> callback) {
        // The default settings page is looked up by the current user id alone.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMineMessageDefaultSet(UserManager.SINGLETON.getUserId())
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getMessageReceiveType(Callback<List<MineMessageSetTypeBean>> callback) {
        // Unlike the other calls here, this one sends no user id, only the fixed argument 2, and
        // returns a list through the list transformer.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMessageReceiveType(2)
                .transform(new MivatoResultListTransformer<MineMessageSetTypeBean>()).enqueue(callback);
    }

    @Override
    public void setMessageReceiveType(String deviceId, String banIdList, Callback<Object> callback) {
        // The user id comes first, then deviceId and banIdList unchanged; the last argument is
        // null.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).setMessageReceiveType(UserManager.SINGLETON.getUserId(), deviceId, banIdList, null)
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void setMessageNoDisturb(int noDisturbState, String deviceId, String banIdList, Callback<Object> callback) {
        // The state integer is sent as given, with no range check; the trailing argument is null
        // as in setMessageReceiveType.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).setMessageNoDisturb(UserManager.SINGLETON.getUserId(), noDisturbState, deviceId, banIdList, null)
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
