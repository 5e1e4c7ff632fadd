/*
 * Loads local media items for a picker on a background thread using the given strategy, and
 * delivers them to the callback on the main thread.
 */
package com.mivato.controller.device.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.device.contract.IMediaPickContract;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.image.picker.MediaPicker;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MediaPickModel implements IMediaPickContract.IModel {
    @Override
    public void getMediaList(final Context context, final IMediaStrategy<MediaPickBean> strategy, final Callback<List<MediaPickBean>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaPickBean> mediaPickBeanList = MediaPicker.loadData(context, strategy);
                for (MediaPickBean bean : mediaPickBeanList){
                    // Each bean's path is set from its data value before delivery, and an empty
                    // list passes through unchanged.
                    bean.setPath(bean.getData());
                }
                // A Handler bound to the main looper moves the onSuccess call onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(mediaPickBeanList);
                    }
                });
            }
        }).start();
    }
}
