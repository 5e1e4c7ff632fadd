package com.mivato.controller.mine.model;

import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.mine.contract.IFeedbackContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class FeedbackModel implements IFeedbackContract.IModel {
    /**
     * 反馈来源：2 为控制端 App（与其它接口的 tool、platTag 取值相同）
     */
    private static final int SOURCE = 2;

    @Override
    public void sendFeedback(int msgType, String msgDetail, String contactWay, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .sendFeedback(UserManager.SINGLETON.getUserId(), SOURCE, msgType, msgDetail, contactWay)
                .transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }
}
