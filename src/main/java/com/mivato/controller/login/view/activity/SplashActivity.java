/*
 * Launch screen that runs the startup sequence: it checks three runtime permissions, waits one
 * second, asks the presenter for update information, and then either offers an update dialog,
 * opens the guide on first run, or attempts a silent login. A successful silent login opens the
 * main screen in a cleared task; a failed one opens the login screen. A denied permission does not
 * stop the sequence except for a forced update without storage permission, which finishes the
 * splash. jump2Guide is consulted before every silent login or fallback login so the guide appears
 * once.
 */
package com.mivato.controller.login.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.PermissionChecker;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ISplashContract;
import com.mivato.controller.login.presenter.SplashPresenter;
import com.mivato.controller.login.view.fragment.GuideFragment;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.mine.util.DownloadHelper;
import com.mivato.controller.mine.view.dialog.DialogApkUpdate;
import com.mivato.controller.util.SystemUtil;

import java.util.List;

public class SplashActivity extends JCActivity<SplashPresenter> implements ISplashContract.IView {

    /**
     * Public static flag set to true on each creation; nothing in this class resets it.
     */
    public static boolean sSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already true while the base class creates
        // the screen.
        sSplash = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initJCView() {
        //解决回到桌面又点图标进入该页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // This flag is set when an existing task is brought forward, so finishing here skips
            // the permission, update and login steps.
            finish();
            return;
        }

        // All three permissions must already be granted to skip the request; if any one is
        // missing, all three are passed to the request.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            /* 去检查服务器更新 */
            checkUpdate();
        } else {
            // Both callbacks continue to checkUpdate, so denying permissions only changes what the
            // later steps can do.
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    checkUpdate();
                }

                @Override
                public void onFailure(List<String> lackPermissions) {
                    checkUpdate();
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void silentLoginSuccess(UserBean userBean) {
        // NEW_TASK together with CLEAR_TASK removes this splash from the task, so back does not
        // return to it.
        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void silentLoginFailure(Exception e) {
        jump2Login();
    }

    @Override
    public void checkUpdateSuccess(UpdateApkBean updateApkBean) {
        ShowLogUtil.info("checkUpdateSuccess");
        if (needUpdate(updateApkBean)) {
            // The update dialog is shown only after WRITE_EXTERNAL_STORAGE is granted.
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    showUpdateDialog(updateApkBean);
                }

                @Override
                public void onFailure(List<String> lackPermissions) {
                    // Without storage permission a forced update closes the splash; an optional one continues.
                    if (updateApkBean.getIsForce() == 1) {
                        finish();
                        return;
                    }
                    if (jump2Guide()) {
                        return;
                    }
                    getPresenter().silentLogin();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (jump2Guide()) {
                return;
            }
            getPresenter().silentLogin();
        }
    }

    @Override
    public void checkUpdateFailure(Exception e) {
        ShowLogUtil.info("checkUpdateFailure--->" + e.getMessage());
        if (jump2Guide()) {
            return;
        }
        getPresenter().silentLogin();
    }

    /**
     * 检查是否需要更新
     */
    private boolean needUpdate(UpdateApkBean updateApkBean) {
        if (updateApkBean == null) {
            return false;
        }
        try {
            // The version comparison happens only when showDialog is 1; installed code 12 against
            // server "15" needs an update, while 15 against "15" does not. A NameNotFoundException
            // also yields false.
            if (updateApkBean.getShowDialog() == 1) {
                return SystemUtil.getAppVersionCode(getContext()) < Long.parseLong(updateApkBean.getVersionCode());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示更新dialog
     */
    private void showUpdateDialog(final UpdateApkBean updateApkBean) {
        if (updateApkBean == null) {
            return;
        }
        DialogApkUpdate.Builder builder = new DialogApkUpdate.Builder().setIsForce(updateApkBean.getIsForce()).
                setDescribe(updateApkBean.getIntroductions()).setNewVerName(updateApkBean.getVersion());
        DialogApkUpdate dialogFragment = new DialogApkUpdate();
        dialogFragment.setBuilder(builder);
        // A forced update dialog cannot be dismissed by back or outside taps.
        if (updateApkBean.getIsForce() == 1) {
            dialogFragment.setCancelable(false);
        }
        dialogFragment.show(getSupportFragmentManager(), "DialogApkUpdate");
        // Confirming starts the download but does not continue to the guide or login, so the
        // splash remains; only cancelling continues startup.
        dialogFragment.setQueryClickListener(new DialogApkUpdate.QueryClickListener() {
            @Override
            public void onClick() {
                String OSSKey = updateApkBean.getOssKey();
                DownloadHelper.getInstance().download(getContext(), OSSKey,
                        getResources().getString(R.string.app_name), System.currentTimeMillis() + ".apk");
                toastShort(getString(R.string.apk_update_remind_title));
            }

            @Override
            public void onCancel() {
                if (jump2Guide()) {
                    return;
                }
                getPresenter().silentLogin();
            }
        });
    }

    private void checkUpdate() {
        // Runs on this thread's looper after 1000 ms, giving the splash layout a fixed minimum
        // display time before the update request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    long versionCode = SystemUtil.getAppVersionCode(getContext());
                    getPresenter().checkUpdate(getPackageName(), String.valueOf(versionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package info cannot be read, the update check and silent
                    // login are both skipped.
                    if (jump2Guide()) {
                        return;
                    }
                    jump2Login();
                }
            }
        }, 1000);
    }

    private boolean jump2Guide() {
        // The "skipGuide" flag is false on first run; it is set before launching the guide, so the
        // guide opens only once. A true result means the splash has finished and the caller must
        // stop, which every caller does by returning.
        if (((App) App.getInstance()).getSharedPreferencesHelper().getBoolean("skipGuide")) {
            return false;
        }
        ((App) App.getInstance()).getSharedPreferencesHelper().putBoolean("skipGuide", true);
        startActivity(ContainerActivity.getJumpIntent(getContext(), GuideFragment.class));
        finish();
        return true;
    }

    private void jump2Login() {
        startActivity(ContainerActivity.getJumpIntent(getContext(), LoginFragment.class));
        finish();
    }
}
