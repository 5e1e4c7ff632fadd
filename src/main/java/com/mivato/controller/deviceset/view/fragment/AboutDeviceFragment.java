/*
 * Shows the device's model, system version, storage size, CPU, memory and ID, which it gets from
 * the presenter. initData shows the loading view and asks for the data after a 500 ms delay. A
 * success result switches to the content view and fills the six text views, while a failure goes
 * to the base class's exception handling. tryAgain asks again at once.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.os.Handler;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.bean.AboutMachineBean;
import com.mivato.controller.deviceset.contract.IAboutDeviceContract;
import com.mivato.controller.deviceset.presenter.AboutDevicePresenter;

/**
 * 关于机器界面Fragment
 */
public class AboutDeviceFragment extends JCFragment<AboutDevicePresenter> implements IAboutDeviceContract.IView {
    private TextView mTvMachineModel;
    private TextView mTvSysVersion;
    private TextView mTvStorageCapacity;
    private TextView mTvCpu;
    private TextView mTvMemory;
    private TextView mTvMachineId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_device;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mTvMachineModel = findViewByID(R.id.tv_machine_model);
        mTvSysVersion = findViewByID(R.id.tv_system_version);
        mTvStorageCapacity = findViewByID(R.id.tv_storage_capacity);
        mTvCpu = findViewByID(R.id.tv_cpu);
        mTvMemory = findViewByID(R.id.tv_memory);
        mTvMachineId = findViewByID(R.id.tv_machine_id);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        showLoadingView();
        // The Handler posts to the looper of the thread that runs initData, and the request is
        // sent 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceInfo();
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        // A retry asks the presenter at once, with no delay and no loading call made here.
        getPresenter().getDeviceInfo();
    }

    @Override
    public void getDeviceInfoSuccess(AboutMachineBean machineBean) {
        // The content view is shown first, and the bean's strings are then written one per field.
        showContentView();
        mTvMachineModel.setText(machineBean.getDeviceType());
        mTvSysVersion.setText(machineBean.getDeviceVersion());
        mTvStorageCapacity.setText(machineBean.getDeviceStorageSize());
        mTvCpu.setText(machineBean.getDeviceCpuType());
        mTvMemory.setText(machineBean.getDeviceTotalMemory());
        mTvMachineId.setText(machineBean.getDeviceId());
    }

    @Override
    public void getDeviceInfoFailure(Exception e) {
        // The exception is passed unchanged to preHandleException.
        preHandleException(e);
    }
}
