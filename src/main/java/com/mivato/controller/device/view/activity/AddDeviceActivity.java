/*
 * Entry screen for adding a device, with a QR-code scan option, a Wi-Fi setup option and a
 * direct-connect button that is visible only after the presenter confirms the phone is on a
 * device's access point. On creation it keeps the DeviceConnectBean from the intent, or an empty
 * one, and requests fine-location permission if it has not been granted. It then guides the user
 * through turning on location services and Wi-Fi with dialogs that open system settings. Each
 * onResume hides the direct button, records the current SSID and, when Wi-Fi is on, asks the
 * presenter to check the device access point.
 */
package com.mivato.controller.device.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.contract.IAddDeviceContract;
import com.mivato.controller.device.presenter.AddDevicePresenter;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.device.view.fragment.QRCodePrepareFragment;
import com.mivato.controller.device.view.fragment.WifiConnectFragment;
import com.mivato.controller.util.PermisssionUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.WifiHelper;

import java.util.List;

/**
 *   添加设备
 */
public class AddDeviceActivity extends JCActivity <AddDevicePresenter> implements IAddDeviceContract.IView {


    public static final int RESULT_CODE = 1;
    // 设备连接bean
    public static final String DEVICE_CONNECT = "DeviceConnectBean";

    private LinearLayout mLlScanQRCode;//扫码扫码
    private LinearLayout mLlWifi;//wifi连接
    private TextView mTvDirect;//直连设备
    /**
     * Not null once initData or onNewIntent has run, because a missing extra is replaced by a new
     * empty bean; the direct button passes it to SetWifiActivity.
     */
    private DeviceConnectBean mConnectBean;//设备连接实体类

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    public void initJCView() {
        mLlScanQRCode =  findViewByID(R.id.ll_add_device_scan);
        mLlWifi =  findViewByID(R.id.ll_add_device_wifi);
        mTvDirect =  findViewByID(R.id.tv_add_device_direct);
    }

