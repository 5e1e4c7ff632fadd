/*
 * Runs a keyword search for apps in one enqueued request that sends the user id, the selected
 * device's machine code and type, and the keyword.
 */
package com.mivato.controller.market.model;

import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MarketApi;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKSearchResultContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 搜索结果M层实现类
 */

public class MKSearchResultModel implements IMKSearchResultContract.IModel {

    @Override
    public void getSearchResult(String keyword, Callback<List<MKAppBean>> callback) {
        // The keyword is forwarded unchanged, with no trimming or empty check here. The order
        // userId, machine code, keyword, machine type must match MarketApi.
        OkHttpHelper.SINGLETON.getCaller(MarketApi.class).getSearchResult(UserManager.SINGLETON.getUserId(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), keyword, UserManager.SINGLETON.getCurrentSelectDevice().getMachineType())
                .transform(new MivatoResultListTransformer<MKAppBean>())
                .enqueue(callback);
    }
}
