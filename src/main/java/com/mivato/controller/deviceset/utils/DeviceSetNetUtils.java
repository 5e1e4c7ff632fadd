/*
 * Sends a settings request for the currently selected device and hands the reply to a callback.
 * The machine code and user id are read from UserManager, the parameter map is sent under a URL
 * root, and the response goes through MivatoResultMapTransformer before enqueue delivers it to the
 * callback.
 */
package com.mivato.controller.deviceset.utils;

import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.Map;

/**
 * @desc 设备设置相关接口网络请求类
 */
public class DeviceSetNetUtils {

    /**
     * Sends the request to the default settings root, "/mivato/settings".
     */
    public static void translates(Map<String, Object> paramMap, Callback<Object> callback) {
        String urlRoot = "/mivato/settings";
        translates(urlRoot, paramMap, callback);
    }

    public static void translates(String urlRoot, Map<String, Object> paramMap, Callback<Object> callback) {
        // A device must be selected in UserManager, because getCurrentSelectDevice() is
        // dereferenced on every call.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        urlRoot, paramMap)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);

    }
}
