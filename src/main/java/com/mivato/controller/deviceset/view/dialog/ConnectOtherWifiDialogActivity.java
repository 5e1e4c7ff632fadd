/*
 * Full-screen dialog-style activity that asks for the password of the Wi-Fi network whose SSID
 * arrives in the launch intent, prefilling the field from WifiHelper when a stored password
 * exists. initData fills the title and the field, and a text watcher enables the confirm button
 * only while the field holds text. Confirming posts the SSID and password as a sticky EventBus
 * event, then closes the dialog. A global layout listener pads the root's bottom by half the
 * keyboard height, so the content moves up while the keyboard is open. Tapping the backdrop or
 * cancel closes the dialog and hides the keyboard.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.util.WifiHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConnectOtherWifiDialogActivity extends JCActivity<AbsPresenter> {

    /**
     * Intent extra key shared by start(), which writes the SSID, and initData(), which reads it.
     */
    private static final String WIFI_SSID = "wifi_ssid";
    private static final long DELAY_MILLIS = 3000L;

    private Button mBtnConnect;
    private DeleteEditText mDetWifiPwd;
    private TextView mTvTitle;
    private String ssid;
    private FrameLayout mFlRoot;
    private long mTotalDelayMillis;
    private Runnable mRunnable;

    /**
     * Cancel and the root backdrop close the dialog, and confirm submits. ll_content also gets
     * this listener but has no case, so taps on the dialog body are consumed there and never reach
     * fl_root, which would close it.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_confirm:
                    connectWfi();
                    break;
                case R.id.fl_root:
                    finish();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after every close, because each close path in this class goes
        // through finish().
        KeyboardUtil.hideSoftKeyboard(getContext(), mDetWifiPwd.getEtContent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideSoftKeyboard(getContext(), mDetWifiPwd.getEtContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_other_wifi_dialog;
    }

    @Override
    public void initJCView() {
        // -1 is MATCH_PARENT for both dimensions, so the window fills the screen and fl_root can
        // act as a tap-to-dismiss backdrop.
        getWindow().setLayout(-1, -1);
        mFlRoot = (FrameLayout) findViewByID(R.id.fl_root);
        mDetWifiPwd = (DeleteEditText) findViewByID(R.id.det_device_name);
        mTvTitle = (TextView) findViewByID(R.id.tv_dialog_title);
        mBtnConnect = (Button) findViewByID(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        mFlRoot.setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_content).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_confirm).setOnClickListener(mOnClickListener);
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Visible height from the first layout pass, taken as the keyboard-closed baseline.
            int rootViewVisibleHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    mFlRoot.setPadding(0, 0, 0, 0);
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    mFlRoot.setPadding(0, 0, 0, 0);
                    return;
                }
                //根据键盘弹出状态,动态设置底部的padding
                int keyboardHeight = Math.abs(rootViewVisibleHeight - visibleHeight);
                // E.g. a baseline of 1920 px and a visible height of 1100 px give a keyboard of
                // 820 px and a bottom padding of 410 px, which lifts the content by half the
                // keyboard.
                mFlRoot.setPadding(0, 0, 0, keyboardHeight / 2);
            }
        });
        mDetWifiPwd.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires on the setText call in initData, so a stored password enables the
                // button without any typing.
                judgeCanConnect(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        ssid = getIntent().getStringExtra(WIFI_SSID);
        mTvTitle.setText(ssid);
        final String wifiPwd = WifiHelper.getWifiPassword(ssid);
        // Deferred with post, so focus, prefill and the keyboard request run from the view's queue
        // after this setup returns. The cursor is then moved to the end of any prefilled text.
        mDetWifiPwd.post(new Runnable() {
            @Override
            public void run() {
                mDetWifiPwd.getEtContent().requestFocus();
                if (!TextUtils.isEmpty(wifiPwd)) {
                    mDetWifiPwd.setText(wifiPwd);
                }
                mDetWifiPwd.setSelection(mDetWifiPwd.getText().length());
                KeyboardUtil.showSoftKeyboard(getContext(), mDetWifiPwd.getEtContent());
            }
        });


    }

    private void judgeCanConnect(boolean input) {
        if (input) {
            mBtnConnect.setTextColor(getResources().getColor(R.color.common_color_4C7EFF));
            mBtnConnect.setEnabled(true);
        } else {
            mBtnConnect.setTextColor(Color.parseColor("#cdd1d9"));
            mBtnConnect.setEnabled(false);
        }
    }


    /**
     * Trims the input, and a blank result shows a toast and closes without sending anything.
     * Otherwise the map carries the keys ssid and pwd under type WIFI_SSID_PWD. It is posted
     * sticky, so a subscriber that registers after this dialog closes still receives the latest
     * value.
     */
    private void connectWfi() {
        String wifiPwd = mDetWifiPwd.getText().trim();
        if (wifiPwd != null && TextUtils.isEmpty(wifiPwd.trim())) {
            toastShort(getString(R.string.set_wifi_dialog_password_message));
            finish();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ssid", ssid);
        map.put("pwd", wifiPwd);
        EventBus.getDefault().postSticky(new EventBean<Map<String, String>>(EventBean.Type.WIFI_SSID_PWD, map));
        finish();
    }

    /**
     * 启动本activity
     */
    public static void start(Context context, String wfiSsid) {
        // A null or empty SSID launches nothing.
        if (TextUtils.isEmpty(wfiSsid)) {
            return;
        }
        Intent intent = new Intent(context, ConnectOtherWifiDialogActivity.class);
        intent.putExtra(WIFI_SSID, wfiSsid);
        context.startActivity(intent);
    }
}
