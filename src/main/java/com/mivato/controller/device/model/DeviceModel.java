/*
 * Fetches the current user's device list using the user id and user code from UserManager, and
 * converts the wrapped response into a plain list of DeviceBean for the callback.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.GetDeviceListResultBean;
import com.mivato.controller.device.contract.IDeviceContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceModel implements IDeviceContract.IModel {
    @Override
    public void getDeviceList(Callback<List<DeviceBean>> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getDeviceList(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode())
                .transform(new ResponseTransformer<MivatoResultBean<GetDeviceListResultBean>, List<DeviceBean>>() {
                    @Override
                    public List<DeviceBean> transform(MivatoResultBean<GetDeviceListResultBean> inputData) throws Exception {
                        // Unlike the other transforms here, a non-success response is not turned
                        // into a default value: the code throws an Exception carrying the server's
                        // message, so no list is produced and that message becomes the error.
                        if (inputData.getStatusCode() == 200 && inputData.getSuccess() == 1) {
                            return inputData.getResultValue().getDeviceBeanList();
                        } else {
                            throw new Exception(inputData.getMessage());
                        }
                    }
                })
                .enqueue(callback);
    }
}
