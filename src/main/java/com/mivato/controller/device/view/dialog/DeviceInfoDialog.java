/*
 * Shows the currently selected device in a panel pinned near the top of the screen: its picture,
 * its name and whether it is online, with battery and Wi-Fi icons when online or an offline icon
 * otherwise. initData first paints the device held by UserManager, then asks the server for fresh
 * machine info and repaints from the reply. Both paths go through updateUI, so one rendering rule
 * covers them. The pending request is kept in mCall so that onPause can cancel it. When no device
 * is selected, the dialog closes before any request is made.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.AbsCall;
import com.mivato.networkmodule.callback.Callback;

public class DeviceInfoDialog extends JCDialogFragment {

    private ImageView mIvImg;
    private TextView mTvName;
    private TextView mTvOnline;
    private ImageView mIvBatteryLevel;
    private ImageView mIvWifiLevel;
    private ImageView mIvOffline;

    /**
     * The machine-info request started by initData. It stays null when no device was selected,
     * which is why onPause checks it before cancelling.
     */
    private AbsCall<DeviceBean> mCall;

    @Override
    public void initView() {
        mIvImg = (ImageView) findViewByID(R.id.iv_img);
        mTvName = (TextView) findViewByID(R.id.tv_name);
        mTvOnline = (TextView) findViewByID(R.id.tv_online);
        mIvBatteryLevel = (ImageView) findViewByID(R.id.iv_battery_level);
        mIvWifiLevel = (ImageView) findViewByID(R.id.iv_wifi_level);
        mIvOffline = (ImageView) findViewByID(R.id.iv_offline);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // With no selected device there is nothing to show or query, so the dialog closes and no
        // request is made.
        if (UserManager.SINGLETON.getCurrentSelectDevice() == null) {
            dismiss();
            return;
        }
        // Paints the locally held device first, so the panel is filled while the request below is
        // pending.
        updateUI(UserManager.SINGLETON.getCurrentSelectDevice());
        // Queries by the selected machine code and the user code. The transformer unwraps the
        // server result into a DeviceBean.
        mCall = OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getMachineInfo(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserCode())
                .transform(new MivatoResultValueTransformer<DeviceBean>());
        mCall.enqueue(new Callback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                updateUI(deviceBean);
            }

            // A failed request changes nothing, so the locally held values stay on screen.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.TOP);
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = getContext().getResources().getDimensionPixelSize(R.dimen.px180);
        // The vertical offset is the px92 dimension plus the status bar height minus the top safe
        // inset. For example, a 24-pixel status bar and a 24-pixel inset leave y equal to the px92
        // dimension alone.
        window.getAttributes().y = getContext().getResources().getDimensionPixelSize(R.dimen.px92) + StatusBarUtil.getStatusBarHeight(getContext()) - SystemUtil.getSafeInsetTop(getActivity());
        window.setDimAmount(0.5f);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void updateUI(@NonNull DeviceBean deviceBean) {
        // getContext returns null once the fragment is detached, which a late network reply can
        // run into. The views are then left alone.
        if (getContext() == null) {
            return;
        }
        ImageLoadUtil.SINGLETON.loadImage(getContext(), deviceBean.getSmallImg(), mIvImg);
        mTvName.setText(deviceBean.getName());
        // The name is constrained against whichever icon is visible: it ends just before the
        // battery icon when the device is online, and before the offline icon otherwise.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvName.getLayoutParams();
        // Only the value 1 counts as online. Any other value, such as 0, takes the offline branch.
        if (deviceBean.getOnline() == 1) {
            layoutParams.rightToLeft = mIvBatteryLevel.getId();
            layoutParams.endToStart = mIvBatteryLevel.getId();
            mTvName.setLayoutParams(layoutParams);
            mTvOnline.setText(getString(R.string.common_online));
            mTvOnline.setTextColor(getResources().getColor(R.color.main_color));
            mIvOffline.setVisibility(View.GONE);
            mIvBatteryLevel.setVisibility(View.VISIBLE);
            mIvWifiLevel.setVisibility(View.VISIBLE);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), deviceBean.getBatteryUrl(), mIvBatteryLevel);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), deviceBean.getWifiUrl(), mIvWifiLevel);
        } else {
            layoutParams.rightToLeft = mIvOffline.getId();
            layoutParams.endToStart = mIvOffline.getId();
            mTvName.setLayoutParams(layoutParams);
            mTvOnline.setText(getString(R.string.common_offline_2));
            mTvOnline.setTextColor(0xffa4a8b0);
            mIvOffline.setVisibility(View.VISIBLE);
            mIvBatteryLevel.setVisibility(View.GONE);
            mIvWifiLevel.setVisibility(View.GONE);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_info;
    }
}
