/*
 * Lets the user rename one device chosen by position from a list handed in through start. initData
 * reads the list and position from the intent, fills in and focuses the name field, and opens the
 * keyboard. Typing clears the error text and enables confirm only for a name that is not blank.
 * Confirm rejects a name already used by any listed device, otherwise sends it to the server. On
 * success it updates the selected device, refreshes the IM user detail, posts refresh events and
 * closes; on failure it shows a toast or an inline message. A global-layout listener pads the root
 * upward while the soft keyboard takes up screen space.
 */
package com.mivato.controller.device.view.dialog;

import android.content.Context;
import android.content.Intent;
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

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.exception.DeviceNameRepeatException;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.mivato.controller.constant.Error.ERROR_CODE_DEVICE_NAME_REPEAT;
import static com.mivato.controller.constant.Error.ERROR_CODE_DEVICE_OFFLINE;
import static com.mivato.controller.constant.Error.ERROR_CODE_DEVICE_OFFLINE_MARKET;

public class UpdateDeviceNameActivity extends JCActivity<AbsPresenter> {

    /**
     * Intent extra keys that start writes and initData reads.
     */
    private static final String DEVICE_BEAN_LIST = "deviceBeanList";
    private static final String POSITION = "position";

    private FrameLayout mFlRoot;
    private DeleteEditText mDetDeviceName;
    private Button mBtnConfirm;
    private TextView mTvFailureInfo;

    private List<DeviceBean> mDeviceBeanList;
    private int mPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_device_name;
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard opened in initData. onDestroy repeats this for a close that does not
        // go through finish.
        KeyboardUtil.hideKeyboard(getContext(), mDetDeviceName.getEtContent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(getContext(), mDetDeviceName.getEtContent());
    }

