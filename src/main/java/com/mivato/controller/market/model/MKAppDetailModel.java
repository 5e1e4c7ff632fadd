/*
 * Issues the three network requests of the app detail screen: fetching an app's detail, reading
 * its status on the selected device, and running an operation on it. Each method builds a
 * MarketApi call from its arguments plus the user and current device read from UserManager at call
 * time. It converts the response with a value transformer and enqueues it with the caller's
 * callback, so the outcome reaches the caller only through that callback.
 */
package com.mivato.controller.market.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.MarketApi;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKAppDetailBean;
import com.mivato.controller.market.contract.IMKAppDetailContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 应用详情M层实现类
 */

public class MKAppDetailModel implements IMKAppDetailContract.IModel {

    @Override
    public void getAppDetail(long appId, Callback<MKAppDetailBean> callback) {
        // Argument order follows the MarketApi signature, which here puts appId first, before
        // userId and the machine code. getCurrentSelectDevice() is dereferenced directly, so a
        // device must be selected before this is called.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getAppDetail(appId, UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<MKAppDetailBean>())
                .enqueue(callback);
    }

    @Override
    public void getAppStatus(long appId, String packageName, Callback<MKAppBean> callback) {
        // Unlike getAppDetail, this request also sends the user code and places appId and
        // packageName last.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getAppStatus(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), appId, packageName)
                .transform(new MivatoResultValueTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void doOperate(long appId, String packageName, int operateType, Callback<Object> callback) {
        // operateType is passed through unchanged as the last argument, and the diamond
        // transformer takes Object from the callback's type.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).doOperate(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), appId, packageName, UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), operateType)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
