/*
 * Drives the screen shown after a device has been given its network details, moving from a
 * connecting animation to one of three end states: bound, already bound to another account, or
 * failed. initData picks a path from the connect type in the arguments. Activation hands straight
 * to the presenter. The WiFi path sends the real network credentials, looks up any earlier
 * binding, then polls device network state every three seconds on one Handler; for a device with
 * no earlier binding it then polls bind state the same way. Presenter callbacks in the IView
 * methods choose the next poll or the final UI, and onDestroy clears the Handler and drops the
 * device access point connection.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.bean.RelateStateBean;
import com.mivato.controller.device.contract.IConnectStateContract;
import com.mivato.controller.device.presenter.ConnectStatePresenter;
import com.mivato.controller.device.view.activity.AddDeviceActivity;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.controller.util.WifiHelper;
import com.mivato.image.ImageLoadUtil;

import org.greenrobot.eventbus.EventBus;

public class ConnectStateFragment extends JCFragment<ConnectStatePresenter> implements IConnectStateContract.IView {

    private TitleBar mTitleBar;
    private DeviceConnectBean mConnectBean;
    private ImageView mIvDevice;
    private ImageView mIvCloudState;
    private LinearLayout mLlConnecting;
    private LinearLayout mLlSuccess;
    private LinearLayout mLlDeviceAlreadyBind;
    private TextView mMTvDeviceNameForDeviceAlreadyBind;
    private TextView mTvUserKey;
    private ConstraintLayout mClFailure;
    private ViewAnimator mVaConnecting;
    private ImageView mIvRotating;
    private ImageView mIvDeviceNetworkConnecting;
    private TextView mTvDeviceNetworkConnecting;
    private TextView mTvMachineSuccessName;
    private TextView mTvMachineFailureName;
    private RelativeLayout mRlPositive;
    private TextView mBtnPositive;
    /**
     * Single queue for both polls and the connecting carousel; clearing it with a null token stops
     * all three at once, as deviceBindSuccess and onDestroy do.
     */
    private Handler mHandler = new Handler();
    /**
     * Binding read before the network poll; null means the device had no earlier binding, which
     * later chooses between polling bind state and comparing accounts, and also picks the failure
     * message wording.
     */
    private RelateStateBean mPreviousStateBean;
    private Runnable mGetDeviceConnectNetworkStateRunnable = new Runnable() {
        // Lives in the runnable instance, so it is never reset and counts every run in the
        // fragment's life: runs with counts 0 to 19 each increment and query, and the 21st run,
        // seeing 20, shows failure instead. With the three second repost in
        // deviceNetworkUnavailable that is about a minute.
        private int mCount = 0;

        @Override
        public void run() {
            if (mCount == 20) {
                //获取失败
                showConnectFailureUI(getMachineName());
            } else {
                mCount++;
                getPresenter().getDeviceNetworkState(mConnectBean.getMachineCode());
            }
        }
    };

    /**
     * Same twenty-try pattern as the network poll, with its own counter, asking for bind state;
     * deviceBindFailure reposts it after three seconds.
     */
    private Runnable mGetBindStateRunnable = new Runnable() {
        private int mCount = 0;

        @Override
        public void run() {
            if (mCount == 20) {
                //获取失败
                showConnectFailureUI(getMachineName());
            } else {
                mCount++;
                getPresenter().getDeviceBindState(mConnectBean.getMachineCode());
            }
        }
    };

    /**
     * Advances the connecting carousel to its next child every three seconds.
     */
    private Runnable mViewAnimator = new Runnable() {
        @Override
        public void run() {
            mVaConnecting.showNext();
            // Reschedules itself with no end condition, so it keeps running until the Handler is
            // cleared with a null token.
            mHandler.postDelayed(mViewAnimator, 3000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_state;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConnectBean != null) {
            // Leaves the device's own access point named in the bean; skipped when the arguments
            // carried no bean.
            WifiHelper.SINGLETON.disconnect(mConnectBean.getAPSsId());
        }
        // Drops pending polls and carousel steps so none of them runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initJCView() {
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);
        mIvDevice = (ImageView) findViewByID(R.id.iv_device);
        mIvCloudState = (ImageView) findViewByID(R.id.connect_state_cloud);
        mLlConnecting = (LinearLayout) findViewByID(R.id.ll_connecting);
        mLlSuccess = (LinearLayout) findViewByID(R.id.ll_success);
        mLlDeviceAlreadyBind = (LinearLayout) findViewByID(R.id.ll_device_already_bind);
        mMTvDeviceNameForDeviceAlreadyBind = (TextView) findViewByID(R.id.tv_device_name_for_device_already_bind);
        mTvUserKey = (TextView) findViewByID(R.id.tv_user_key);
        mClFailure = (ConstraintLayout) findViewByID(R.id.ll_failure);
        mVaConnecting = (ViewAnimator) findViewByID(R.id.va_state_connecting);
        mIvRotating = (ImageView) findViewByID(R.id.iv_rotating);
        mIvDeviceNetworkConnecting = (ImageView) findViewByID(R.id.iv_device_network_connecting);
        mTvDeviceNetworkConnecting = (TextView) findViewByID(R.id.tv_device_network_connecting);
        mTvMachineSuccessName = (TextView) findViewByID(R.id.tv_device_success_name);
        mTvMachineFailureName = (TextView) findViewByID(R.id.tv_device_failure_name);
        mRlPositive = (RelativeLayout) findViewByID(R.id.rl_positive);
        mBtnPositive = (TextView) findViewByID(R.id.btn_positive);
        mTitleBar.setLeftImageResource(R.drawable.connect_back_icon);
        mTitleBar.setTitleText("");
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftImageOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        // Key must match the one written by start.
        mConnectBean = getArguments().getParcelable("DeviceConnectBean");
        // Without a bean neither path starts and the layout stays in its initial state.
        if (mConnectBean == null) {
            return;
        }
        Object iconId;
        // Connect type codes choose the path; any other code returns before the connecting UI, so
        // nothing starts.
        if (mConnectBean.getConnectType() == DeviceConnectBean.ConnectType.CONNECT_WIFI.getCode()) {
            iconId = mConnectBean.getMachineIcon();
            // Phone's current WiFi IP goes to the presenter with the target network's SSID,
            // password and machine code; the outcome returns through deviceConnectRealssidSuccess
            // or deviceConnectRealssidFailure.
            String ipAddress = WifiHelper.SINGLETON.getWifiIp();
            getPresenter().deviceConnectRealssid(getContext(), ipAddress, mConnectBean.getRealSsId(), mConnectBean.getRealPassWd(), mConnectBean.getMachineCode());
        } else if (mConnectBean.getConnectType() == DeviceConnectBean.ConnectType.ACTIVATE.getCode()) {
            //激活是通用的
            iconId = R.drawable.haixiaobao_icon;
            // Reply arrives through activateSuccess or activateFailure.
            getPresenter().activate(mConnectBean.getMachineCode(), mConnectBean.getIsNeedResetDevice());
        } else {
            return;
        }
        // Icon is the bean's machine icon for WiFi or a fixed drawable for activation;
        // ImageLoadUtil takes either as Object.
        showConnectingUI(iconId);
    }

    @Override
    public void activateSuccess(String name) {
        // Activation ends here with the plain success text; no polling happens on this path.
        showBindSuccessUI(name, false);
    }

    @Override
    public void activateFailure(Exception e) {
        // Empty name, so the failure text starts with the message itself.
        showConnectFailureUI("");
    }

    @Override
    public void deviceConnectRealssidSuccess() {
        // Second step of the WiFi path; the reply comes back as deviceAlreadyBind or
        // deviceNotBind.
        getPresenter().getPreviousBindState(mConnectBean.getMachineCode());
    }

    @Override
    public void deviceConnectRealssidFailure(Exception e) {
        showFailureView();
    }

    @Override
    public void deviceAlreadyBind(RelateStateBean relateStateBean) {
        mPreviousStateBean = relateStateBean;
        //先将之前该设备的绑定信息存下来，然后调获取设备网络接口，只有接口返回true后再进行绑定逻辑
        mHandler.postDelayed(mGetDeviceConnectNetworkStateRunnable, 3000);
    }

    @Override
    public void deviceNotBind() {
        // Same three second start as deviceAlreadyBind, but mPreviousStateBean stays null, so a
        // later available network leads to the bind-state poll.
        mHandler.postDelayed(mGetDeviceConnectNetworkStateRunnable, 3000);
    }

    @Override
    public void deviceNetworkAvailable() {
        mHandler.removeCallbacksAndMessages(mGetDeviceConnectNetworkStateRunnable);
        // Example: an earlier binding under the current user's account gives success with the
        // network-connected text; one under another account shows that binding's user key; no
        // earlier binding starts the bind poll at once.
        if (mPreviousStateBean == null) {
            //如果返回为空，代表该设备是真正不在系统中没有绑定
            mHandler.post(mGetBindStateRunnable);
        } else {
            //将之前该设备的绑定信息与本地对比
            if (TextUtils.equals(UserManager.SINGLETON.getUserSystemAccount(), mPreviousStateBean.getSystemAccount())) {
                //相同代表之前就是在该用户下，不需要重新绑定
                showBindSuccessUI(getMachineName(), true);
            } else {
                // Account differs, so no bind poll runs and the screen ends on the other binding's
                // details.
                showDeviceAlreadyBindUI(getMachineName(), mPreviousStateBean.getUserKey());
            }
        }
    }

    @Override
    public void deviceNetworkUnavailable(Exception e) {
        // Every unavailable reply schedules the next try; the runnable's counter is what ends the
        // loop.
        mHandler.postDelayed(mGetDeviceConnectNetworkStateRunnable, 3000);
    }

    @Override
    public void deviceBindSuccess() {
        // Clears both polls and the carousel together before showing success.
        mHandler.removeCallbacksAndMessages(null);
        showBindSuccessUI(getMachineName(), false);
    }

    @Override
    public void deviceBindFailure() {
        // Retry waits three seconds and counts against mGetBindStateRunnable's twenty-try limit.
        mHandler.postDelayed(mGetBindStateRunnable, 3000);
    }

    /**
     * Title bar, and with it the back icon, stays hidden while connecting; the carousel starts
     * three seconds later and mIvRotating spins until an end state clears it.
     */
    private void showConnectingUI(Object iconId) {
        mTitleBar.setVisibility(View.INVISIBLE);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), iconId, mIvDevice, new RequestOptions()
                .placeholder(R.drawable.device_wifi_connect_product)
                .error(R.drawable.device_wifi_connect_product));
        mVaConnecting.setInAnimation(getContext(), R.anim.slide_in_down);
        mVaConnecting.setOutAnimation(getContext(), R.anim.slide_out_up);
        mHandler.postDelayed(mViewAnimator, 3000);
        Animation rotating = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        mIvRotating.startAnimation(rotating);
    }

    /**
     * Shared end state for activation, for bind success and for a device already bound to this
     * account; isGetNetworkSuccess picks which text follows the name.
     */
    private void showBindSuccessUI(String deviceName, boolean isGetNetworkSuccess) {
        mTitleBar.setVisibility(View.VISIBLE);
        mIvCloudState.setImageResource(R.drawable.cloud_state_success_icon);
        mIvRotating.clearAnimation();
        mLlConnecting.setVisibility(View.GONE);
        mLlSuccess.setVisibility(View.VISIBLE);
        mRlPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(App.getInstance().getString(R.string.connect_state_btn_positive_text_1));
        mBtnPositive.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
        if (isGetNetworkSuccess) {
            mTvMachineSuccessName.setText(deviceName + App.getInstance().getString(R.string.connect_state_connect_network_success));
        } else {
            mTvMachineSuccessName.setText(deviceName + App.getInstance().getString(R.string.connect_state_success));
        }
        // Posted on every success path so subscribers on the default EventBus can refresh the
        // device list.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_DEVICE_LIST));
    }

    /**
     * Same layout switch as success, but shows the already-bound panel and posts no device list
     * event.
     */
    private void showDeviceAlreadyBindUI(String deviceName, String userKey) {
        mTitleBar.setVisibility(View.VISIBLE);
        mIvCloudState.setImageResource(R.drawable.cloud_state_success_icon);
        mIvRotating.clearAnimation();
        mLlConnecting.setVisibility(View.GONE);
        mLlDeviceAlreadyBind.setVisibility(View.VISIBLE);
        mRlPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(App.getInstance().getString(R.string.connect_state_btn_positive_text_2));
        mBtnPositive.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
        mMTvDeviceNameForDeviceAlreadyBind.setText(deviceName + App.getInstance().getString(R.string.connect_state_connect_network_success));
        // Formats the other binding's user key into the string resource's placeholder.
        mTvUserKey.setText(getString(R.string.connect_state_tv_user_key_text, userKey));
    }

    /**
     * Reached from activation failure or after twenty tries of either poll; the right title text
     * dials the hotline number from resources.
     */
    private void showConnectFailureUI(String deviceName) {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setRightText(App.getInstance().getString(R.string.common_contact_customer_service_text));
        mTitleBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
            }
        });
        mIvCloudState.setImageResource(R.drawable.cloud_state_failure_icon);
        mIvRotating.clearAnimation();
        mLlConnecting.setVisibility(View.GONE);
        mClFailure.setVisibility(View.VISIBLE);
        mRlPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(App.getInstance().getString(R.string.connect_state_btn_positive_text_3));
        mBtnPositive.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Retries from the add-device screen with the same bean and closes this one.
                AddDeviceActivity.start(getContext(), mConnectBean);
                finish();
            }
        });
        // Non-null only when the device had an earlier binding, which gives the network-failure
        // text; otherwise the general failure text is used, including for a device with no earlier
        // binding whose network poll ran out.
        if (mPreviousStateBean == null) {
            mTvMachineFailureName.setText(deviceName + App.getInstance().getString(R.string.connect_state_failure));
        } else {
            mTvMachineFailureName.setText(deviceName + App.getInstance().getString(R.string.connect_state_connect_network_failure));
        }
    }

    /**
     * Returns an empty string rather than null when the bean or its name is missing, so the
     * concatenated texts never begin with "null".
     */
    private String getMachineName() {
        String deviceName = "";
        if (mConnectBean != null) {
            if (!TextUtils.isEmpty(mConnectBean.getMachineName())) {
                deviceName = mConnectBean.getMachineName();
            }
        }
        return deviceName;
    }

    /**
     * Wraps the bean in a Bundle under the key initData reads and opens ContainerActivity hosting
     * this fragment.
     */
    public static void start(Context context, DeviceConnectBean deviceConnectBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("DeviceConnectBean", deviceConnectBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, ConnectStateFragment.class, bundle));
    }
}
