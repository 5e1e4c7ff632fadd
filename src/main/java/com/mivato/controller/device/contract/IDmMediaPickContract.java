/*
 * Contract for a media picker that also loads device info. The media query takes a Context and an
 * IMediaStrategy typed to DmMediaPickBean, and the model's version takes the same two plus a
 * Callback for the resulting list. getMachineInfo returns a bare DeviceBean.
 */
package com.mivato.controller.device.contract;

import android.content.Context;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDmMediaPickContract {
    interface IPresenter {
        void getMediaList(Context context, IMediaStrategy<DmMediaPickBean> iMediaStrategy);

        void getMachineInfo(String machineId);
    }

    interface IView extends IBaseView {
        void getMediaListSuccess(List<DmMediaPickBean> mediaPickBeans);

        void getMediaListFailure(Exception e);

        void getMachineInfoSuccess(DeviceBean deviceBean);

        void getMachineInfoFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getMediaList(Context context, IMediaStrategy<DmMediaPickBean> iMediaStrategy, Callback<List<DmMediaPickBean>> callback);

        void getMachineInfo(String machineId, Callback<DeviceBean> callback);
    }
}
