/*
 * Loads the language list and the region list for the device settings screen, each through one
 * asynchronous DeviceApi call whose response MivatoResultListTransformer unwraps. Languages go
 * straight to the caller's callback. Regions pass through an intermediate callback that first
 * flattens the grouped results into one list.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IRegionAndLanguageContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区、语言页面获取数据Model
 */
public class RegionAndLanguageModel implements IRegionAndLanguageContract.IModel{

    @Override
    public void getLanguageList(Callback<List<DeviceLanguageBean>> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getLanguageList("")
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getRegionsList(String superCode, String level, Callback<List<DeviceRegionBean.ListBean>> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getRegionList(superCode,level)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(new Callback<List<DeviceRegionBean>>() {
                    @Override
                    public void onSuccess(List<DeviceRegionBean> result) {
                        // Flattens the groups in order, so two groups holding 2 and 3 entries
                        // yield one list of 5, with the first group's entries first; an empty
                        // result yields an empty list.
                        List<DeviceRegionBean.ListBean> listBeanList = new ArrayList<>();
                        for(DeviceRegionBean deviceRegionBean:result) {
                            listBeanList.addAll(deviceRegionBean.getList());
                        }
                        callback.onSuccess(listBeanList);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures are forwarded untouched, so the caller sees the same exception
                        // the inner request reported.
                        callback.onFailure(e);
                    }
                });
    }
}
