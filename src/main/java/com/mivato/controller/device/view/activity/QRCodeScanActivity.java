/*
 * Scans a QR code with the camera and uses the decoded JSON to open a device connection page.
 * Setup configures the capture helper for single, QR-only scans and then starts a check chain:
 * checkPermission requests any missing camera or fine-location grant, and checkSettingSwitch then
 * requires Wi-Fi and then location to be switched on. Every settings page opened from a dialog
 * re-enters checkPermission on return, so the chain runs again from the start. The decoded text
 * goes through onResultCallback, which either leaves for a connection page or shows an error
 * dialog. The activity lifecycle and touch callbacks are forwarded to the capture helper.
 */
package com.mivato.controller.device.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.contract.IQRCodeScanContract;
import com.mivato.controller.device.presenter.QRCodeScanPresenter;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.device.view.fragment.APConnectFragment;
import com.mivato.controller.device.view.fragment.ConnectStateFragment;
import com.mivato.controller.device.view.fragment.WifiConnectFragment;
import com.mivato.controller.util.WifiHelper;
import com.mivato.qrcode.CaptureHelper;
import com.mivato.qrcode.DecodeFormatManager;
import com.mivato.qrcode.OnCaptureCallback;
import com.mivato.qrcode.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:     二维码扫描页面
 */
