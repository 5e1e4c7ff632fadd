/*
 * Fetches a device's process ranking for one metric through DeviceRunningRankModel and hands a
 * filtered, sorted list to the attached view. The type string given to getProcessRankList goes
 * into the model request and is captured by the callback. There it chooses both which zero-valued
 * entries are dropped and which field the descending sort uses. Replies that arrive after the view
 * has detached are discarded.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningRankContract;
import com.mivato.controller.deviceset.model.DeviceRunningRankModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviceRunningRankPresenter extends AbsPresenter<IDeviceRunningRankContract.IView, IDeviceRunningRankContract.IModel>
        implements IDeviceRunningRankContract.IPresenter{

    /**
     * These type codes are compared against the caller's type string. Any other value skips both
     * the filter and the sort key, so the list reaches the view in the model's order, since every
     * comparison then returns 0 and Collections.sort is stable.
     */
    private static final String GET_DEVICE_CPU_LIST             = "1";   //获取CPU排行
    private static final String GET_DEVICE_MEMORY_LIST          = "2";   //获取内存排行
    private static final String GET_DEVICE_WLAN_LIST            = "4";   //获取流量排行

    @Override
    public IDeviceRunningRankContract.IModel initModel() {
        return new DeviceRunningRankModel();
    }

    @Override
    public void getProcessRankList(final String type) {
        this.getModel().getProcessRankList(type, new Callback<List<DeviceProcessRankBean>>() {
            @Override
            public void onSuccess(List<DeviceProcessRankBean> list) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                // A null list ends the call without notifying the view, whereas an empty list
                // still reaches getProcessRankListSuccess.
                if (list==null) {
                    return;
                }
                if (list.size()>0) {
                    // Removal goes through the iterator so the list can shrink while it is walked.
                    // Entries whose metric for this type is exactly zero are dropped before
                    // sorting.
                    for (Iterator<DeviceProcessRankBean> iterController = list.iterator();iterController.hasNext();){
                        DeviceProcessRankBean deviceProcessRankBean = iterController.next();
                        if (GET_DEVICE_CPU_LIST.equals(type)) {
                            if (deviceProcessRankBean.getCpuUsage()==0) {
                                iterController.remove();
                            }
                        }else if (GET_DEVICE_MEMORY_LIST.equals(type)) {
                            if (deviceProcessRankBean.getMemUsage()==0) {
                                iterController.remove();
                            }
                        }else if (GET_DEVICE_WLAN_LIST.equals(type)) {
                            if (deviceProcessRankBean.getTrafficTotalBytes()==0) {
                                iterController.remove();
                            }
                        }
                    }
                    // The arguments are swapped in each compare call, which gives a descending
                    // order: CPU usages 5, 0, 12 become 12, 5 once the loop above has removed the
                    // zero.
                    Collections.sort(list, new Comparator<DeviceProcessRankBean>() {
                        @Override
                        public int compare(DeviceProcessRankBean o1, DeviceProcessRankBean o2) {
                            if (null != o1 && null != o2) {
                                if (GET_DEVICE_CPU_LIST.equals(type)) {
                                    return Float.compare(o2.getCpuUsage(), o1.getCpuUsage());
                                } else if (GET_DEVICE_MEMORY_LIST.equals(type)) {
                                    return Float.compare(o2.getMemUsage(), o1.getMemUsage());
                                } else if (GET_DEVICE_WLAN_LIST.equals(type)) {
                                    return Long.compare(o2.getTrafficTotalBytes(), o1.getTrafficTotalBytes());
                                }
                            }
                            return 0;
                        }
                    });
                }
                getView().getProcessRankListSuccess(type, list);
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().getProcessRankListFailure(e);
            }
        });
    }
}
