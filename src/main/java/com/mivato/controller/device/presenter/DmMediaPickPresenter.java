/*
 * Presenter for picking media from the phone that runs two independent requests through a
 * DmMediaPickModel. One loads a media list using a caller-supplied IMediaStrategy, and the other
 * fetches a device's info. Each callback checks isViewAttached() before forwarding the result or
 * exception to the view, and no state is kept between calls.
 */
package com.mivato.controller.device.presenter;

import android.content.Context;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.controller.device.contract.IDmMediaPickContract;
import com.mivato.controller.device.model.DmMediaPickModel;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * 描述： 获取手机图片/视频presenter
 */
public class DmMediaPickPresenter extends AbsPresenter<IDmMediaPickContract.IView,IDmMediaPickContract.IModel>
                                  implements IDmMediaPickContract.IPresenter{

    @Override
    public IDmMediaPickContract.IModel initModel() {
        return new DmMediaPickModel();
    }

    @Override
    public void getMediaList(Context context, IMediaStrategy<DmMediaPickBean> mediaStrategy) {
        // context and mediaStrategy are handed to the model unchanged; the resulting list is
        // passed to the view as-is.
        getModel().getMediaList(context, mediaStrategy, new Callback<List<DmMediaPickBean>>() {
            @Override
            public void onSuccess(List<DmMediaPickBean> mediaPickBeans) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMediaListSuccess(mediaPickBeans);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMediaListFailure(exception);
            }
        });
    }

    @Override
    public void getMachineInfo(String machineCode) {
        // The DeviceBean or exception is forwarded to the view without inspection.
        getModel().getMachineInfo(machineCode, new Callback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMachineInfoSuccess(deviceBean);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMachineInfoFailure(exception);
            }
        });
    }
}
