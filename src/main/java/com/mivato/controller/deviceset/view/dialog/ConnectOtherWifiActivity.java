/*
 * Shows a full-screen password prompt for joining a chosen Wi-Fi network, started for a result
 * through start(). initData reads the DeviceWifiBean from the intent, titles the page with its
 * SSID and pre-fills any password saved for that SSID in shared preferences. Confirm writes the
 * trimmed input into the bean and returns it with RESULT_CODE, while tapping the backdrop or
 * cancel simply finishes. A global-layout listener pads the root by half the keyboard height so
 * the content rises while the keyboard is open.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;

import java.util.Map;

public class ConnectOtherWifiActivity extends JCActivity<AbsPresenter> {
    public static final String DEVICE_WIFI_BEAN = "deviceWifiBean";
    /**
     * Set as the result code on confirm, so callers must compare against this value rather than
     * RESULT_OK.
     */
    public static final int RESULT_CODE = 20001;
    private DeviceWifiListBean.DeviceWifiBean mDeviceWifiBean;
    private FrameLayout mFlRoot;
    private DeleteEditText mDetWifiPwd;
    private Button mBtnConnect;
    private TextView mTvTitle;

    @Override
    public int getLayoutId() {
        // Shares a layout whose edit field det_device_name serves here as the password box.
        return R.layout.activity_update_device_name;
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden both in finish and in onDestroy, so it closes whichever way the
        // page goes away.
        KeyboardUtil.hideKeyboard(getContext(), mDetWifiPwd.getEtContent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(getContext(), mDetWifiPwd.getEtContent());
    }

    @Override
    public void initJCView() {
        // Fills the whole window so the root view covers the area around the content and can catch
        // taps there.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlRoot = findViewByID(R.id.fl_root);
        mDetWifiPwd = findViewByID(R.id.det_device_name);
        mDetWifiPwd.getEtContent().setHint(R.string.device_set_input_wifi_password);
        mTvTitle = findViewByID(R.id.tv_dialog_title);
        mBtnConnect = findViewByID(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        //根布局，点击后关闭页面
        mFlRoot.setOnClickListener(mOnClickListener);
        //容器布局，用来拦截内容部分的点击事件
        findViewByID(R.id.ll_content).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_confirm).setOnClickListener(mOnClickListener);
        //给当前窗口的最外层视图添加监听，判断键盘是否弹出，继而调整内容底部边距
        final View decorView = getWindow().getDecorView();
        // The first layout pass records the visible height, and later passes compare against it.
        // Example: 2000 px at first and 1200 px with the keyboard open gives a bottom padding of
        // (2000 - 1200) / 2 = 400.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //首次记录的窗口可视区域高度
            int rootViewVisibleHeight = 0;

            @Override
            public void onGlobalLayout() {
                //获取当前窗口可活动区域（屏幕高度-键盘高度）
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                //首次记录可视区域高度，设置内容底部边距为0
                if (rootViewVisibleHeight == 0) {
                    mFlRoot.setPadding(0, 0, 0, 0);
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                //可视区域高度未变，设置内容底部边距为0
                if (rootViewVisibleHeight == visibleHeight) {
                    mFlRoot.setPadding(0, 0, 0, 0);
                    return;
                }
                //根据键盘高度的一半设置内容底部边距，根布局会自动往上移动
                int keyboardHeight =
                        Math.abs(rootViewVisibleHeight - visibleHeight) / 2;
                mFlRoot.setPadding(0, 0, 0, keyboardHeight);
            }
        });

        mDetWifiPwd.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Connect is enabled only while the field holds text. Input is trimmed only on
                // confirm, so spaces alone still enable the button and send an empty password.
                judgeCanConnect(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        DeviceWifiListBean.DeviceWifiBean deviceWifiBean = (DeviceWifiListBean.DeviceWifiBean) intent.getSerializableExtra(DEVICE_WIFI_BEAN);
        mDeviceWifiBean = deviceWifiBean;
        // Without a bean there is no network to join, so the page closes at once.
        if (deviceWifiBean == null) {
            finish();
            return;
        }
        mTvTitle.setText(deviceWifiBean.getSsid());
        String deviceConnectSuccessWifiMapJson = ((App) (App
                .getInstance())).getSharedPreferencesHelper()
                .getString("deviceConnectSuccessWifiMapJson", "");
        // The stored value is a JSON object mapping SSID to password. When nothing usable is
        // stored, Gson can yield null, which is why map is checked.
        Map<String, String> map = new Gson().fromJson(deviceConnectSuccessWifiMapJson,
                new TypeToken<Map<String, String>>() {
                }.getType());
        String wifiPwd = "";
        if (map != null) {
            // get returns null for an SSID with no saved password. TextUtils.isEmpty below treats
            // that the same as an empty string.
            wifiPwd = map.get(mDeviceWifiBean.getSsid());

        }
        String finalWifiPwd = wifiPwd;
        // Posted so that focus, the prefilled text and the keyboard are applied once the field is
        // attached and laid out.
        mDetWifiPwd.post(new Runnable() {
            @Override
            public void run() {
                //焦点自动移入文本框
                mDetWifiPwd.getEtContent().requestFocus();
                if (!TextUtils.isEmpty(finalWifiPwd)) {
                    mDetWifiPwd.setText(finalWifiPwd);
                }
                //让光标移到最后
                mDetWifiPwd.setSelection(mDetWifiPwd.getText().length());
                KeyboardUtil.showKeyboard(getContext(), mDetWifiPwd.getEtContent());
            }
        });
    }

    /**
     * ll_content also uses this listener but matches no case. A tap on the content is therefore
     * consumed there and does not reach fl_root, which would close the page.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.fl_root:
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_confirm:
                    String newInput = mDetWifiPwd.getText().trim();
                    // The same bean instance read from the intent is updated and sent back under
                    // DEVICE_WIFI_BEAN.
                    mDeviceWifiBean.setPassword(newInput);
                    Intent intent = new Intent();
                    intent.putExtra(DEVICE_WIFI_BEAN, mDeviceWifiBean);
                    setResult(RESULT_CODE, intent);
                    finish();
                    break;
                default:
            }
        }
    };

    /**
     * 判断是否可以点击连接
     *
     * @param isInput 是否已输入密码
     */
    private void judgeCanConnect(boolean isInput) {
        if (isInput) {
            mBtnConnect.setTextColor(this.getResources().getColor(R.color.common_color_4C7EFF));
            mBtnConnect.setEnabled(true);
        } else {
            mBtnConnect.setTextColor(Color.parseColor("#cdd1d9"));
            mBtnConnect.setEnabled(false);
        }
    }

    public static void start(FragmentActivity activity, DeviceWifiListBean.DeviceWifiBean deviceWifiBean,
                             OnActivityResultCallBack callback) {
        Intent intent = new Intent(activity, ConnectOtherWifiActivity.class);
        intent.putExtra(DEVICE_WIFI_BEAN, deviceWifiBean);
        // ActivityResultUtil launches this page and routes its result code and intent to callback.
        ActivityResultUtil.startActivityForResult(activity, intent, callback);
    }
}
