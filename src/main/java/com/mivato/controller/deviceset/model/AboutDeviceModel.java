/*
 * Fetches the "about device" information for the device currently selected in UserManager. The
 * call nests the query type in paramJson under the generic an_query action code. It sends the
 * request through DeviceApi.translate together with the current device's machine code, the user id
 * and the settings URL. The response is mapped by MivatoResultMapTransformer and passed to the
 * caller's callback.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.deviceset.contract.IAboutDeviceContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 关于设备
 */
public class AboutDeviceModel implements IAboutDeviceContract.IModel {
    @Override
    public void getDeviceInfo( Callback<Object> callback) {
        // The queryType value selects which piece of device state an an_query request returns.
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "about_device_info");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_query");
        requestMap.put("paramJson", param);

        // Needs a selected device at call time, because its machine code is read here rather than
        // passed in.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

}
