/*
 * Drives the firmware update screen for the currently selected device. initData shows the device's
 * image and name, then after 500 ms asks the presenter for the firmware version and the update
 * info. The info callback stores the bean and chains a status request. The status result picks one
 * of three layouts through the show* methods, which toggle one shared set of views. An update
 * starts from either the confirm dialog or the info dialog; both show the loading view and call
 * requestFirmwareUpdate. Pull-to-refresh asks only for the status again.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.deviceset.bean.FirmwareUpdateInfoBean;
import com.mivato.controller.deviceset.bean.UpdateStatus;
import com.mivato.controller.deviceset.contract.IFirmwareUpdateContract;
import com.mivato.controller.deviceset.presenter.FirmwareUpdatePresenter;
import com.mivato.controller.deviceset.view.dialog.ConfirmUpdateDialog;
import com.mivato.controller.deviceset.view.dialog.FirmwareUpdateDialog;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

/**
 * 固件升级
 */
public class FirmwareUpdateFragment extends JCFragment<FirmwareUpdatePresenter> implements IFirmwareUpdateContract.IView {

    private RefreshLayout mRlRefreshLayout;

    //升级失败UI
    private LinearLayout mLlUpdateError;
    //设备图标
    private ImageView mIvIcon;
    //设备名
    private TextView mTvName;
    //固件版本
    private TextView mFirmwareVersion;
    //有新的固件版本提示
    private TextView mTvNewVersionTip;
    //已是最新版本
    private TextView mTvAlreadyNewest;
    //正在升级固件
    private LinearLayout mBtnUpdating;
    //立即升级按钮
    private TextView mBtnGotoUpdate;
    //不升级按钮
    private TextView mBtnNoUpdateBack;
    //查看更新详情按钮
    private TextView mTvReadInfo;

    //固件信息
    private FirmwareUpdateInfoBean infoBean;


    /**
     * 处理UI 点击事件
     */
    private PreventRepeatOnClickListener mOnListener = new PreventRepeatOnClickListener() {
        // One listener serves three views and dispatches on the clicked view's id.
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_update_new_version:
                    showAskUpdateAlert();
                    break;

                case R.id.tv_no_update:
                    // Declining the update simply closes the screen.
                    finish();
                    break;

                case R.id.tv_read_update_info:
                    showInfoDialog();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_firmware_update;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.refresh_layout;
    }

    @Override
    public void initJCView() {

        mRlRefreshLayout = findViewByID(R.id.refresh_layout);
        // Pull-to-refresh is on at first, and load-more is off.
        mRlRefreshLayout.setEnableRefresh(true);
        mRlRefreshLayout.setEnableLoadMore(false);


        //升级失败
        mLlUpdateError = findViewByID(R.id.ll_firmware_error);
        mIvIcon = findViewByID(R.id.iv_device_icon);
        mTvName = findViewByID(R.id.tv_name);
        mFirmwareVersion = findViewByID(R.id.tv_firmware_version);
        mTvNewVersionTip = findViewByID(R.id.tv_have_new_version_tip);
        mTvAlreadyNewest = findViewByID(R.id.tv_already_newest);
        mBtnUpdating = findViewByID(R.id.ll_updating);
        mBtnGotoUpdate = findViewByID(R.id.tv_update_new_version);
        mBtnNoUpdateBack = findViewByID(R.id.tv_no_update);
        mTvReadInfo = findViewByID(R.id.tv_read_update_info);
    }

