/*
 * Lets the user pick one of three ways to unbind a device and submit that choice. start() puts the
 * DeviceBean into the arguments bundle. initData reads it back, hides options 2 and 3 when the
 * device is missing or offline, and then clicks option 1 in code so a choice is always
 * preselected. Each option row marks its own icon as the only selected one, shows its info text
 * and stores a type code in mUnbindType. Submit passes the machine code and that code to the
 * presenter. The view callbacks deviceUnbindSuccess and deviceUnbindFailure handle the outcome.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.ISelectUnbindTypeContract;
import com.mivato.controller.device.presenter.SelectUnbindTypePresenter;
import com.mivato.controller.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 解绑方式
 */
public class SelectUnbindTypeFragment extends JCFragment<SelectUnbindTypePresenter> implements ISelectUnbindTypeContract.IView {
    private LinearLayout mLlUnbindType1;
    private ImageView mIvUnbindType1;
    private LinearLayout mLlUnbindType2;
    private ImageView mIvUnbindType2;
    private LinearLayout mLlUnbindType3;
    private ImageView mIvUnbindType3;
    private View mClInfo;
    private TextView mTvInfo;
    private Button mBtnSubmit;

    /**
     * Read from the arguments in initData; its machine code is what submit sends. Stays null when
     * no arguments bundle was given.
     */
    private DeviceBean mDeviceBean;
    /**
     * Key shared by start() and initData, so both sides of the bundle must use this constant.
     */
    private static final String DEVICE_BEAN = "deviceBean";

    /**
     * Type code sent with the unbind request: row 1 sets 0, row 2 sets 10, row 3 sets 20. The
     * default 0 matches row 1, which initData preselects.
     */
    private int mUnbindType = 0;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_unbind_type;
    }

    @Override
    public void initJCView() {
        mLlUnbindType1 = (LinearLayout) findViewByID(R.id.ll_unbind_type_1);
        mIvUnbindType1 = (ImageView) findViewByID(R.id.iv_unbind_type_1);
        mLlUnbindType2 = (LinearLayout) findViewByID(R.id.ll_unbind_type_2);
        mIvUnbindType2 = (ImageView) findViewByID(R.id.iv_unbind_type_2);
        mLlUnbindType3 = (LinearLayout) findViewByID(R.id.ll_unbind_type_3);
        mIvUnbindType3 = (ImageView) findViewByID(R.id.iv_unbind_type_3);
        mClInfo = findViewByID(R.id.cl_info);
        mTvInfo = (TextView) findViewByID(R.id.tv_info);
        mBtnSubmit = (Button) findViewByID(R.id.btn_submit);
    }

    @Override
    public void setListener() {
        // The three row listeners follow the same pattern. Each one selects its own icon and
        // clears the other two, so exactly one icon is selected. It also shows the info box with
        // its own text, stores its code and enables submit.
        mLlUnbindType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvUnbindType1.setSelected(true);
                mIvUnbindType2.setSelected(false);
                mIvUnbindType3.setSelected(false);
                mClInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.select_unbind_type_tv_info_text_1);

                mUnbindType = 0;
                mBtnSubmit.setEnabled(true);
            }
        });

        mLlUnbindType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvUnbindType1.setSelected(false);
                mIvUnbindType2.setSelected(true);
                mIvUnbindType3.setSelected(false);
                mClInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.select_unbind_type_tv_info_text_2);

                mUnbindType = 10;
                mBtnSubmit.setEnabled(true);
            }
        });

        mLlUnbindType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvUnbindType1.setSelected(false);
                mIvUnbindType2.setSelected(false);
                mIvUnbindType3.setSelected(true);
                mClInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.select_unbind_type_tv_info_text_3);

                mUnbindType = 20;
                mBtnSubmit.setEnabled(true);
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the override below, which sets the unbind-specific loading text before the
                // base class shows the loading view.
                showLoadingView();
                getPresenter().deviceUnbind(mDeviceBean.getMachineCode(), mUnbindType);
                // Disabled and relabeled while the request runs so it can't be sent twice.
                // deviceUnbindFailure restores both the label and the enabled state.
                mBtnSubmit.setEnabled(false);
                mBtnSubmit.setText(R.string.select_unbind_type_btn_submit_text_2);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments this returns before performClick, so no row is preselected and
        // mUnbindType keeps its default 0.
        if (bundle == null) return;
        mDeviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);

        // Offline devices only offer the first unbind type
        if (mDeviceBean == null || mDeviceBean.getOnline() == 0) {
            // A null bean is handled like an offline device. Each hidden row also hides its
            // divider line.
            mLlUnbindType2.setVisibility(View.GONE);
            findViewByID(R.id.divider_line_2).setVisibility(View.GONE);
            mLlUnbindType3.setVisibility(View.GONE);
            findViewByID(R.id.divider_line_3).setVisibility(View.GONE);
        }

        // Runs row 1's listener, which sets type 0, shows its info text and enables submit, even
        // when rows 2 and 3 are hidden.
        mLlUnbindType1.performClick();
    }

    @Override
    public void showLoadingView() {
        // Widens the shared loading view's root to px220 and shows a text label in it, then lets
        // the base class display it.
        View rootView = getLoadingView().findViewById(R.id.cl_root);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.px220);
        rootView.setLayoutParams(params);

        TextView loadingView = (TextView) getLoadingView().findViewById(R.id.tv_loading);
        loadingView.setText(getString(R.string.select_unbind_type_tv_loading_text));
        loadingView.setVisibility(View.VISIBLE);

        super.showLoadingView();
    }

    @Override
    public void deviceUnbindSuccess() {
        showContentView();
        // Posted before the success screen opens and before this screen finishes, so list
        // subscribers can reload.
        EventBus.getDefault().post(new EventBean(EventBean.Type.REFRESH_DEVICE_LIST));
        getContext().startActivity(ContainerActivity.getJumpIntent(getContext(), UnbindSuccessFragment.class));
        finish();
    }

    @Override
    public void deviceUnbindFailure(Exception e) {
        showContentView();
        mBtnSubmit.setText(R.string.select_unbind_type_btn_submit_text);
        mBtnSubmit.setEnabled(true);
        // If preHandleExceptionToast handled the exception, the generic failure toast is skipped.
        // The button is restored first in either case.
        if (preHandleExceptionToast(e)) return;
        ToastUtil.showToastWithIcon(R.drawable.select_unbind_type_iv_failure_src, getString(R.string.select_unbind_type_toast_failure_text));
    }

    /**
     * Wraps the device under DEVICE_BEAN and opens this fragment through ContainerActivity;
     * initData reads the bundle back.
     */
    public static void start(Context context, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, SelectUnbindTypeFragment.class, bundle));
    }
}
