/*
 * Joins the phone to a device's own access-point Wi-Fi using the credentials in the
 * DeviceConnectBean from the arguments, then polls the device for its machine info over that
 * network. initData hands the bean to connectAP, which may save the current SSID, starts the
 * connection, registers a Wi-Fi state listener and starts a 30 s timer ticking every 2 s. The
 * listener sets isAp on a match or reconnects, each tick asks the presenter for machine info once
 * isAp holds, and onFinish sets isFinish and makes one last request. Success fills the bean and
 * opens SetWifiActivity, while a failure after isFinish shows a dialog offering a new QR scan or a
 * manual Wi-Fi connection. The flags isAp, isFinish and isNavigated are shared by the listener,
 * the timer and the presenter callbacks.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.contract.IAPConnectContract;
import com.mivato.controller.device.presenter.APConnectPresenter;
import com.mivato.controller.device.view.activity.QRCodeScanActivity;
import com.mivato.controller.device.view.activity.SetWifiActivity;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.market.view.widget.ProgressDrawable;
import com.mivato.controller.util.WifiHelper;

public class APConnectFragment extends JCFragment<APConnectPresenter> implements IAPConnectContract.IView {

    private ImageView mIvConnecting;
    private ProgressDrawable mProgressDrawable;
    private DeviceConnectBean mConnectBean;
    /**
     * Set by the timer's onFinish or after navigation; while false, SSID mismatches trigger
     * reconnects and request failures are ignored.
     */
    private boolean isFinish;
    private boolean isNavigated;
    private CountDownHelper mCountDownHelper;
    /**
     * Set by the Wi-Fi listener when the joined SSID equals the AP SSID and never cleared here, so
     * every later tick sends a request.
     */
    private boolean isAp;
    /**
     * Argument key shared by start, which stores the bean, and initData, which reads it back.
     */
    public static final String QR_CODE_RESULT = "CodeResult";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ap_connect;
    }

    @Override
    public void initJCView() {
        mIvConnecting = findViewByID(R.id.iv_device_connecting);
        //由主动画器执行的所有动画的平均速度,始终为恒定速度
        mIvConnecting.animate().setInterpolator(new LinearInterpolator());

        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(0xFF4B7EFF);
        mIvConnecting.setImageDrawable(mProgressDrawable);
        // The drawable keeps animating until onDestroy stops it.
        mProgressDrawable.start();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Arguments are not null-checked, so the fragment must be opened through start, which
        // always supplies this bundle.
        mConnectBean = bundle.getParcelable(QR_CODE_RESULT);

        //连接至机器的AP热点，并监听连接状态
        connectAP();
    }

    private void connectAP() {
        //获取当前连接的wifi名字并移除双引号
        String ssid = WifiHelper.SINGLETON.getCurrentSSID().replace("\"", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && WifiHelper.SINGLETON.isNetworkAvailable()) {
            App app = ((App) App.getInstance());
            //记录配网前连接的wifi
            app.getSharedPreferencesHelper().putString("last_ssid", ssid);
        }
        String apSsId = mConnectBean.getAPSsId();
        String apPassWd = mConnectBean.getAPPassWd();
        // The cipher type is always WPA, whatever the bean holds.
        WifiHelper.SINGLETON.connect(apSsId, apPassWd, WifiHelper.WifiCipherType.WPA);
        WifiHelper.SINGLETON.registerWifiStateListener(getContext(), new WifiHelper.IOnWifiStateListener() {
            @Override
            public void onCompleted(String ssid) {
                ShowLogUtil.info(TAG + " ssid--->" + ssid.replace("\"", ""));
                ShowLogUtil.info(TAG + " finalSsid--->" + apSsId);
                ShowLogUtil.info(TAG + " ssid.equals(finalSsid)--->" + ssid.replace("\"", "").equals(apSsId));
                // Quotes are stripped before comparing, so a reported "\"AP-1\"" matches an apSsId
                // of AP-1.
                if (ssid.replace("\"", "").equals(apSsId)) {
                    //手机连接到机器的ap热点
                    isAp = true;
                } else {
                    //计时未结束时，手机如果未连接到机器的ap热点，再次连接
                    if (!isFinish) {
                        WifiHelper.SINGLETON.connect(apSsId, apPassWd, WifiHelper.WifiCipherType.WPA);
                    }
                }
            }
        });
        // The timer starts right after the connect request, so the 30 s window includes the time
        // needed to join the AP.
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Unregistering the listener and stopping the timer keep reconnects and presenter requests
        // from running after the fragment is gone.
        super.onDestroy();
        //解除广播注册
        WifiHelper.SINGLETON.unregisterWifiStateListener(getContext());
        //取消Loading页面动画
        mProgressDrawable.stop();
        stopTimer();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void getMachineInfoByAPSuccess(String machineCode, String machineName, String machineIcon) {
        ShowLogUtil.info("isFinish--->" + isFinish);
        //已跳转后忽略该回调
        if (!isNavigated) {
            mConnectBean.setMachineCode(machineCode);
            mConnectBean.setMachineName(machineName);
            mConnectBean.setMachineIcon(machineIcon);
            // The bean now carries the AP credentials plus the machine code, name and icon to the
            // next screen.
            SetWifiActivity.start(getContext(), mConnectBean);
            finish();
            // isNavigated blocks later responses, because every 2 s tick can send a request while
            // isAp holds. Without it, SetWifiActivity could open more than once.
            isNavigated = true;
            isFinish = true;
        }
    }

    @Override
    public void getMachineInfoByAPFailure(String message) {
        ShowLogUtil.info("message--->" + message);
        // Failures from periodic ticks are dropped while the timer runs, so the dialog only
        // follows the final onFinish request or a response that arrives after it.
        if (isFinish) {
            showQRCodeError();
        }
    }

    /**
     * AP配网失败对话框
     */
    private void showQRCodeError() {
        // Both buttons leave this screen: positive restarts QR scanning, negative opens
        // WifiConnectFragment.
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.ap_connect_error))
                .setBtnPositiveText(getString(R.string.ap_connect_dialog_decodefailed_positive))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QRCodeScanActivity.start(getContext());
                        finish();
                    }
                })
                .setBtnNegativeText(getString(R.string.ap_connect_dialog_decodefailed_negative))
                .setBtnNegativeTextColor(0xFF4B7EFF)
                .setBtnNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WifiConnectFragment.start(getContext());
                        finish();
                    }
                });
        MessageDialog bluetoothSearchTimeoutDialog = new MessageDialog();
        bluetoothSearchTimeoutDialog.setBuilder(builder);
        bluetoothSearchTimeoutDialog.show(getChildFragmentManager());
    }

    //30秒内，每隔2秒执行一次
    private void startTimer() {
        // 30 000 ms total with a tick every 2 000 ms.
        mCountDownHelper = new CountDownHelper(30000L, 2000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShowLogUtil.info("millisUntilFinished--->" + millisUntilFinished);
                if (isAp) {
                    //连接到机器的ap网络后，获取连接到的wifi的ip并请求机器信息
                    String ip = WifiHelper.SINGLETON.getWifiIp();
                    ShowLogUtil.info("ip=" + ip);
                    if (!ip.startsWith("0")) {
                        getPresenter().getMachineInfoByAP(ip);
                    }
                }
            }

            @Override
            public void onFinish() {
                // isFinish is set before the last request so a failure reply is shown as the error
                // dialog.
                isFinish = true;
                String ip = WifiHelper.SINGLETON.getWifiIp();
                //当间隔到了时间后，走失败，或者成功
                getPresenter().getMachineInfoByAP(ip);
            }
        }.start();
    }

    private void stopTimer() {
        // The null check lets this run when no timer exists, and clearing the field makes repeated
        // calls harmless.
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            mCountDownHelper = null;
        }
    }

    /**
     * Opens ContainerActivity hosting this fragment, with the bean stored under QR_CODE_RESULT.
     */
    public static void start(Context context, DeviceConnectBean bundle) {
        Bundle extras = new Bundle();
        extras.putParcelable(QR_CODE_RESULT, bundle);
        context.startActivity(ContainerActivity.getJumpIntent(context, APConnectFragment.class, extras));
    }
}
