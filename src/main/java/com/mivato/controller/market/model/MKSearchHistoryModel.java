/*
 * Reads and clears the logged-in user's search history. Both requests identify the user by userId
 * alone and send no device data, so the history does not depend on which device is selected.
 * Results reach the caller only through the enqueued callback.
 */
package com.mivato.controller.market.model;

import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.MarketApi;
import com.mivato.controller.market.contract.IMKSearchHistoryContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 历史搜索M层实现类
 */

public class MKSearchHistoryModel implements IMKSearchHistoryContract.IModel {

    @Override
    public void getHistorySearch(Callback<List<String>> callback) {
        // Each history entry arrives as a plain String.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getHistorySearch(UserManager.SINGLETON.getUserId())
                .transform(new MivatoResultListTransformer<String>())
                .enqueue(callback);
    }

    @Override
    public void clearHistorySearch(Callback<Object> callback) {
        // The callback is typed Object, and the presenter uses only success or failure, not the
        // payload.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).clearHistorySearch(UserManager.SINGLETON.getUserId())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
