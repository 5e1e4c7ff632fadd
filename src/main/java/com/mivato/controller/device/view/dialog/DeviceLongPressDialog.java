/*
 * Bottom sheet of actions for one device, chosen by position from a device list passed in the
 * fragment arguments. The actions are rename, pin to top, unbind and cancel. newInstance stores
 * the list and the position, and initData reads them back. Rename and unbind hand the list or the
 * chosen device to another screen and close at once. Pin to top stays open until the server
 * replies, then closes whether the request succeeded or failed.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.fragment.UnbindSendCheckCodeFragment;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.AbsCall;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceLongPressDialog extends JCDialogFragment {
    private static final String DEVICE_BEAN_LIST = "deviceBeanList";
    private static final String POSITION = "position";

    private List<DeviceBean> mDeviceBeanList;
    /**
     * Index into mDeviceBeanList of the device being acted on. The pin and unbind handlers call
     * get with it, so it must lie within the list.
     */
    private int mPosition;


    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename opens only when the host context is a FragmentActivity. Otherwise the tap
                // does nothing and the sheet stays open.
                if (getContext() instanceof FragmentActivity) {
                    UpdateDeviceNameActivity.start(getContext(),mDeviceBeanList,mPosition);
                    dismiss();
                }
            }
        });
        findViewByID(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pin request with the device's machine code plus the user code and user
                // id. The sheet stays open until a reply arrives.
                AbsCall<Object> mCall = OkHttpHelper.SINGLETON
                        .getCaller(DeviceApi.class)
                        .setDeviceTop(mDeviceBeanList.get(mPosition).getMachineCode(), UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getUserId())
                        .transform(new MivatoResultValueTransformer());
                mCall.enqueue(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Posts a list refresh event on the default EventBus, so subscribers can
                        // reload the device order.
                        EventBus.getDefault().post(new EventBean(EventBean.Type.REFRESH_DEVICE_LIST));
                        dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Only a missing network gets a toast. Any other failure closes the sheet
                        // without a message.
                        if (e instanceof NetworkUnavailableException) {
                            ToastUtil.show(getString(R.string.common_network_unavailable));
                        }
                        dismiss();
                    }
                });
            }
        });
        findViewByID(R.id.ll_unbind_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnbindSendCheckCodeFragment.start(getContext(),mDeviceBeanList.get(mPosition));
                dismiss();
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
        Bundle bundle = getArguments();
        // Without arguments the list stays null and this early return skips the dismiss below.
        if (bundle == null) {
            return;
        }
        mDeviceBeanList = (List<DeviceBean>) bundle.getSerializable(DEVICE_BEAN_LIST);
        // getInt yields 0 when the key is absent, so a missing position falls back to the first
        // device.
        mPosition = bundle.getInt(POSITION);
        if (mDeviceBeanList == null) {
            dismiss();
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // Sets the width to the real screen width in pixels, so the sheet spans the whole display.
        window.getAttributes().width = SystemUtil.getRealScreenWidth(getContext());
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_long_press;
    }

    public static DeviceLongPressDialog newInstance(List<DeviceBean> beanList, int position) {
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList. Any other list throws
        // ClassCastException here.
        bundle.putSerializable(DEVICE_BEAN_LIST, (Serializable) beanList);
        bundle.putInt(POSITION, position);
        DeviceLongPressDialog fragment = new DeviceLongPressDialog();
        fragment.setArguments(bundle);
        return fragment;
    }
}
