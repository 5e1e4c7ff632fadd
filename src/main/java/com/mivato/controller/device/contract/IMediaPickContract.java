/*
 * Contract for picking media items as the common MediaPickBean rather than the device-specific
 * DmMediaPickBean. Unlike the other contracts here it extends IBaseContract. Its model takes a
 * Context, an IMediaStrategy typed to MediaPickBean and a Callback for the resulting list.
 */
package com.mivato.controller.device.contract;

import android.content.Context;

import com.mivato.commonmodule.base.IBaseContract;
import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMediaPickContract extends IBaseContract {

    interface IPresenter {
        void getMediaList(Context context, IMediaStrategy<MediaPickBean> iMediaStrategy);
    }

    interface IView extends IBaseView {
        void getMediaListSuccess(List<MediaPickBean> mediaPickBeans);

        void getMediaListFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getMediaList(Context context, IMediaStrategy<MediaPickBean> iMediaStrategy, Callback<List<MediaPickBean>> callback);
    }
}
