/*
 * Loads process rankings through DeviceRunningStuationModel and deletes a process by its uuid,
 * relaying each result to the attached view. For the CPU and memory types, the ranking path drops
 * zero-valued entries and sorts the rest in descending order. The process-list type passes through
 * in the model's order. Both request methods check isViewAttached inside their callbacks, so
 * replies that arrive after the view is gone are ignored.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningStuationContract;
import com.mivato.controller.deviceset.model.DeviceRunningStuationModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviceRunningStuationPresenter extends AbsPresenter<IDeviceRunningStuationContract.IView, IDeviceRunningStuationContract.IModel>
        implements IDeviceRunningStuationContract.IPresenter{

    private static final String GET_DEVICE_CPU_LIST             = "1";   //获取CPU排行
    private static final String GET_DEVICE_MEMORY_LIST          = "2";   //获取内存排行
    /**
     * Type "3" has no branch in the filter or the comparator: nothing is removed and every
     * comparison returns 0. Because Collections.sort is stable, the process list keeps its
     * received order.
     */
    private static final String GET_DEVICE_PROCESS_LIST         = "3";   //获取进程

    @Override
    public IDeviceRunningStuationContract.IModel initModel() {
        return new DeviceRunningStuationModel();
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
                // A null list gives the view no callback at all, while an empty list is still
                // passed on.
                if (list==null) {
                    return;
                }
                if (list.size()>0) {
                    // Iterator.remove lets entries be dropped during the walk without a
                    // ConcurrentModificationException.
                    for (Iterator<DeviceProcessRankBean> iterController = list.iterator();iterController.hasNext();){
                        DeviceProcessRankBean deviceProcessRankBean = iterController.next();
                        if (GET_DEVICE_CPU_LIST.equals(type)) {
                            if (deviceProcessRankBean.getCpuUsage()==0) {
                                iterController.remove();
                            }
                        }else if (GET_DEVICE_MEMORY_LIST.equals(type)){
                            if (deviceProcessRankBean.getMemUsage()==0) {
                                iterController.remove();
                            }
                        }
                    }
                    // Double.compare with the arguments reversed sorts largest first: memory
                    // usages 30, 0, 45 become 45, 30 once the loop above has removed the zero
                    // entry.
                    Collections.sort(list, new Comparator<DeviceProcessRankBean>() {
                        @Override
                        public int compare(DeviceProcessRankBean o1, DeviceProcessRankBean o2) {
                            if (null != o1 && null != o2) {
                                if (GET_DEVICE_CPU_LIST.equals(type)) {
                                    return Double.compare(o2.getCpuUsage(), o1.getCpuUsage());
                                } else if (GET_DEVICE_MEMORY_LIST.equals(type)) {
                                    return Double.compare(o2.getMemUsage(), o1.getMemUsage());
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

    @Override
    public void deleteDeviceProcess(String uuid) {
        // The result bean is not inspected, so any successful reply counts as a deleted process. A
        // failure reaches the view without its exception.
        this.getModel().deleteDeviceProcess(uuid, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> objectMivatoResultBean) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().deleteDeviceProcessSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().deleteDeviceProcessFailure();
            }
        });
    }
}