    @Override
    public void setListener() {
        mBtnNoUpdateBack.setOnClickListener(mOnListener);
        mTvReadInfo.setOnClickListener(mOnListener);
        mBtnGotoUpdate.setOnClickListener(mOnListener);
        mRlRefreshLayout.setOnRefreshListener(new RefreshLayout.IOnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh polls only the update status; version and info are not fetched again.
                getPresenter().getFirmwareUpdateStatus();
            }
        });
    }

    @Override
    public void initData() {
        // Used without a null check, so a device must already be selected when this screen opens.
        DeviceBean deviceBean = UserManager.SINGLETON.getCurrentSelectDevice();

        //设置图标
        ImageLoadUtil.SINGLETON.loadImage(getContext(), deviceBean.getImg(), mIvIcon);
        //设置设备名
        mTvName.setText(deviceBean.getName());

        //显示页面加载进度
        showLoadingView();

        // A Handler created here posts to this thread's Looper, and the two requests run 500 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //获取固件版本
                getPresenter().getFirmwareVersion();
                //获取固件信息
                getPresenter().getFirmwareUpdateInfo();
            }
        }, 500);
    }

    /**
     * Sends both requests at once, with no 500 ms delay and no loading view.
     */
    @Override
    protected void tryAgain() {
        //获取固件版本
        getPresenter().getFirmwareVersion();
        //获取固件信息
        getPresenter().getFirmwareUpdateInfo();
    }

    /*==============================================MVP接口回调 Start===================================*/

    @Override
    public void getFirmwareVersionSuccess(String version) {
        // A null or empty version leaves the version label as it was.
        if (TextUtils.isEmpty(version)){
            return;
        }

        mFirmwareVersion.setText(getResources().getString(R.string.firmware_update_tv_version_code_text) + version);
    }

    @Override
    public void getFirmwareVersionFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public void getFirmwareUpdateInfo(FirmwareUpdateInfoBean mInfoBean) {
        // Both dialogs read this bean; until it is set they return without showing anything.
        this.infoBean = mInfoBean;

        //再请求固件升级状态
        getPresenter().getFirmwareUpdateStatus();
    }

    @Override
    public void showNewestVersionView() {
        // Besides the "already newest" layout, this also turns refresh off, since there is no
        // status left to poll.
        showContentView();
        mTvNewVersionTip.setVisibility(View.GONE);
        mTvReadInfo.setVisibility(View.INVISIBLE);
        mTvAlreadyNewest.setVisibility(View.VISIBLE);
        mBtnNoUpdateBack.setVisibility(View.VISIBLE);
        mBtnUpdating.setVisibility(View.GONE);
        mBtnGotoUpdate.setVisibility(View.GONE);
        mLlUpdateError.setVisibility(View.GONE);
        mRlRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public void getFirmwareUpdateInfoFailure(Exception e) {
        // The content view is shown only when preHandleException returns false.
        if (!preHandleException(e)) {
            showContentView();
        }
    }

    @Override
    public void getFirmwareUpdateStatusSuccess(int status) {
        // The refresh spinner stops before the layout is chosen, whatever the status.
        mRlRefreshLayout.stopRefresh();
        showContentView();
        // Status 0 means an update is available. Other codes go to UpdateStatus, and a code
        // matching neither check leaves the current layout as it is.
        if (status == 0) {
            showGotoUpdateView();
        } else if (UpdateStatus.isUpdating(status)) {
            //正在升级
            showUpdatingView();
        } else if (UpdateStatus.isUpdateError(status)) {
            showUpdateErrorView();
        }
    }

    @Override
    public void getFirmwareUpdateStatusFailure(Exception e) {
        // Stops the spinner on failure as well, so it never stays running.
        mRlRefreshLayout.stopRefresh();
        if (!preHandleException(e)) {
            showContentView();
        }
    }

    @Override
    public void requestFirmwareUpdateSuccess() {
        showContentView();
        // Refresh is turned back on, because the error and newest views turn it off, so the user
        // can pull to check progress.
        mRlRefreshLayout.setEnableRefresh(true);
        showUpdatingView();
    }

    @Override
    public void requestFirmwareUpdateFailure(Exception e) {
        showContentView();
        // A toast is shown, then the error layout, which includes the update button so the user
        // can retry.
        preHandleExceptionToast(e);
        showUpdateErrorView();
    }
    /*==============================================MVP接口回调 end===================================*/

    /**
     * 显示有新的固件版本界面
     */
    private void showGotoUpdateView() {
        // None of the show* layouts here touch mTvAlreadyNewest; only showNewestVersionView makes
        // it visible.
        mTvNewVersionTip.setVisibility(View.VISIBLE);
        mTvReadInfo.setVisibility(View.VISIBLE);
        mBtnGotoUpdate.setVisibility(View.VISIBLE);

        mBtnUpdating.setVisibility(View.GONE);
        mBtnNoUpdateBack.setVisibility(View.GONE);
        mLlUpdateError.setVisibility(View.GONE);
    }

    /**
     * 显示升级中界面
     */
    private void showUpdatingView() {
        mTvNewVersionTip.setVisibility(View.VISIBLE);
        mTvReadInfo.setVisibility(View.VISIBLE);
        mBtnUpdating.setVisibility(View.VISIBLE);

        mBtnGotoUpdate.setVisibility(View.GONE);
        mBtnNoUpdateBack.setVisibility(View.GONE);
        mLlUpdateError.setVisibility(View.GONE);
    }

    /**
     * 显示升级失败界面
     */
    private void showUpdateErrorView() {
        mTvNewVersionTip.setVisibility(View.VISIBLE);
        mTvReadInfo.setVisibility(View.VISIBLE);
        mLlUpdateError.setVisibility(View.VISIBLE);
        mBtnGotoUpdate.setVisibility(View.VISIBLE);

        mBtnUpdating.setVisibility(View.GONE);
        mBtnNoUpdateBack.setVisibility(View.GONE);
        // The error layout turns refresh off; only a new update request turns it back on.
        mRlRefreshLayout.setEnableRefresh(false);
    }

    /**
     * 显示更新信息弹框
     */
    private void showInfoDialog() {
        // The dialog needs both infoBean and its new version info.
        if (infoBean == null || infoBean.getNewVersionInfo() == null) {
            // Without update info, the tap does nothing.
            return;
        }

        FirmwareUpdateDialog.Builder builder = new FirmwareUpdateDialog.Builder()
                .setVersionCode(infoBean.getNewVersionInfo().getVersion())
                .setVersionInfo(infoBean.getNewVersionInfo().getInfo())
                .setUpdateButton(new FirmwareUpdateDialog.IUpdateButton() {
                    @Override
                    public void onClick() {
                        //显示进度条
                        showLoadingView();
                        //开始升级
                        getPresenter().requestFirmwareUpdate();
                    }
                });

        FirmwareUpdateDialog dialog = new FirmwareUpdateDialog();
        dialog.setBuilder(builder);
        // Shown with the tag "DialogFirmwareUpdate" through getFragmentManager, unlike the confirm
        // dialog below, which uses the child fragment manager.
        dialog.show(getFragmentManager(), "DialogFirmwareUpdate");
    }

    /**
     * 显示是否更新弹框
     */
    private void showAskUpdateAlert() {

        // The version is checked too, because Java would concatenate a null version into the text
        // as "null".
        if (infoBean == null || infoBean.getNewVersionInfo() == null || infoBean.getNewVersionInfo().getVersion() == null) {
            return;
        }

        // For example, version "1.2.0" gives the prefix string, then 1.2.0, then the suffix
        // string.
        String alertText = getString(R.string.firmware_update_dialog_title_prefix) + infoBean.getNewVersionInfo().getVersion() + getString(R.string.firmware_update_dialog_title_suffix);
        new ConfirmUpdateDialog.Builder()
                .setMessage(alertText)
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示进度条
                        showLoadingView();
                        //开始升级
                        getPresenter().requestFirmwareUpdate();
                    }
                })
                .build()
                .show(getChildFragmentManager());
    }


}
