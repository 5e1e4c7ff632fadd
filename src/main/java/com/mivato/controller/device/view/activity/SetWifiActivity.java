/*
 * Collects the Wi-Fi name and password that a device will be given, then asks the presenter to
 * connect to the device's access point using the phone's current Wi-Fi IP. On start it either
 * fetches device info by that IP or shows the icon already in the passed DeviceConnectBean, and it
 * pre-fills both fields from saved preferences. The SSID can be picked in WifiListActivity, whose
 * result refills both fields. The shared mConnectBean gathers SSID, password and device details
 * and goes to ConnectStateFragment on success or back to AddDeviceActivity on failure.
 */
package com.mivato.controller.device.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.bean.SsidBean;
import com.mivato.controller.device.contract.ISetWifiContract;
import com.mivato.controller.device.presenter.SetWifiPresenter;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.device.view.fragment.ConnectStateFragment;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.util.PermisssionUtil;
import com.mivato.controller.util.WifiHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 设置Wi-Fi页面
 */
public class SetWifiActivity extends JCActivity<SetWifiPresenter> implements ISetWifiContract.IView {
    /**
     * Request code for WifiListActivity; the result callback acts only when the returned request
     * code equals this value and does not look at the result code.
     */
    private static final int SET_WIFI_REQUEST = 1;

