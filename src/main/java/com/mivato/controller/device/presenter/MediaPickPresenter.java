/*
 * Presenter that loads device media items through a MediaPickModel using a caller-supplied
 * IMediaStrategy and reports the list or the error to the view. A null strategy is rejected before
 * the model is called.
 */
package com.mivato.controller.device.presenter;

import android.content.Context;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.device.contract.IMediaPickContract;
import com.mivato.controller.device.model.MediaPickModel;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * 描述： 获取设备图片/视频Presenter
 */
public class MediaPickPresenter extends AbsPresenter<IMediaPickContract.IView,IMediaPickContract.IModel>
                                implements IMediaPickContract.IPresenter{

    @Override
    public IMediaPickContract.IModel initModel() {
        return new MediaPickModel();
    }

    @Override
    public void getMediaList(Context context, IMediaStrategy<MediaPickBean> mediaPickStrategy) {
        // A null strategy fails at once with fixed message text, and no model request is made.
        if (mediaPickStrategy == null) {
            getView().getMediaListFailure(new Exception("mediaPickStrategy can't be null"));
            return;
        }
        // Reached only with a non-null strategy; the list from the model is forwarded unchanged.
        getModel().getMediaList(context, mediaPickStrategy, new Callback<List<MediaPickBean>>() {
            @Override
            public void onSuccess(List<MediaPickBean> mediaPickBeans) {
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
}
