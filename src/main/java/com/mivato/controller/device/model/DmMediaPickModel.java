/*
 * Loads local media for picking away from the main thread, and fetches a machine record over the
 * network. The media path runs MediaPicker with the given strategy on a new thread and reports
 * back on the main thread, while the machine lookup unwraps the response into a DeviceBean.
 */
package com.mivato.controller.device.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.controller.device.contract.IDmMediaPickContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.image.picker.IMediaStrategy;
import com.mivato.image.picker.MediaPicker;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DmMediaPickModel implements IDmMediaPickContract.IModel {
    @Override
    public void getMediaList(final Context context, final IMediaStrategy<DmMediaPickBean> strategy, final Callback<List<DmMediaPickBean>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DmMediaPickBean> mediaBeanList = MediaPicker.loadData(context, strategy);
                for (DmMediaPickBean bean : mediaBeanList){
                    // Copies each bean's data value into its path before delivery, so consumers
                    // can read the path, and an empty list skips the loop and is delivered as it
                    // is.
                    bean.setPath(bean.getData());
                }
                // Posting to a Handler on the main looper makes onSuccess run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(mediaBeanList);
                    }
                });
            }
        }).start();
    }

    @Override
    public void getMachineInfo(String machineCode, Callback<DeviceBean> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getMachineInfo(machineCode, UserManager.SINGLETON.getUserCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
