/*
 * Shows the factory-reset options for the current device and runs the one the user confirms.
 * initData reads the setting item from the fragment arguments and, after a short delay, asks the
 * presenter for its setting list. The codes in the first returned group decide which of the three
 * reset rows become visible. Tapping a row opens a confirmation dialog; confirming sends the reset
 * type and the current device's machine code to the presenter, whose success callback shows a
 * result dialog for that type.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.deviceset.contract.IDeviceResetContract;
import com.mivato.controller.deviceset.presenter.DeviceResetPresenter;
import com.mivato.controller.deviceset.view.dialog.DeviceResetSuccessDialog;
import com.mivato.controller.util.UserManager;

import java.util.List;

/**
 * Description:设置-恢复出厂设置
 */
public class DeviceResetFragment extends JCFragment<DeviceResetPresenter>
        implements IDeviceResetContract.IView {
    /**
     * Argument key shared by start() and initData().
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    private static final String UNBIND_USER = "an_7_6_1";
    private static final String ONLY_RESET_NETWORK = "an_7_6_2";
    private static final String ONLY_RESET_ALL = "an_7_6_3";
    private DeviceSettingItemBean deviceSettingItemBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_reset;
    }

    @Override
    public void initJCView() {

    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_reset_setting).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_reset_all).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_reset_network).setOnClickListener(mOnClickListener);
    }

    /**
     * Repeated taps are filtered out before any dialog opens, and each row id is mapped to its
     * reset type.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            // reset types: 1 = network, 2 = all, 3 = setting
            switch (v.getId()) {
                case R.id.ll_reset_all:
                    showDialog(2);
                    break;
                case R.id.ll_reset_setting:
                    showDialog(3);
                    break;
                case R.id.ll_reset_network:
                    showDialog(1);
                    break;
            }
        }
    };

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments or a setting item, nothing is requested and the loading view is never
        // shown.
        if(bundle == null) {
            return;
        }
        deviceSettingItemBean = (DeviceSettingItemBean) bundle.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if(deviceSettingItemBean == null) {
            return;
        }
        showLoadingView();
        // request the setting list shortly after the loading view is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
            }
        },500);
    }

    @Override
    protected void tryAgain() {
        // Retries at once, with no delay, reusing the setting item stored by initData.
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> deviceSettingGroupList) {
        // The content view is shown first, so an empty result still leaves the screen usable, just
        // with no extra rows.
        showContentView();
        if(deviceSettingGroupList == null || deviceSettingGroupList.size() == 0) {
            return;
        }
        // Only the first group is inspected. Each code listed in the switch reveals one row, and
        // any other code is ignored.
        List<DeviceSettingItemBean> deviceSettingItemBeanList = deviceSettingGroupList.get(0).getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean deviceSettingItemBean : deviceSettingItemBeanList) {
            String code = deviceSettingItemBean.getCode();
            switch (code) {
                case UNBIND_USER:
                    findViewByID(R.id.ll_reset_setting).setVisibility(View.VISIBLE);
                    break;
                case ONLY_RESET_NETWORK:
                    findViewByID(R.id.ll_reset_all).setVisibility(View.VISIBLE);
                    break;
                case ONLY_RESET_ALL:
                    findViewByID(R.id.ll_reset_network).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getDeviceSettingListFailure(Exception e) {
        showContentView();
        // If the base handler takes the exception, the toast is skipped; otherwise the raw message
        // is shown.
        if(preHandleException(e)) {
            return;
        }
        toastShort(e.getMessage());
    }

    @Override
    public void deviceResetSuccess(int resetType) {
        showContentView();
        // The result dialog receives the type the presenter reports back.
        DeviceResetSuccessDialog.newInstance(resetType).show(getChildFragmentManager());
    }

    @Override
    public void deviceResetFailure(Exception e) {
        showContentView();
        preHandleExceptionToast(e);
    }

    /**
     * unBindType is final so the confirm listener can send it. The device is looked up when the
     * user confirms, not when the dialog opens.
     */
    private void showDialog(final int unBindType) {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getDialogTitle(unBindType))
                .setMessage(getDialogMessage(unBindType))
                .setMsgGravity(Gravity.CENTER_HORIZONTAL)
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingView();
                        getPresenter().deviceReset(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),unBindType);
                    }
                });
        NormalDialog dialog = new NormalDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * A type outside 1 to 3 gives an empty title, and getDialogMessage follows the same mapping.
     */
    private String getDialogTitle(int type) {
        if (type == 3) {
            return getResources().getString(R.string.device_reset_tv_title_for_reset_setting_dialog_text);
        } else if (type == 2) {
            return getResources().getString(R.string.device_reset_tv_title_for_reset_all_dialog_text);
        } else if (type == 1) {
            return getResources().getString(R.string.device_reset_tv_title_for_reset_network_dialog_text);
        } else {
            return "";
        }
    }

    private String getDialogMessage(int type) {
        if (type == 3) {
            return getResources().getString(R.string.device_reset_tv_message_for_reset_setting_dialog_text);
        } else if (type == 2) {
            return getResources().getString(R.string.device_reset_tv_message_for_reset_all_dialog_text);
        } else if (type == 1) {
            return getResources().getString(R.string.device_reset_tv_message_for_reset_network_dialog_text);
        } else {
            return "";
        }
    }

    /**
     * The item bean travels as a Serializable argument and is read back by initData.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        Intent intent = ContainerActivity.getJumpIntent(context, DeviceResetFragment.class, bundle);
        context.startActivity(intent);
    }
}