    private TitleBar mTitleBar;
    /**
     * Intent extra key for a boolean; when true, initData asks the presenter for device info by IP
     * instead of using the icon already in the bean.
     */
    public static final String DIRECT_FROM_SELECTPAGE = "direct_from_selectpage";
    /**
     * Extra key shared with WifiListActivity in both directions: it carries the typed SSID to the
     * list and the chosen SSID back.
     */
    public static final String REALSSID = "realssid";
    private TextView mTvSelectWifi,mTvConnect;
    /**
     * Read from the launching intent in initData, then filled with SSID, password and device
     * details and handed to whichever screen opens next.
     */
    private DeviceConnectBean mConnectBean;
    private DeleteEditText mEdRealSsid;
    private ImageView mIvdevice;
    private ImageView mIvHidePass;
    private DeleteEditText mEdRealPass;
    /**
     * Saved SSID/password pairs parsed from the "ssid" preference; the last element is used as the
     * default pair, and the field stays null when that preference is empty.
     */
    private List<SsidBean> mSsidBeans;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_wifi;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mIvdevice = findViewByID(R.id.iv_device);
        mEdRealSsid = findViewByID(R.id.et_set_wifi_ssid);
        mEdRealPass = findViewByID(R.id.et_set_wifi_password);
        mTvSelectWifi = findViewByID(R.id.tv_switch_wifi);
        mIvHidePass = findViewByID(R.id.iv_hide_icon);
        mTvConnect = findViewByID(R.id.btn_connect);
        //设置EditText文本为隐藏
        mEdRealPass.getEtContent().setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 关闭AutoFill
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEdRealSsid.getEtContent().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            mEdRealPass.getEtContent().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    @Override
    public void setListener() {
        // Tapping anywhere on the root layout hides the soft keyboard.
        findViewByID(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
        });
        // Keeps the connect button in step with the SSID text, including text that the code sets.
        mEdRealSsid.getEtContent().addTextChangedListener(textWatcher);
        //退出配网
        mTitleBar.setLeftImageOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Leaving needs confirmation; only the positive button has a listener, and it
                // opens MainActivity.
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setTitle(getString(R.string.set_wifi_dialog_stop_title))
                        .setMessage(getString(R.string.set_wifi_dialog_stop_message))
                        .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳回主页
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                normalDialog.show(getSupportFragmentManager());
            }
        });
        //跳转选择Wi-Fi列表界面
        mTvSelectWifi.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Intent intent = new Intent(getContext(), WifiListActivity.class);
                // The trimmed SSID currently typed is passed on to the list screen.
                intent.putExtra(REALSSID, mEdRealSsid.getText().toString().trim());
                ActivityResultUtil.startActivityForResult(getActivity(), intent, SET_WIFI_REQUEST, new OnActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == SET_WIFI_REQUEST) {
                            // A null result, for example when the list closes without a pick,
                            // leaves both fields untouched.
                            if (data == null) {
                                return;
                            }
                            //selected ssid
                            String realSsid = data.getStringExtra(REALSSID);
                            mEdRealSsid.setText(realSsid);
                            //自动补齐Wi-Fi密码
                            autoCompleteWifiPassword();

                            // Runs after autoCompleteWifiPassword, so a matching saved pair
                            // overrides the map's password; if several pairs match, the last one
                            // in the list wins.
                            if (mSsidBeans != null && mSsidBeans.size() > 0) {
                                for (SsidBean ssidBean : mSsidBeans) {
                                    if (realSsid.equals(ssidBean.getSsid())) {
                                        mEdRealPass.setText(ssidBean.getPassword());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        //隐藏或显示Wi-Fi密码
        mIvHidePass.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The current transformation decides the direction: a password mask becomes plain
                // text with the close icon, and anything else goes back to the mask with the open
                // icon.
                if (mEdRealPass.getEtContent().getTransformationMethod() instanceof PasswordTransformationMethod) {
                    //密码当前隐藏, 切换为明文显示
                    mEdRealPass.getEtContent().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvHidePass.setImageResource(R.drawable.connect_wifi_close_icon);
                } else {
                    //密码当前明文, 切换为隐藏
                    mEdRealPass.getEtContent().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvHidePass.setImageResource(R.drawable.connect_wifi_open_icon);
                }
                //光标放至末尾
                mEdRealPass.setSelection(mEdRealPass.getText().length());
            }
        });
        //连接Wi-Fi
        mTvConnect.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Both fields are trimmed before they go into the bean, so leading or trailing
                // spaces are not sent.
                String realPass = mEdRealPass.getText().toString().trim();
                mConnectBean.setRealSsId(mEdRealSsid.getText().toString().trim());
                mConnectBean.setRealPassWd(realPass);
                //判断有wifi密码没有,提示Wi-Fi密码是否正确
                if (TextUtils.isEmpty(realPass)) {
                    // An empty password is allowed but must first be confirmed; Continue runs the
                    // same connect call as the path below, and no listener is set for Back here.
                    MessageDialog.Builder builder = new MessageDialog.Builder()
                            .setMessage(getString(R.string.set_wifi_dialog_password_message))
                            .setBtnPositiveText(getString(R.string.common_continue_text))
                            .setBtnPositiveOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String ip = WifiHelper.SINGLETON.getWifiIp();
                                    getPresenter().connectDeviceAP(ip);
                                }
                            }).setBtnNegativeText(getString(R.string.common_back));
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setBuilder(builder);
                    messageDialog.show(getSupportFragmentManager());
                    return;
                }
                // Uses the IP of the phone's current Wi-Fi link; the result comes back through
                // connectDeviceAPSuccess or connectDeviceAPFailure.
                String ip = WifiHelper.SINGLETON.getWifiIp();
                getPresenter().connectDeviceAP(ip);
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftImageResource(R.drawable.connect_back_icon);
        Intent intent = getIntent();
        // This key has to match the one written by both start methods.
        mConnectBean = intent.getParcelableExtra("DeviceConnectBean");
        boolean directFromSelectPage = intent.getBooleanExtra(DIRECT_FROM_SELECTPAGE, false);
        if (directFromSelectPage) {
            //通过ip获得机器信息
            String ip = WifiHelper.SINGLETON.getWifiIp();
            getPresenter().getMachineInfoByAP(ip);
        } else {
            // Without the flag, the icon comes from the passed bean; the placeholder image also
            // serves as the error image.
            if (mConnectBean != null && !TextUtils.isEmpty(mConnectBean.getMachineIcon())) {
                Glide.with(getContext()).load(mConnectBean.getMachineIcon()).apply(new RequestOptions().placeholder(R.drawable.device_wifi_connect_product).error(R.drawable.device_wifi_connect_product)).into(mIvdevice);
            }
        }
        // Prefill order: the newest saved pair from "ssid" if there is one, otherwise only the
        // "last_ssid" name; autoCompleteWifiPassword then replaces the password with the stored
        // map's entry for that SSID.
        String ssidJson = ((App) App.getInstance()).getSharedPreferencesHelper().getString("ssid");
        if (!TextUtils.isEmpty(ssidJson)) {
            mSsidBeans = new Gson().fromJson(ssidJson, new TypeToken<LinkedList<SsidBean>>() {
            }.getType());
            mEdRealSsid.setText(mSsidBeans.get(mSsidBeans.size() - 1).getSsid());
            mEdRealPass.setText(mSsidBeans.get(mSsidBeans.size() - 1).getPassword());
        } else {
            String ssid = ((App) App.getInstance()).getSharedPreferencesHelper().getString("last_ssid");
            mEdRealSsid.setText(ssid);
        }
        autoCompleteWifiPassword();
    }

    /**
     * 自动补齐Wi-Fi密码
     */
    private void autoCompleteWifiPassword() {
        // Looks up the untrimmed SSID field text in a JSON map of SSID to password. With the
        // default empty string Gson returns null and the password field is cleared; for example, a
        // map {"Home":"abc"} with the SSID "Home" fills in "abc".
        String wifiMapJSON = ((App) App.getInstance()).getSharedPreferencesHelper().getString("deviceConnectSuccessWifiMapJson", "");
        Map<String, String> deviceConnectSuccessWifiConfigMap = new Gson().fromJson(wifiMapJSON, new TypeToken<Map<String, String>>() {
        }.getType());
        if (deviceConnectSuccessWifiConfigMap == null) {
            mEdRealPass.setText("");
        } else {
            String wifiConfig = deviceConnectSuccessWifiConfigMap.get(mEdRealSsid.getText().toString());
            mEdRealPass.setText(wifiConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This is checked again on every focus change, so coming back from system settings updates
        // it. The Wi-Fi picker link shows only when location services are on and fine location
        // permission is granted, which Android requires for Wi-Fi scan results.
        if (PermisssionUtil.isLocationEnabled(getContext())
                && PermisssionUtil.isEnabledPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            mTvSelectWifi.setVisibility(View.VISIBLE);
        } else {
            mTvSelectWifi.setVisibility(View.GONE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the SSID field instead of s; empty text disables the button and gives it the
            // negative background.
            if (!TextUtils.isEmpty(mEdRealSsid.getText())) {
                mTvConnect.setEnabled(true);
                mTvConnect.setBackgroundResource(R.drawable.btn_positive_bg);
            } else {
                mTvConnect.setEnabled(false);
                mTvConnect.setBackgroundResource(R.drawable.btn_negative_bg);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 机器信息请求结果
     */
    @Override
    public void getMachineInfoByAPSuccess(String code, String model, String icon) {
        // The result of getMachineInfoByAP: the bean takes the code, the model as its name, and
        // the icon even when the icon is empty, but only a non-empty icon is loaded into the view.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(getContext()).load(icon).apply(new RequestOptions().placeholder(R.drawable.device_wifi_connect_product).error(R.drawable.device_wifi_connect_product)).into(mIvdevice);
        }
        mConnectBean.setMachineCode(code);
        mConnectBean.setMachineName(model);
        mConnectBean.setMachineIcon(icon);
    }

    @Override
    public void getMachineInfoByAPFailure(String message) {
        // Tells the user that fetching device info failed and opens AddDeviceActivity with the
        // bean as it stands.
        toastShort(App.getInstance().getResources().getString(R.string.ap_connect_connect_error));
        AddDeviceActivity.start(getContext(), mConnectBean);
    }

    /**
     * 连接设备AP结果回调
     */
    @Override
    public void connectDeviceAPSuccess() {
        // Connect type 0 is set before the bean goes to ConnectStateFragment.start, and finish
        // removes this screen from the back stack.
        mConnectBean.setConnectType(0);
        ConnectStateFragment.start(getContext(), mConnectBean);
        finish();
    }

    @Override
    public void connectDeviceAPFailure(String message) {
        // Shows the presenter's message, closes this screen and reopens AddDeviceActivity with the
        // bean, which already holds the entered SSID and password.
        toastShort(message);
        finish();
        AddDeviceActivity.start(getContext(), mConnectBean);
    }

    /**
     * Without the flag, initData reads false and uses the bean's own icon.
     */
    public static void start(Context context, DeviceConnectBean connectBean) {
        Intent intent = new Intent(context, SetWifiActivity.class);
        intent.putExtra("DeviceConnectBean", connectBean);
        context.startActivity(intent);
    }

    /**
     * Passing true makes initData fetch device info through the access point.
     */
    public static void start(Context context, DeviceConnectBean connectBean, boolean directFromSelectPage) {
        Intent intent = new Intent(context, SetWifiActivity.class);
        intent.putExtra("DeviceConnectBean", connectBean);
        intent.putExtra(DIRECT_FROM_SELECTPAGE, directFromSelectPage);
        context.startActivity(intent);
    }
}