    @Override
    public void setListener() {

        mLlScanQRCode.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(ContainerActivity.getJumpIntent(getContext(), QRCodePrepareFragment.class));
            }
        });

        mLlWifi.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                WifiConnectFragment.start(getContext());
            }
        });

        mTvDirect.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Guards against a click that arrives before initData has set the bean.
                if (mConnectBean == null){
                    return;
                }
                SetWifiActivity.start(getContext(),mConnectBean,true);
            }
        });
    }

    @Override
    public void initData() {

        // Same fallback as in onNewIntent: a missing extra gives an empty bean instead of null.
        DeviceConnectBean deviceConnectBean = getIntent().getParcelableExtra(DEVICE_CONNECT);
        if (deviceConnectBean == null){
            mConnectBean = new DeviceConnectBean();
        } else {
            mConnectBean = deviceConnectBean;
        }

        // The request is made only when fine location is not yet granted; if it is already
        // granted, none of the location or Wi-Fi dialogs are shown from here.
        if (!PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    // showSystemLocationPermissionDialog returns true only when location services
                    // are already on, and only then is the Wi-Fi check made here; otherwise the
                    // negative button of the location dialog makes that check.
                    if (showSystemLocationPermissionDialog()) {
                        showWifiPermissionDialog();
                    }
                }

                @Override
                public void onFailure(List<String> deniedPermissionList) {
                    // A denial leads to a dialog whose positive button opens this app's page in
                    // system settings.
                    showLocationPermissionDialog();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面回到前台默认先隐藏直连按钮
        if (mTvDirect != null){
            // The button is hidden on every return to the foreground; only a later
            // connectDeviceAPSuccess makes it visible again, so it reflects the network the phone
            // is on after resuming.
            mTvDirect.setVisibility(View.GONE);
        }

        // The surrounding double quotes that Android puts around an SSID are stripped, so "Home"
        // is stored as Home.
        String ssidNew = WifiHelper.SINGLETON.getCurrentSSID().replace("\"", "");
        // 记录上次连接的wifi 账号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && WifiHelper.SINGLETON.isNetworkAvailable()) {

                ((App) App.getInstance()).getSharedPreferencesHelper().putString("last_ssid", ssidNew);
        }
        // wifi 已打开时检查是否连接到设备的ap
        if (WifiHelper.SINGLETON.isWifiOpen() && getPresenter()!=null ){
            // The phone's Wi-Fi IP goes to the presenter, and the outcome arrives through
            // connectDeviceAPSuccess or connectDeviceAPFailure, which set the direct button's
            // visibility.
            String mWifiIp = WifiHelper.SINGLETON.getWifiIp();
                getPresenter().connectDeviceAP(mWifiIp);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the bean when an existing instance receives a new intent; getIntent() still
        // returns the old intent, so the field, not the intent, is what the direct button uses.
        DeviceConnectBean deviceConnectBean = intent.getParcelableExtra(DEVICE_CONNECT);
        if (deviceConnectBean == null){
            mConnectBean = new DeviceConnectBean();
        } else {
            mConnectBean = deviceConnectBean;
        }
    }

    @Override
    public void connectDeviceAPSuccess() {

            mTvDirect.setVisibility(View.VISIBLE);
    }

    @Override
    public void connectDeviceAPFailure(String err) {
        // 说明没有连接到指定设备的wifi上 隐藏直接按钮
        mTvDirect.setVisibility(View.GONE);
    }

    /**
     * 显示不允许获取定位的dialog
     */
    private void showLocationPermissionDialog() {
        PermissionDialog.Builder builder = new PermissionDialog.Builder()
                .setMessage(getString(R.string.common_permission_denied_access_fine_location))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a package URI from the app's package name so the settings screen
                        // opens on this app's details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", App.getInstance().getPackageName(), null);
                        intent.setData(uri);

                        // When the user returns, the permission is checked again. If it is
                        // granted, location services must still be on, so the system-location
                        // dialog is shown; its return value is ignored here, so this path does not
                        // go on to the Wi-Fi check.
                        ActivityResultUtil.startActivityForResult(getActivity(), intent, 1, new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (PermisssionUtil.isEnabledPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION )) {
                                    showSystemLocationPermissionDialog();//还要检查是否开启了定位
                                } else {
                                    toastShort(getString(R.string.dialog_system_permission_location_tip));
                                }
                            }
                        });
                    }
                });
        // The dialog's positive button carries the settings flow set up above.
        PermissionDialog propertyPermissionDialog = new PermissionDialog();
        propertyPermissionDialog.setBuilder(builder);
        propertyPermissionDialog.show(getSupportFragmentManager());
    }


    /**
     * 显示跳转到系统自带定位 dialog
     */
    private boolean showSystemLocationPermissionDialog() {
        // Returns false when location services are off and the dialog has been shown, and true
        // when they are on and nothing is shown.
        if (!PermisssionUtil.isLocationEnabled(getContext())) {
            MessageDialog.Builder builder = new MessageDialog.Builder()
                    .setMessage(getString(R.string.dialog_permission_location))
                    .setBtnPositiveText(getString(R.string.common_set_text))
                    .setBtnPositiveOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // After the location settings screen closes, only a reminder toast
                            // follows if location is still off; the Wi-Fi dialog is not shown from
                            // this path.
                            ActivityResultUtil.startActivityForResult(getActivity(), intent, 1, new OnActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (!PermisssionUtil.isLocationEnabled(getActivity())) {
                                        toastShort(getString(R.string.dialog_system_permission_location_tip));
                                    }


                                }
                            });
                        }
                    })
                    .setBtnNegativeOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining still continues to the Wi-Fi check, so the flow goes on
                            // without location services.
                            ToastUtil.show(getString(R.string.dialog_system_permission_location_tip));
                            showWifiPermissionDialog();
                        }
                    });
            MessageDialog locationDialog = new MessageDialog();
            locationDialog.setBuilder(builder);
            locationDialog.show(getSupportFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * 显示跳转到系统自带wifi dialog
     */
    private void showWifiPermissionDialog() {

        // Nothing is shown when Wi-Fi is already on.
        if (!WifiHelper.SINGLETON.isWifiOpen()) {
            MessageDialog.Builder builder = new MessageDialog.Builder()
                    .setMessage(App.getInstance().getResources().getString(R.string.dialog_permission_wlan))
                    .setBtnPositiveText(App.getInstance().getResources().getString(R.string.common_set_text))
                    .setBtnPositiveOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                            // All three settings launches use request code 1; each registers its
                            // own callback and none of them reads requestCode or resultCode, only
                            // the live Wi-Fi or location state.
                            ActivityResultUtil.startActivityForResult(getActivity(), intent, 1, new OnActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (!WifiHelper.SINGLETON.isWifiOpen()) {
                                        toastShort(getString(R.string.dialog_system_permission_wifi_tip));
                                    }

                                }
                            });
                        }
                    });
            MessageDialog locationDialog = new MessageDialog();
            locationDialog.setBuilder(builder);
            locationDialog.show(getSupportFragmentManager());
        }
    }



    // 启动本页
    public static void start(Context context) {
        // Starts without a bean, so initData falls back to an empty DeviceConnectBean.
        start(context,null);
    }

    public static void start(Context context,DeviceConnectBean deviceConnectBean){
        Intent intent = new Intent(context, AddDeviceActivity.class);
        // A null bean is stored as a null extra, and getParcelableExtra returns null for it in
        // initData and onNewIntent.
        intent.putExtra(AddDeviceActivity.DEVICE_CONNECT,deviceConnectBean);
        context.startActivity(intent);
    }
}