    @Override
    public void initJCView() {
        // Stretches the window to the full screen so fl_root, whose click closes the page, covers
        // the area around the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlRoot = (FrameLayout) findViewByID(R.id.fl_root);
        mDetDeviceName = (DeleteEditText) findViewByID(R.id.det_device_name);
        mTvFailureInfo = (TextView) findViewByID(R.id.tv_failure_info);
        mBtnConfirm = (Button) findViewByID(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        mFlRoot.setOnClickListener(mOnClickListener);
        // ll_content has no case in the click switch. It still gets a listener so taps inside the
        // content are consumed there and do not reach fl_root and close the page.
        findViewByID(R.id.ll_content).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        mBtnConfirm.setOnClickListener(mOnClickListener);
        mDetDeviceName.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //点击确定后，edittext的文字改变后，需要清空错误提示文字。
                mTvFailureInfo.setText("");
                // The text is trimmed, so a name made only of spaces keeps confirm disabled.
                String deviceName = mDetDeviceName.getText().trim();
                //按钮随着edittext的改变而是否高亮显示
                mBtnConfirm.setEnabled(!TextUtils.isEmpty(deviceName));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Visible height from the first layout, taken as the height with no keyboard; 0 means
            // it has not been measured yet.
            int rootViewVisibleHeight = 0;

            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                final int visibleHeight = rect.height();

                // The first pass only records this baseline and clears any padding.
                if (rootViewVisibleHeight == 0) {
                    mFlRoot.setPadding(0, 0, 0, 0);
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                if (rootViewVisibleHeight == visibleHeight) {
                    mFlRoot.setPadding(0, 0, 0, 0);
                    return;
                }

                // Example: a baseline of 1920 px and 1200 px visible with the keyboard open give a
                // difference of 720, so the bottom padding becomes 360. Math.abs keeps the value
                // positive whichever way the height changed.
                final int keyboardHeight = Math.abs(rootViewVisibleHeight - visibleHeight);
                mFlRoot.setPadding(0, 0, 0, keyboardHeight / 2);
            }
        });

    }

    @Override
    public void initData() {
        // The unchecked cast expects the list that start put in. A missing position defaults to 0.
        mDeviceBeanList = (List<DeviceBean>) getIntent().getSerializableExtra(DEVICE_BEAN_LIST);
        mPosition = getIntent().getIntExtra(POSITION, 0);
        // Without the list there is nothing to rename, so the page closes at once.
        if (mDeviceBeanList == null) {
            finish();
            return;
        }
        // Deferred through the view's message queue so focus, the filled-in text and the keyboard
        // request run after the current setup pass.
        mDetDeviceName.post(new Runnable() {
            @Override
            public void run() {
                mDetDeviceName.getEtContent().requestFocus();
                if (!TextUtils.isEmpty(mDeviceBeanList.get(mPosition).getName())) {
                    mDetDeviceName.setText(mDeviceBeanList.get(mPosition).getName());
                }
                // Puts the cursor after the filled-in name, or at 0 when the device had no name.
                mDetDeviceName.setSelection(mDetDeviceName.getText().length());
                KeyboardUtil.showKeyboard(getContext(), mDetDeviceName.getEtContent());
            }
        });
    }

    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            // fl_root and btn_cancel both close the page; ll_content matches no case and does
            // nothing.
            switch (v.getId()) {
                //点击取消需要关闭activity。
                case R.id.fl_root:
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_confirm:
                    updateDeviceName();
                    break;
            }
        }
    };

    private void updateDeviceName() {
        final String name = mDetDeviceName.getText().trim();

        // Every listed device is checked, including the one being renamed, so submitting its
        // current name also shows the duplicate message and sends nothing. The match is exact and
        // case-sensitive on the trimmed text.
        for (DeviceBean deviceBean : mDeviceBeanList) {
            if (TextUtils.equals(deviceBean.getName(), name)) {//当前设备命名跟已有的设备命名相同。
                mTvFailureInfo.setText(getString(R.string.device_tv_failure_info_text));
                return;
            }
        }
        // Captured as final so the async callback can compare and refresh with the same machine
        // code.
        final String machineCode = mDeviceBeanList.get(mPosition).getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .setDeviceInfo(machineCode, UserManager.SINGLETON.getUserCode(), name)
                .transform(new MivatoResultValueTransformer<Object>() {
                    @Override
                    public Object transform(MivatoResultBean<Object> result) throws Exception {
                        // Success needs both status 200 and a success flag of 1. Any other result
                        // is turned into an exception, which reaches onFailure.
                        if (result.getStatusCode() == 200 && result.getSuccess() == 1) {
                            return result.getResultValue();
                        } else {
                            // Both offline codes map to the same exception, which carries the
                            // server message.
                            if (result.getErrorCode() == ERROR_CODE_DEVICE_OFFLINE.getCode() || result.getErrorCode() == ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {//设备离线。
                                throw new DeviceOfflineException(result.getMessage());
                            } else if (result.getErrorCode() == ERROR_CODE_DEVICE_NAME_REPEAT.getCode()) {//命名冲突。
                                throw new DeviceNameRepeatException();
                            } else {
                                throw new Exception(result.getMessage());
                            }
                        }
                    }
                }).enqueue(new Callback<Object>() {

            @Override
            public void onSuccess(Object response) {
                // The stored name of the currently selected device is updated in place when it is
                // the renamed device. A profile passes the lower-case IM login name as its code.
                DeviceBean deviceBean = UserManager.SINGLETON.getCurrentSelectDevice();
                // The comparison ignores case and skips a null code on either side.
                if (deviceBean != null && machineCode != null && machineCode.equalsIgnoreCase(deviceBean.getMachineCode())) {
                    deviceBean.setName(name);
                }
                // The IM user detail for this machine code is refreshed only when the IM client
                // has a user manager.
                if (JMClient.SINGLETON.getUserManager() != null) {
                    JMClient.SINGLETON.getUserManager().getUserDetail(machineCode);
                }
                // The conversation-list event carries no payload, while the device-list event
                // carries the new name. Both are posted before finish.
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, null));
                toastShort(getString(R.string.device_toast_update_device_name_success_text));
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_DEVICE_LIST, name));
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                ShowLogUtil.info("e--->" + e.getMessage());
                // Network loss gives a toast. Any other error, including the offline and duplicate
                // exceptions, shows its message under the field, and the next keystroke clears it.
                if (e instanceof NetworkUnavailableException) {//网络不可用。
                    toastShort(getString(R.string.common_network_unavailable));
                    return;
                }
                mTvFailureInfo.setText(e.getMessage());
            }
        });

    }

    public static void start(Context context, List<DeviceBean> deviceBeanList, int position) {
        Intent intent = new Intent(context, UpdateDeviceNameActivity.class);
        // The cast throws ClassCastException if the given list type is not Serializable. position
        // must be a valid index, since initData and updateDeviceName read that element.
        intent.putExtra(DEVICE_BEAN_LIST, (Serializable) deviceBeanList);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

}
