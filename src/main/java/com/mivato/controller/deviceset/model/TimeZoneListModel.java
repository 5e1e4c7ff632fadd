/*
 * Fetches the time zones that match a search keyword for a given machine code, and hands the
 * single unwrapped DeviceZoneBean to the callback asynchronously.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.deviceset.contract.ITimeZoneListContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * 时区列表页数据Model
 */
public class TimeZoneListModel implements ITimeZoneListContract.IModel {

    @Override
    public void getTimeZoneListWithSearchKeyword(String machineCode, String searchKeyword, Callback<DeviceZoneBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getTimeZoneList(machineCode,searchKeyword)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
