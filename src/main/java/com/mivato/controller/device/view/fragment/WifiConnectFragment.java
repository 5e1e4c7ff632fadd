/*
 * Lets the user join a network in the system Wi-Fi picker, then looks up a machine by the phone's
 * Wi-Fi IP and moves on to SetWifiActivity. On open it saves the current SSID and asks for fine
 * location permission. It then walks the user through three checks, app permission, system
 * location and Wi-Fi being on, each with a dialog that can open the matching system settings
 * screen. A tap on the jump text opens the picker; on return the IP is passed to the presenter,
 * whose success callback fills mConnectBean and opens the next screen. Each settings screen opened
 * from a dialog re-checks, on return, the state it was meant to change.
 */
package com.mivato.controller.device.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.contract.IWifiConnectContract;
import com.mivato.controller.device.presenter.WifiConnectPresenter;
import com.mivato.controller.device.view.activity.SetWifiActivity;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.util.PermisssionUtil;
import com.mivato.controller.util.WifiHelper;

import java.util.List;

public class WifiConnectFragment extends JCFragment<WifiConnectPresenter>
        implements IWifiConnectContract.IView {


    /**
     * Request code shared by all four startActivityForResult calls here; each call supplies its
     * own callback.
     */
    private static final int CONNECT_WIFI = 1;
    public static final int RESULT_CODE = 1;
    private TextView mTvJumpSetWifi;
    /**
     * Created in initData and filled only on lookup success, so initData must have run before
     * getMachineInfoByAPSuccess.
     */
    private DeviceConnectBean mConnectBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_connect;
    }

    @Override
    public void initJCView() {
        mTvJumpSetWifi = findViewByID(R.id.tv_jump_to_wifi_setting);
    }

    @Override
    public void setListener() {
        mTvJumpSetWifi.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {

                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);

                // The result code is not examined: whatever the user does in the picker, the
                // current IP is read and the lookup runs.
                ActivityResultUtil.startActivityForResult(getActivity(), intent, CONNECT_WIFI, new OnActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        String ip = WifiHelper.SINGLETON.getWifiIp();
                        if (ip.startsWith("0")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String ip = WifiHelper.SINGLETON.getWifiIp();
                                    getPresenter().getMachineInfoByAP(ip);
                                }
                            }, 3000);
                        } else {
                            getPresenter().getMachineInfoByAP(ip);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // A new bean on each initData, so machine fields never carry over from an earlier visit.
        mConnectBean = new DeviceConnectBean();
        String currentSSID = WifiHelper.SINGLETON.getCurrentSSID();
        // Double quotes are removed before saving, so a value read as "Lab" in quotes is stored as
        // Lab.
        currentSSID = currentSSID.replace("\"", "");
        // Saved under "last_ssid" only on API 23 and above, and only when WifiHelper reports the
        // network available; otherwise the stored value is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && WifiHelper.SINGLETON.isNetworkAvailable()) {
            ((App)App.getInstance()).getSharedPreferencesHelper().putString("last_ssid", currentSSID);
        }
        PermissionUtil.requestPermission(getChildFragmentManager(), new IOnRequestPermissionResultCallBack() {
                    @Override
                    public void onSuccess() {
                        // On grant, the Wi-Fi check runs only if system location is already on.
                        // When location is off, the location dialog appears instead, and its
                        // negative button leads on to the Wi-Fi check.
                        if (showSystemLocationPermissionDialog()) {
                            showWifiPermissionDialog();
                        }

                    }

                    @Override
                    public void onFailure(List<String> deniedPermissions) {
                        // A denied permission leads to the dialog that opens this app's page in
                        // system settings.
                        showLocationPermissionDialog();
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    @Override
    public void getMachineInfoByAPSuccess(String machineCode, String machineName, String machineIcon) {
        // The three values are copied into mConnectBean, which is handed to SetWifiActivity before
        // this screen is finished.
        mConnectBean.setMachineCode(machineCode);
        mConnectBean.setMachineName(machineName);
        mConnectBean.setMachineIcon(machineIcon);
        SetWifiActivity.start(getContext(), mConnectBean);
        finish();
    }

    @Override
    public void getMachineInfoByAPFailure(String msg) {
        // The message from the presenter is ignored. A fixed hint from resources is toasted
        // instead, and the screen stays open for another try.
        toastShort(getString(R.string.matchnet_common_make_sure));
    }

    /**
     * 显示提醒用户打开app的定位权限
     */
    private void showLocationPermissionDialog() {
        PermissionDialog.Builder builder = new PermissionDialog.Builder()
                .setMessage(getString(R.string.common_permission_denied_access_fine_location))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                       // The target page is addressed by a "package" URI
                                                       // built from the app's own package name.
                                                       intent.setData(Uri.fromParts("package", App.getInstance().getPackageName(), null));
                                                       ActivityResultUtil.startActivityForResult(getActivity(), intent, CONNECT_WIFI, new OnActivityResultCallBack() {
                                                           @Override
                                                           public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                               // On return the permission is checked again; if
                                                               // granted, the system-location step follows. Its
                                                               // boolean result isn't used here, so this path ends
                                                               // after the location check.
                                                               if (PermisssionUtil.isEnabledPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                                                   showSystemLocationPermissionDialog();
                                                               } else {
                                                                   toastShort(getString(R.string.dialog_system_permission_location_tip));
                                                               }
                                                           }
                                                       });
                                                   }
                                               }
                );
        PermissionDialog dialog = new PermissionDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * 显示需要打开系统定位权限的弹窗
     *
     * @return 是否已经打开位置信息
     */
    private boolean showSystemLocationPermissionDialog() {
        // Returns true at once when location services are on. Otherwise it shows a dialog and
        // returns false, leaving the next step to the dialog's buttons.
        if (!PermisssionUtil.isLocationEnabled(getContext())) {
            MessageDialog.Builder builder = new MessageDialog.Builder()
                    .setMessage(getString(R.string.dialog_permission_location))
                    .setBtnPositiveText(getString(R.string.common_set_text))
                    .setCancelable(false)
                    .setBtnPositiveOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            ActivityResultUtil.startActivityForResult(getActivity(), intent, CONNECT_WIFI, new OnActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // If location is still off on return, only a reminder toast
                                    // appears; the Wi-Fi check does not follow from this button.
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
                            // Declining still moves on to the Wi-Fi check after the reminder
                            // toast.
                            toastShort(getString(R.string.dialog_system_permission_location_tip));
                            showWifiPermissionDialog();
                        }
                    });
            MessageDialog dialog = new MessageDialog();
            dialog.setBuilder(builder);
            dialog.show(getChildFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * 显示需要提醒用户打开wlan权限的弹窗
     */
    private void showWifiPermissionDialog() {
        // Nothing is shown when Wi-Fi is already on. This dialog sets only a positive button.
        if (!WifiHelper.SINGLETON.isWifiOpen()) {
            MessageDialog.Builder builder = new MessageDialog.Builder()
                    .setMessage(App.getInstance().getResources().getString(R.string.dialog_permission_wlan))
                    .setBtnPositiveText(App.getInstance().getResources().getString(R.string.common_set_text))
                    .setBtnPositiveOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the same Wi-Fi picker as the jump text, but this callback only
                            // re-checks that Wi-Fi is on and never starts the machine lookup.
                            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);

                            ActivityResultUtil.startActivityForResult(getActivity(), intent, CONNECT_WIFI, new OnActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (!WifiHelper.SINGLETON.isWifiOpen()) {
                                        toastShort(getString(R.string.dialog_system_permission_wifi_tip));
                                    }
                                }
                            });
                        }
                    });
            MessageDialog dialog = new MessageDialog();
            dialog.setBuilder(builder);
            dialog.show(getChildFragmentManager());
        }
    }

    public static void start(Context context) {
        // No arguments are passed; the screen takes its state from WifiHelper and the presenter.
        context.startActivity(ContainerActivity.getJumpIntent(context, WifiConnectFragment.class));
    }
}
