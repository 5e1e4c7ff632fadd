package com.mivato.controller.mine.model;

import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.bean.MessageListBean;
import com.mivato.controller.mine.contract.IMessageListContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * 参数按 MessageListFragment 传入的位置使用：设备机器码、消息类型、（页码、每页条数、）businessTag
 */
public class MessageListModel implements IMessageListContract.IModel {
    @Override
    public void getMessageList(String machineCode, String notifiType, int pageNum, int pageSize, int businessTag, Callback<MessageListBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMessageList(machineCode, notifiType, UserManager.SINGLETON.getUserId(), pageNum, pageSize, businessTag)
                .transform(new MivatoResultValueTransformer<MessageListBean>()).enqueue(callback);
    }

    @Override
    public void readMessage(String machineCode, String notifiType, int businessTag, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .readMessage(machineCode, notifiType, UserManager.SINGLETON.getUserId(), businessTag)
                .transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void clearMessage(String machineCode, String msgType, int businessTag, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .clearMessage(machineCode, msgType, UserManager.SINGLETON.getUserId(), businessTag)
                .transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }
}