public final class QRCodeScanActivity extends JCActivity<QRCodeScanPresenter> implements IQRCodeScanContract.IView
        , OnCaptureCallback {
    /**
     * Request code for the app-details settings round trip; its callback acts only when this code
     * comes back.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * Used as the request code for the Wi-Fi and location settings pages, whose callbacks do not
     * check it.
     */
    public static final int RESULT_CODE = 200;

    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    /**
     * Created in initJCView; the lifecycle overrides null-check it before forwarding.
     */
    private CaptureHelper mCaptureHelper;

    /**
     * Starts the scanner with no extras; everything it needs comes from the scanned code.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, QRCodeScanActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initJCView() {
        mSurfaceView = findViewById(R.id.surface_view);
        mViewfinderView = findViewById(R.id.viewfinder_view);
        // The helper draws the preview on the surface view and the scan frame on the viewfinder
        // view.
        mCaptureHelper = new CaptureHelper(getActivity(), mSurfaceView, mViewfinderView, null);
        mCaptureHelper.decodeFormats(DecodeFormatManager.QR_CODE_FORMATS);// 只识别二维码
        mCaptureHelper.playBeep(true);
        // With automatic restart and continuous scanning both off, decoding is not resumed by the
        // helper after a result, so the error dialog's retry button calls restartPreviewAndDecode
        // itself.
        mCaptureHelper.autoRestartPreviewAndDecode(false);
        mCaptureHelper.continuousScan(false);

        // The callback is attached before onCreate, so a decode cannot finish before this activity
        // is registered to receive it.
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();

        // Runs once the helper exists, so the camera preview and the permission and switch dialogs
        // start from the same setup pass.
        checkPermission();
    }

    @Override
    public void setListener() {

    }

    @Override
    public int initStatusBarColor() {
        // 0 as an ARGB colour is fully transparent, which suits the immersive layout below.
        return 0;
    }

    @Override
    public boolean initStatusBarDark() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCaptureHelper != null) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureHelper != null) {
            mCaptureHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }

        // Removes this context's Wi-Fi state listener from the shared WifiHelper singleton, so the
        // singleton holds no reference to a destroyed activity.
        WifiHelper.SINGLETON.unregisterWifiStateListener(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first; the value returned is still the default handling's
        // result.
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String result) {
        // Logs the raw text before parsing, so a failed parse can be checked against the actual
        // payload.
        ShowLogUtil.info("qrcode result--->" + result);
        //解析result
        try {
            // The payload must be JSON matching DeviceConnectBean; connectType chooses the next
            // page.
            DeviceConnectBean deviceConnectBean = new Gson().fromJson(result, DeviceConnectBean.class);
            if (deviceConnectBean != null) {
                // Only connect type 1 opens the connect-state page and only type 0 opens the AP
                // connect page; either one finishes this page. Any other type, or a null bean from
                // empty input, shows the error dialog.
                if (deviceConnectBean.getConnectType() == 1) {
                    ConnectStateFragment.start(getContext(), deviceConnectBean);
                    finish();
                } else if (deviceConnectBean.getConnectType() == 0) {
                    APConnectFragment.start(getContext(), deviceConnectBean);
                    finish();
                } else {
                    showQRCodeError();
                }
            } else {
                showQRCodeError();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            //解析失败
            showQRCodeError();
        }

        // Returns true on every path, whether the code opened a page or produced the error dialog.
        return true;
    }

    /**
     * Requests only what is missing. For example, if the camera is granted but fine location is
     * not, the request carries just ACCESS_FINE_LOCATION. With nothing missing it skips the
     * request and goes straight to the switch checks.
     */
    private void checkPermission() {
        List<String> permissions = new ArrayList<>();
        if (!PermissionUtil.checkPermission(getContext(), Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() == 0) {
            checkSettingSwitch();
        } else {
            // A grant continues to the switch checks, and any denial shows the dialog that
            // explains the denial.
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    checkSettingSwitch();
                }

                @Override
                public void onFailure(List<String> deniedPermissions) {
                    showPermissionDeniedDialog(deniedPermissions);
                }

            }, permissions.toArray(new String[0]));
        }
    }

    /**
     * Wi-Fi is checked first and location only when Wi-Fi is on, so at most one switch dialog is
     * shown at a time. When both are on nothing is shown and scanning simply proceeds.
     */
    private void checkSettingSwitch() {
        if (!WifiHelper.SINGLETON.isWifiOpen()) {
            showOpenWifiDialog();
            return;
        }
        if (!isLocationOpen()) {
            showOpenLocationDialog();
        }
    }

    /**
     * Builds one explanatory line per denied permission, each ending in a newline. If camera and
     * location are both denied, the message has two lines. READ_EXTERNAL_STORAGE shares the
     * location text. Any other permission adds nothing.
     */
    private void showPermissionDeniedDialog(List<String> permissions) {
        StringBuilder msg = new StringBuilder();
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                msg.append(getString(R.string.common_permission_denied_camera)).append("\n");
            }

            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)
                    || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                msg.append(getString(R.string.common_permission_denied_access_fine_location)).append("\n");
            }
        }

        PermissionDialog.Builder builder = new PermissionDialog.Builder()
                .setMessage(msg.toString())
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the details page at this app, where the user can
                        // grant the denied permissions by hand.
                        Uri uri = Uri.fromParts("package", App.getInstance().getPackageName(), null);
                        intent.setData(uri);
                        ActivityResultUtil.startActivityForResult(getActivity(), intent, REQUEST_CODE, new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // Permissions are checked again whatever result the settings
                                // page returns.
                                if (requestCode == REQUEST_CODE) {
                                    checkPermission();
                                }
                            }
                        });
                    }
                });
        PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.setBuilder(builder);
        permissionDialog.show(getSupportFragmentManager());
    }

    /**
     * Reports whether location services are on, with a separate method for each platform level.
     */
    private boolean isLocationOpen() {
        boolean locationMode = true;
        String locationProviders;

        // From KitKat onward a single LOCATION_MODE value is read. Any mode other than
        // LOCATION_MODE_OFF counts as on, and a missing setting counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat, location is on when the allowed-providers list is non-empty. A null
            // or empty string means off.
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            locationMode = !TextUtils.isEmpty(locationProviders);
        }

        // The initial true is always overwritten on the paths that reach here, because the
        // exception path returns early.
        return locationMode;
    }

    /**
     * 显示开启wifi弹窗
     */
    private void showOpenWifiDialog() {
        // The positive button opens the Wi-Fi network picker. The negative button shows a toast
        // and closes the scanner, because scanning cannot go on without Wi-Fi.
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(App.getInstance().getResources().getString(R.string.dialog_permission_wlan))
                .setBtnPositiveText(App.getInstance().getResources().getString(R.string.common_set_text))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system Wi-Fi picker so the user can switch Wi-Fi on and choose
                        // a network.
                        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        ActivityResultUtil.startActivityForResult(getActivity(), intent, RESULT_CODE, new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // The result code is ignored. Whatever way the Wi-Fi settings page
                                // closes, the permission and switch checks are repeated.
                                checkPermission();
                            }
                        });
                    }
                }).setBtnNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining finishes the activity, which ends the check loop.
                        toastShort(getString(R.string.dialog_system_permission_wifi_tip));
                        finish();
                    }
                });

        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getSupportFragmentManager());
    }

    /**
     * 显示开启位置信息弹窗
     */
    private void showOpenLocationDialog() {
        // Same structure as the Wi-Fi dialog, but the positive button leads to the system location
        // settings.
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.dialog_permission_location))
                .setBtnPositiveText(getString(R.string.common_set_text))
                // 去设置打开定位服务
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system page where location services are switched on.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ActivityResultUtil.startActivityForResult(getActivity(), intent, RESULT_CODE, new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // As with Wi-Fi, this reruns the checks however the location
                                // settings page was left, so the checks repeat until both switches
                                // are on or the user declines.
                                checkPermission();
                            }
                        });
                    }
                })
                .setBtnNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining location also closes the scanner after a toast.
                        toastShort(getString(R.string.dialog_system_permission_location_tip));
                        finish();
                    }
                });

        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getSupportFragmentManager());
    }

    /**
     * Offers either a rescan or manual Wi-Fi setup after an unusable code. The dialog is not
     * cancelable, so the user must pick one of the two buttons.
     */
    private void showQRCodeError() {
        NormalDialog.Builder builder  = new NormalDialog.Builder()
                .setTitle(getString(R.string.qrcode_scan_dialog_decodefailed_title))
                .setMessage(getString(R.string.qrcode_scan_dialog_decodefailed_message))
                .setBtnPositiveText(getString(R.string.qrcode_scan_dialog_decodefailed_positive))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCaptureHelper != null) {
                            // Resumes the preview and decoding that stopped after the single scan
                            // result.
                            mCaptureHelper.restartPreviewAndDecode();
                        }
                    }
                })
                .setBtnNegativeText(getString(R.string.qrcode_scan_dialog_decodefailed_negative))
                .setBtnNegativeTextColor(Color.parseColor("#FF4B7EFF"))
                .setBtnNegativeOnClickListener(new View.OnClickListener() {
                    // Opens the Wi-Fi connection page without finishing this activity, so the
                    // scanner stays in the back stack.
                    @Override
                    public void onClick(View v) {
                        //直接进入WiFi连接页面
                        WifiConnectFragment.start(getContext());
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        // Blocks dismissal by back press or an outside tap, which would otherwise leave the
        // scanner idle with decoding stopped.
        normalDialog.setCancelable(false);
        normalDialog.show(getSupportFragmentManager());
    }
}
