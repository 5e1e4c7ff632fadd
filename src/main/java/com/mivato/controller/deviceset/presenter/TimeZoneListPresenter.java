/*
 * Asks the model for a device's time-zone list filtered by a search keyword and passes the result
 * to the attached view. A missing body or a missing list becomes an empty list, so on success the
 * view gets a non-null list.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.deviceset.contract.ITimeZoneListContract;
import com.mivato.controller.deviceset.model.TimeZoneListModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;

/**
 * description: 时区列表的逻辑层
 */
public class TimeZoneListPresenter extends AbsPresenter<ITimeZoneListContract.IView, ITimeZoneListContract.IModel>
                implements ITimeZoneListContract.IPresenter {
    @Override
    public ITimeZoneListContract.IModel initModel() {
        return new TimeZoneListModel();
    }

    @Override
    public void getTimeZoneListWithSearchKeyword(String deviceId, String searchKeyWord) {
        // Both callbacks first check isViewAttached, so a result that arrives after the view has
        // detached is dropped.
        getModel().getTimeZoneListWithSearchKeyword(deviceId, searchKeyWord, new Callback<DeviceZoneBean>() {
            @Override
            public void onSuccess(DeviceZoneBean deviceZoneBean) {
                if(!isViewAttached()) return;
                if (deviceZoneBean != null && deviceZoneBean.getLists() != null) {
                    getView().getTimeZoneListSuccess(deviceZoneBean.getLists());
                } else {
                    // 没有数据时返回空列表
                    getView().getTimeZoneListSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()) return;
                // The model's exception reaches the view unchanged.
                getView().getTimeZoneListFailure(e);
            }
        });
     }
}
