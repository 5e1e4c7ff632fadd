/*
 * Loads the market home page data: banners, a paged list of new apps, recommended apps, a single
 * app's status and the count of apps that can be updated. Each method fetches the current user and
 * selected device from UserManager when it is called, so results follow whichever device is
 * selected at that moment. Responses pass through a list or value transformer that matches the
 * callback type and are then enqueued. The class holds no fields.
 */
package com.mivato.controller.market.model;

import com.mivato.controller.device.bean.UpdateableCountBean;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.MarketApi;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.controller.market.contract.IMKHomeContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 主页M层实现类
 */

public class MKHomeModel implements IMKHomeContract.IModel {

    @Override
    public void getHomeBanner(Callback<List<MKHomeBannerBean>> callback) {
        // Banners depend only on the device's machine type, not on the user or the machine code.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getHomeBanner(UserManager.SINGLETON.getCurrentSelectDevice().getMachineType())
                .transform(new MivatoResultListTransformer<MKHomeBannerBean>())
                .enqueue(callback);
    }

    @Override
    public void getHomeNew(int page, int pageNum, Callback<List<MKAppBean>> callback) {
        // page and pageNum go first, in that order, and the presenter passes its pageSize into
        // pageNum. getCurrentSelectDevice() is read twice here, once for the machine code and once
        // for the machine type.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getHomeNew(page, pageNum, UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineType())
                .transform(new MivatoResultListTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void getHomeRecommend(Callback<List<MKAppBean>> callback) {
        // Same identity arguments as getHomeNew, but without any paging parameters.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getHomeRecommend(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineType())
                .transform(new MivatoResultListTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void getAppStatus(long appId, String packageName, Callback<MKAppBean> callback) {
        // Identical to the status requests in the detail and update models.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getAppStatus(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), appId, packageName)
                .transform(new MivatoResultValueTransformer<MKAppBean>())
                .enqueue(callback);
    }

    @Override
    public void getUpdateableCount(Callback<UpdateableCountBean> callback) {
        // Yields a single UpdateableCountBean through the value transformer rather than a list.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getUpdateableCount(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode())
                .transform(new MivatoResultValueTransformer<UpdateableCountBean>())
                .enqueue(callback);
    }
}
