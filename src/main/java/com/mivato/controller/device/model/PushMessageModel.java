package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.MessagePushApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * <p> Title: PushMessageModel </p>
 */
public final class PushMessageModel {

    /**
     * 推送消息
     */
    public static void pushMessage(long codeId, String userCode, String payload, String cl, Callback<MivatoResultBean<Object>> callback) {
        // Static entry point; the class is final and holds no state. No transformer is applied, so
        // the callback receives the whole MivatoResultBean envelope rather than an unwrapped
        // value.
        OkHttpHelper.SINGLETON.getCaller(MessagePushApi.class)
                .pushMessage(codeId, userCode, payload, cl).enqueue(callback);
    }

}
