/*
 * Confirmation screen for unbinding a device, hosted in ContainerActivity and driven by
 * DeviceUnbindConfirmPresenter. The user may pick an unbind type through SelectUnbindTypeDialog,
 * which writes the label into mTvUnbindType and the code into mUnbindType. Submitting checks the
 * network, asks the presenter to unbind using the machine code and that type code, and switches
 * the submit control into a disabled, spinning loading state. The presenter answers through
 * deviceUnbindSuccess, which opens the result screen and closes this one, or through
 * deviceUnbindFailure, which either restores the submit control or shows a toast and closes.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceUnbindConfirmContract;
import com.mivato.controller.device.presenter.DeviceUnbindConfirmPresenter;
import com.mivato.controller.device.view.dialog.SelectUnbindTypeDialog;
import com.mivato.controller.device.view.widget.DrawableTextView;
import com.mivato.networkmodule.util.NetworkStateHelper;

/**
 * Description：设备解绑确认Fragment
 */
public class DeviceUnbindConfirmFragment extends JCFragment<DeviceUnbindConfirmPresenter> implements IDeviceUnbindConfirmContract.IView {

    private static final String DEVICE_BEAN = "deviceBean";

    private TextView mTvUnbindType;
    private Button mBtnSelectUnbindType;
    private DrawableTextView mDtvSubmit;
    /**
     * The submit control's text and image visibility as they were before the loading state, saved
     * so that a handled failure can put them back.
     */
    private CharSequence mSubmitText;
    private int mSubmitImageVisibility;

    // 解绑类型：0、10、20，由SelectUnbindTypeDialog选择
    private int mUnbindType = 0;

    private DeviceBean mDeviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_unbind_confirm;
    }

    @Override
    public void initJCView() {
        mTvUnbindType = findViewByID(R.id.tv_unbind_type);
        mBtnSelectUnbindType = findViewByID(R.id.btn_select_unbind_type);
        mDtvSubmit = findViewByID(R.id.dtv_submit);
    }

    @Override
    public void setListener() {

        mBtnSelectUnbindType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click with the current DeviceBean, so its offline
                // check reflects that bean. The listener updates both the label shown and the code
                // sent on submit; if the user never picks a type, mUnbindType stays 0.
                SelectUnbindTypeDialog selectUnbindTypeDialog = SelectUnbindTypeDialog.newInstance(mDeviceBean);
                selectUnbindTypeDialog.setOnSelectUnbindTypeListener(new SelectUnbindTypeDialog.OnSelectUnbindTypeListener() {
                    @Override
                    public void onSelect(int unbindType, String title) {
                        mTvUnbindType.setText(title);
                        mUnbindType = unbindType;
                    }
                });
                selectUnbindTypeDialog.show(getChildFragmentManager());
            }
        });
        mDtvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a toast is shown and nothing else changes, so the button stays
                // enabled for another try.
                if (!NetworkStateHelper.SINGLETON.isAvailable()){
                    toastShort(getString(R.string.common_toast_network_unavailable_text));
                    return;
                }
                getPresenter().deviceUnbind(mDeviceBean.getMachineCode(),mUnbindType);
                // The current look is saved before being replaced by the loading text and rotating
                // image. The control is then disabled so further taps are ignored while the unbind
                // is pending.
                mSubmitText = mDtvSubmit.getTextView().getText();
                mSubmitImageVisibility = mDtvSubmit.getImageView().getVisibility();
                mDtvSubmit.getTextView().setText(R.string.device_unbind_confirm_dtv_submit_text_2);
                mDtvSubmit.getImageView().setVisibility(View.VISIBLE);
                Animation rotateAnim = AnimationUtils.loadAnimation(getContext(),R.anim.device_unbind_confirm_dtv_submit_drawable_anim);
                mDtvSubmit.getImageView().startAnimation(rotateAnim);
                mDtvSubmit.setEnabled(false);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Stays null when the fragment has no arguments. The click listeners read it only when
        // clicked, not here.
        mDeviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);
    }

    @Override
    public void deviceUnbindSuccess() {
        // Passes true to the result screen to mark the success case before this screen finishes.
        DeviceUnbindResultFragment.start(getContext(),true);
        finish();
    }

    @Override
    public void deviceUnbindFailure(Exception e) {
        // When preHandleExceptionToast reports the exception as handled, the generic toast and
        // finish are skipped and the submit button is restored for another try.
        if (preHandleExceptionToast(e)) {
            // Clearing the animation before restoring the saved visibility stops the spin. The
            // restored values are the ones saved by the submit click that started this request.
            mDtvSubmit.getImageView().clearAnimation();
            mDtvSubmit.getImageView().setVisibility(mSubmitImageVisibility);
            mDtvSubmit.getTextView().setText(mSubmitText);
            mDtvSubmit.setEnabled(true);
            return;
        }
        toastShort(getString(R.string.device_unbind_toast_failure_text));
        finish();
    }

    /**
     * 启动DeviceUnbindConfirmFragment
     */
    public static void start(Context context, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        // Opens the fragment as the content of ContainerActivity, with the DeviceBean in its
        // arguments for initData to read back.
        Intent intent = ContainerActivity.getJumpIntent(context, DeviceUnbindConfirmFragment.class, bundle);
        context.startActivity(intent);
    }
}
