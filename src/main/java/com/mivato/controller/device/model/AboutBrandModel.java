/*
 * Fetches brand information for a user code through a DeviceApi caller from the shared
 * OkHttpHelper, and the callback receives the wrapped MivatoResultBean of BrandBean as it is, with
 * no transformer applied.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.BrandBean;
import com.mivato.controller.device.contract.IAboutBrandContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class AboutBrandModel implements IAboutBrandContract.IModel {
    @Override
    public void getBrandInfo(String userCode, Callback<MivatoResultBean<BrandBean>> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getBrandInfo(userCode)
                .enqueue(callback);
    }
}
