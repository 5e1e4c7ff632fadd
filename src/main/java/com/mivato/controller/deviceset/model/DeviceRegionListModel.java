/*
 * Fetches region groups for a province and adcode and flattens them into one list for the caller.
 * Each entry is tagged with its group's title in upper case.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IDeviceRegionListContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegionListModel implements IDeviceRegionListContract.IModel {

    @Override
    public void getRegionList(String province, String adcode, final Callback<List<DeviceRegionBean.ListBean>> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getRegionList(province, adcode)
                .transform(new MivatoResultListTransformer<DeviceRegionBean>()).enqueue(new Callback<List<DeviceRegionBean>>() {
            @Override
            public void onSuccess(List<DeviceRegionBean> data) {
                List<DeviceRegionBean.ListBean> regionData = new ArrayList<>();
                // Group order and then item order are kept. For example, groups "a" [x, y] and "b"
                // [z] yield x and y tagged "A", then z tagged "B". An empty response yields an
                // empty list.
                for (DeviceRegionBean regionItem : data) {
                    List<DeviceRegionBean.ListBean> regionList = regionItem.getList();
                    for (DeviceRegionBean.ListBean regionListItem : regionList) {
                        // The received beans are modified in place, not copied.
                        regionListItem.setPt(regionItem.getTitle().toUpperCase());
                        regionData.add(regionListItem);
                    }
                }
                callback.onSuccess(regionData);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are forwarded unchanged.
                callback.onFailure(e);
            }
        });
    }
}
