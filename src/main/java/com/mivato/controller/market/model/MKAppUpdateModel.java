/*
 * Backs the app update screen with network requests: listing apps that have updates, updating all
 * apps or one app, listing event apps, and checking one app's status. Every method reads identity
 * data from UserManager at call time and wraps a MarketApi call in a list or value transformer
 * that matches the callback's type. It then enqueues the call, and nothing is stored between
 * calls.
 */
package com.mivato.controller.market.model;

import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.MarketApi;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKAppUpdateContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 应用更新M层实现类
 */

public class MKAppUpdateModel implements IMKAppUpdateContract.IModel {

    @Override
    public void getAppUpdate(Callback<List<MKAppBean>> callback) {
        // List endpoints use the list transformer so the callback receives List<MKAppBean>.
        // userId, userCode and machine code must stay in this order to match MarketApi.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getAppUpdate(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultListTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void updateAllApp(Callback<Object> callback) {
        // Sends no app identifiers; the request carries only the user and the selected device.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).updateAllApp(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void updateSingleApp(long appId, String packageName, Callback<Object> callback) {
        // Reuses the same doOperate endpoint as the detail screen, with the operation type fixed
        // at 3 instead of supplied by the caller, so changing that constant changes what this
        // update sends.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).doOperate(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), appId, packageName, UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), 3)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getEventAppList(Callback<List<MKAppBean>> callback) {
        // Unlike the other calls, this one passes an explicit endpoint string as its first
        // argument and sends only the machine code, with no user identity.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getEventAppList("http://203.0.113.10:8509/device/machine/listEvents", UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultListTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void getAppStatus(long appId, String packageName, Callback<MKAppBean> callback) {
        // Same request as the status call in MKAppDetailModel; the presenter, not this model,
        // attaches appId to the result.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getAppStatus(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), appId, packageName)
                .transform(new MivatoResultValueTransformer<MKAppBean>())
                .enqueue(callback);
    }
}
