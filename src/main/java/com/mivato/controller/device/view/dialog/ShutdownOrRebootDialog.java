/*
 * Bottom sheet that sends a shutdown or reboot command to one device through the device settings
 * endpoint and passes the outcome to an optional caller callback. newInstance stores the
 * DeviceBean in the arguments; initData reads it into mDeviceBean and dismisses if it is absent.
 * Each action button calls shutdownOrReboot with its own action code. The request is enqueued and
 * the dialog dismisses right away, so any result reaches mCallback after the sheet has closed.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：设备关机重启选择弹窗
 */
public class ShutdownOrRebootDialog extends JCDialogFragment {
    private static final String DEVICE_BEAN="deviceBean";

    /**
     * Read in initData and used for the machine code of every request, so it must be non-null
     * before an action button is clicked.
     */
    private DeviceBean mDeviceBean;

    /**
     * Receives either the parsed response map or the failure exception. While it is null, both
     * outcomes are dropped.
     */
    private Callback<Map<String,Integer>> mCallback;
    @Override
    public int initLayoutId() {
        return R.layout.dialog_shutdown_or_reboot;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.btn_shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two action buttons differ only in the actionsCode string placed in the
                // request body.
                shutdownOrReboot("an_shutdown");
            }
        });
        findViewByID(R.id.btn_reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutdownOrReboot("an_reboot");
            }
        });
        findViewByID(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle=getArguments();
        if (bundle==null){
            dismiss();
            return;
        }
        mDeviceBean=((DeviceBean) bundle.getSerializable(DEVICE_BEAN));
        if (mDeviceBean==null){
            dismiss();
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window=dialog.getWindow();
        if (window==null){
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // Matching the parent width together with bottom gravity makes a full-width sheet pinned
        // to the bottom of the screen.
        window.getAttributes().width=ViewGroup.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    private void shutdownOrReboot(String actionsCode){
        //通过设备设置接口下发关机或重启指令
        Map<String,Object> bodyMap=new HashMap<>();
        // The body holds a single actionsCode entry. The machine code, the current user id and the
        // SETTING translate URL go to DeviceApi.translate as separate arguments, and
        // MivatoResultMapTransformer shapes the response before the callback sees it.
        bodyMap.put("actionsCode",actionsCode);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).translate(mDeviceBean.getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.SETTING.getUrl(),bodyMap).
                transform(new MivatoResultMapTransformer<Object>()).
                enqueue(new com.mivato.networkmodule.callback.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Serialising the result to JSON and parsing it back with a TypeToken turns
                // whatever object the transformer produced into a Map<String, Integer> for the
                // caller.
                Gson mGson = new Gson();
                String resultStr = mGson.toJson(result);
                Map<String, Integer> resultMap = mGson.fromJson(resultStr, new TypeToken<Map<String,Integer>>() {}.getType());
                if (mCallback!=null){
                    mCallback.onSuccess(resultMap);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (mCallback!=null){
                    mCallback.onFailure(exception);
                }
            }
        });

        // Runs right after enqueue, without waiting for the response, so the sheet closes while
        // the request is still in flight.
        dismiss();
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ShutdownOrRebootDialog setCallback(Callback<Map<String,Integer>> callback){
        mCallback=callback;
        return this;
    }

    public static ShutdownOrRebootDialog newInstance(DeviceBean deviceBean) {
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_BEAN,deviceBean);
        ShutdownOrRebootDialog fragment = new ShutdownOrRebootDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
