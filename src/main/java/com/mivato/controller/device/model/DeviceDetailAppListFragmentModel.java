/*
 * Serves a device-detail app list: it pages through the machine's app list, sends machine
 * commands, returns the device to its home screen and fetches an app token. Every call goes
 * through a DeviceApi caller from the shared OkHttpHelper, with user identifiers from UserManager.
 * The list and token queries unwrap the MivatoResultBean only when statusCode is 200 and success
 * is 1 and otherwise return null, while the command calls pass the raw wrapper through.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.SettingAction;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.device.contract.IDeviceDetailAppListFragmentContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;

public class DeviceDetailAppListFragmentModel implements IDeviceDetailAppListFragmentContract.IModel {

    @Override
    public void getAppList(String machineCode, int page, int size, Callback<List<AppBean>> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getAppList(page, size, machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<AppDetailBean>, List<AppBean>>() {
                    @Override
                    public List<AppBean> transform(MivatoResultBean<AppDetailBean> data) throws Exception {
                        // For a response with statusCode 200 and success 1 the callback gets the
                        // inner list, and any other response, or a missing wrapper, gives null, so
                        // callers must tell null apart from an empty page.
                        if (data != null && data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            return data.getResultValue().getList();
                        }
                        return null;
                    }
                })
                .enqueue(callback);
    }

    /**
     * 执行机器指令
     */
    @Override
    public void invokeMachineOption(long invokeTime, int type, String machineCode, int optionId, String appKey, int size, String jsonParams, Callback<MivatoResultBean<Object>> callback) {
        // Every command argument passes through unchanged, with the user id and user code added
        // from UserManager, and jsonParams is forwarded as an already-built string.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .invokeMachineOption(invokeTime, type, machineCode, optionId, appKey, UserManager.SINGLETON.getUserId(), size, jsonParams, UserManager.SINGLETON.getUserCode())
                .enqueue(callback);
    }

    /**
     * 返回首页
     */
    @Override
    public void switchToHomeScreen(String machineCode, String switchValue, String appKey, Callback<MivatoResultBean<Object>> callback) {
        // The payload is {actionsCode, paramJson: {switch: value}, appKey}, posted to
        // /mivato/settings together with the user id and machine code.
        HashMap<String, Object> params = new HashMap<>();
        params.put("actionsCode", SettingAction.Action.SWITCH_TO_HOME_SCREEN.getValue()); //操作类型-返回主页

        HashMap<String, String> paramJson = new HashMap<>();
        paramJson.put("switch", switchValue);   //参数
        params.put("paramJson", paramJson);
        params.put("appKey", appKey); //应用Key

        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .settingOption("/mivato/settings", UserManager.SINGLETON.getUserId(), machineCode, params)
                .enqueue(callback);
    }

    /**
     * 获取应用token
     *
     * @param machineCode 机器码
     */
    @Override
    public void getAppToken(String machineCode, Callback<AppTokenBean> callback) {
        // The token request is keyed by the user id and the machine code.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getAppToken(UserManager.SINGLETON.getUserId(), machineCode)
                .transform(new ResponseTransformer<MivatoResultBean<AppTokenBean>, AppTokenBean>() {
                    @Override
                    public AppTokenBean transform(MivatoResultBean<AppTokenBean> data) throws Exception {
                        // Yields the token bean only for statusCode 200 with success 1, and
                        // otherwise the transform returns null.
                        if (data != null && data.getStatusCode() == 200 && data.getSuccess() == 1) {
                            return data.getResultValue();
                        }
                        return null;
                    }
                })
                .enqueue(callback);
    }

}
