/*
 * Collects the network calls for a device's app-control screen: machine info, unread message
 * count, the running app, carousel settings, the home-screen banner switch and closing all apps.
 * Each method gets a DeviceApi caller from the shared OkHttpHelper, fills in the user id or user
 * code from UserManager, and enqueues the call with the caller's callback. Some calls deliver the
 * raw MivatoResultBean, and the rest attach a ResponseTransformer that accepts only statusCode 200
 * with success 1 and otherwise yields a fallback value.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.constant.SettingAction;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IChangeAppContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;

public class ChangeAppModel implements IChangeAppContract.IModel {
    @Override
    public void getMachineInfo(String machineCode, Callback<MivatoResultBean<DeviceBean>> callback) {
        // The callback receives the full wrapper, and the user code comes from UserManager, not
        // from a parameter.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getMachineInfo(machineCode, UserManager.SINGLETON.getUserCode())
                .enqueue(callback);
    }

    @Override
    public void getUnReadMessage(int msgType, String machineCode, Callback<Integer> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getUnReadMessage(UserManager.SINGLETON.getUserId(), msgType, machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<Integer>, Integer>() {
                    @Override
                    public Integer transform(MivatoResultBean<Integer> data) throws Exception {
                        // A response with statusCode 200 but success 0 yields 0, so a failed
                        // lookup reads the same as having no unread messages.
                        if (data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            return data.getResultValue();
                        }
                        return 0;
                    }
                })
                .enqueue(callback);
    }

    @Override
    public void getRunningAppInfo(String machineCode, Integer page, Integer size, Callback<AppDetailBean> callback) {
        // The page and size values are forwarded unchanged to pick which slice of the running-app
        // list comes back.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getRunningApp(page, size, machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<AppDetailBean>, AppDetailBean>() {
                    @Override
                    public AppDetailBean transform(MivatoResultBean<AppDetailBean> data) throws Exception {
                        // Returns null unless the wrapper is present with statusCode 200 and
                        // success 1, so the callback must handle a null app.
                        if (data != null && data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            return data.getResultValue();
                        }
                        return null;
                    }
                })
                .enqueue(callback);
    }

    /**
     * 查询轮播信息
     */
    @Override
    public void queryCarouselInfo(String machineCode, Callback<CarouselBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("actionsCode", SettingAction.Action.QUERY.getValue()); //操作类型-查询
        HashMap<String, Object> paramJson = new HashMap<>();
        // The query kind goes inside paramJson, while the top-level actionsCode marks the request
        // as a query.
        paramJson.put("queryType", SettingAction.Action.QUERY_INFO.getValue()); //需要查询的内容
        params.put("paramJson", paramJson);
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .queryCarouselInfo("/mivato/settings", UserManager.SINGLETON.getUserId(), machineCode, params)
                .transform(new ResponseTransformer<MivatoResultBean<CarouselBean>, CarouselBean>() {
                    @Override
                    public CarouselBean transform(MivatoResultBean<CarouselBean> data) throws Exception {
                        if (data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            // Unlike the other queries here, the payload is taken from
                            // getResultMap rather than getResultValue.
                            return data.getResultMap();
                        }
                        return null;
                    }
                })
                .enqueue(callback);
    }

    /**
     * 切换主界面广告开关
     */
    @Override
    public void switchDeviceBanner(String machineCode, int type, Callback<MivatoResultBean<Object>> callback) {
        String swh;
        // Only the SWITCH_OFF value maps to "off", and every other type, unexpected ones included,
        // sends "on".
        if (type == AppConstant.Type.SWITCH_OFF.getValue()) {
            swh = "off";
        } else {
            swh = "on";
        }
        HashMap<String, Object> params = new HashMap<>();
        // This uses the same /mivato/settings path as the carousel query, and the two are told
        // apart by actionsCode, while paramJson here carries only the switch string.
        params.put("actionsCode", SettingAction.Action.SWITCH_DEVICE_BANNER.getValue()); //操作类型-切换主界面广告
        HashMap<String, String> paramJson = new HashMap<>();
        paramJson.put("switch", swh);
        params.put("paramJson", paramJson);

        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .settingOption("/mivato/settings", UserManager.SINGLETON.getUserId(), machineCode, params)
                .enqueue(callback);
    }

    /**
     * 关闭所有应用
     */
    @Override
    public void closeAllApps(String machineCode, String appKey, Callback<MivatoResultBean<Object>> callback) {
        // The user id, app key and user code are sent with the machine code, and the callback gets
        // the raw wrapper.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .closeAllApps(machineCode, 1, UserManager.SINGLETON.getUserId(), appKey, UserManager.SINGLETON.getUserCode())
                .enqueue(callback);
    }
}
