/*
 * Dialog with two icons that send a power command, shut down or reboot, to the device passed to
 * newInstance. The command goes to the settings translate endpoint with the device's machine code
 * and the user id. The dialog closes straight after sending, and the reply reaches the caller
 * through the callback set by setCallback.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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
 * @desc   : 关机重启dialog
 */
public class ShutdownAndRebootDialog extends JCDialogFragment {
    private static final String DEVICE_BEAN = "deviceBean";

    private DeviceBean mDeviceBean;

    /**
     * Not kept in the arguments, so a dialog recreated by the system has no callback and its
     * results are dropped. Set it before the dialog is shown.
     */
    private Callback<Map<String, Integer>> mCallback;

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutdownOrReboot("an_shutdown");
            }
        });
        findViewByID(R.id.iv_reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutdownOrReboot("an_reboot");
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Missing arguments or a missing device close the dialog, since both icons need the
        // machine code.
        if (bundle == null) {
            dismiss();
            return;
        }
        mDeviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);
        if (mDeviceBean == null) {
            dismiss();
        }
    }

    /**
     * Returns the dialog without changing its window settings.
     */
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {

        }
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_shutdown_and_reboot;
    }

    private void shutdownOrReboot(String code) {
        Map<String, Object> actionsJson = new HashMap<>();
        // The body carries the action code under actionsCode, and each icon handler passes its own
        // code.
        actionsJson.put("actionsCode", code);
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .translate(mDeviceBean.getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.SETTING.getUrl(), actionsJson)
                .transform(new MivatoResultMapTransformer())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Encodes the result back to JSON and reads it as Map<String, Integer>,
                        // which turns the generic object from the transformer into the typed map
                        // the callback expects.
                        Gson gson = new Gson();
                        String temp = gson.toJson(o);
                        Map<String, Integer> map = gson.fromJson(temp, new TypeToken<Map<String, Integer>>() {
                        }.getType());
                        if (mCallback != null) {
                            mCallback.onSuccess(map);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (mCallback != null) {
                            mCallback.onFailure(e);
                        }
                    }
                });
        // Runs right after enqueue, so the dialog is gone before the reply arrives. The callback
        // handles the outcome, not this dialog.
        dismiss();
    }

    public ShutdownAndRebootDialog setCallback(Callback<Map<String, Integer>> callback) {
        mCallback = callback;
        return this;
    }

    public static ShutdownAndRebootDialog newInstance(DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        ShutdownAndRebootDialog dialog = new ShutdownAndRebootDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
