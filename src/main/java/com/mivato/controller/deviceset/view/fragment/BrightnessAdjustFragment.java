/*
 * Shows and changes a device's display settings: indicator light, screen on or off, a brightness
 * level, and a night do-not-disturb mode with a time range. initData reads the setting item from
 * the arguments and, after 500 ms, asks the presenter for the setting group. On success it queries
 * all four statuses and makes visible the rows whose codes the first group lists. Switch, seek-bar
 * and time-range-dialog actions show the loading view and send a command through the presenter.
 * The view callbacks then set the widgets from the device's reply or roll them back on failure.
 * mNightModeBean and the saved old times are shared between the dialog, the night-mode switch and
 * setNightModeFailure.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IBrightnessAdjustContract;
import com.mivato.controller.deviceset.presenter.BrightnessAdjustPresenter;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.List;

/**
 * Description: 亮度调节
 */
public class BrightnessAdjustFragment extends JCFragment<BrightnessAdjustPresenter>
        implements IBrightnessAdjustContract.IView {
    private static final int BRIGHTNESS_LEVEL_MAX = 10;//最大亮度级别
    private static final int BRIGHTNESS_MAX = 1023;//最大亮度
    /**
     * Bundle key under which start stores the setting item and initData reads it back.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    /**
     * Setting codes matched in getDeviceSettingListSuccess to decide which rows to make visible;
     * codes not listed here are ignored.
     */
    private static final String CLOSE_INDICATOR_LIGHT = "an_5_1";//关闭指示灯
    private static final String CLOSE_SCREEN = "an_5_2";//关闭屏幕
    private static final String BRIGHTNESS_SETTING = "an_5_3";//亮度设置
    private static final String NIGHT_MODE = "an_5_4";//夜间免打扰模式

    private DeviceSettingItemBean deviceSettingItemBean;

    /**
     * Set by nightModeOpen or nightModeClose and null before either arrives; the night-mode switch
     * and the time-range dialog both send this object, so it must be filled before the dialog
     * opens.
     */
    private NightModeBean mNightModeBean;//实际设备返回来的
    /**
     * Start and end times from before a dialog edit, kept so setNightModeFailure can put them back
     * into mNightModeBean.
     */
    private String mOldStartTime;
    private String mOldEndTime;
    /**
     * Seek-bar progress when a drag starts, passed with the new level so a failed set can restore
     * it.
     */
    private int mOldBrightnessLevel;//调整之前的亮度
    private SwitchButton mSbCloseIndicatorLight;
    private SwitchButton mSbCloseScreen;
    private SeekBar mSbBrightnessLevel;
    private SwitchButton mSbNightMode;
    private TextView mTvDoNotDisturbTimeRange;
    private LinearLayout mLlDoNotDisturbTimeRange;
    private LinearLayout mLlHideWhenCloseScreen;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brightness_adjust;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mSbCloseIndicatorLight = (SwitchButton) findViewByID(R.id.sb_close_indicator_light);
        mSbCloseScreen = (SwitchButton) findViewByID(R.id.sb_close_screen);
        mLlHideWhenCloseScreen = (LinearLayout) findViewByID(R.id.ll_hide_when_close_screen);
        mSbBrightnessLevel = (SeekBar) findViewByID(R.id.sb_brightness_level);
        mSbNightMode = (SwitchButton) findViewByID(R.id.sb_night_mode);
        mLlDoNotDisturbTimeRange = (LinearLayout) findViewByID(R.id.ll_do_not_disturb_time_range);
        mTvDoNotDisturbTimeRange = (TextView) findViewByID(R.id.tv_do_not_disturb_time_range);
    }

    @Override
    public void setListener() {
        //关闭指示灯
        mSbCloseIndicatorLight.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                // Returns early unless fromUser is set, so only a user toggle sends a command to
                // the device.
                if (!fromUser) {
                    return;
                }
                // The switch means "closed", so the presenter receives !isChecked: checking it
                // sends false, unchecking sends true.
                showLoadingView();
                //发送指令给设备
                getPresenter().setIndicatorLightStatus(!isChecked);
            }
        });
        //关闭屏幕
        mSbCloseScreen.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Same inversion as the indicator light: a checked "close screen" switch sends
                // false to setScreenStatus.
                showLoadingView();
                //发送指令给设备
                getPresenter().setScreenStatus(!isChecked);
            }
        });
        //亮度调节
        mSbBrightnessLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the level before the drag so it can be restored if the device rejects
                // the new one.
                mOldBrightnessLevel = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A command is sent only when the drag ends, so one drag from 3 to 7 sends a
                // single set with old 3 and new 7, not one per step.
                showLoadingView();
                int progress = seekBar.getProgress();
                //发送指令给设备
                getPresenter().setBrightnessLevel(mOldBrightnessLevel, progress);
            }
        });
        //夜间免打扰模式
        mSbNightMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                showLoadingView();
                // Sends the new switch state with the times currently held in mNightModeBean; the
                // leading true distinguishes this call from the dialog's, which passes false.
                getPresenter().setNightMode(true, isChecked, mNightModeBean);
            }
        });
        //时间范围
        mTvDoNotDisturbTimeRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDoNotDisturbTimeRangeDialog();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments or a setting item nothing is requested and the loading view is never
        // shown.
        if (bundle == null) {
            return;
        }
        deviceSettingItemBean = (DeviceSettingItemBean) bundle.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if (deviceSettingItemBean == null) {
            return;
        }
        // The group request runs 500 ms later through a Handler created on the calling thread.
        showLoadingView();
        //发送消息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求设备组
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
            }
        }, 500);
    }

    /**
     * Repeats only the group request; the four status queries follow from its success callback.
     * Needs deviceSettingItemBean set by initData.
     */
    @Override
    protected void tryAgain() {
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> list) {
        // A null or empty list shows the content and skips the status queries, so no switch gets a
        // device state.
        if (null == list || list.size() == 0) {
            showContentView();
            return;
        }
        // All four status queries go out before the rows are shown; their replies arrive later
        // through the callbacks below.
        getPresenter().getIndicatorLightStatus();
        getPresenter().getScreenStatus();
        getPresenter().getBrightnessLevel();
        getPresenter().getNightModeStatus();

        // Only the first group is read; any further groups are ignored.
        DeviceSettingGroupBean deviceSettingGroupBean = list.get(0);
        List<DeviceSettingItemBean> deviceSettingItemBeanList = deviceSettingGroupBean.getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean deviceSettingItemBean : deviceSettingItemBeanList) {
            String code = deviceSettingItemBean.getCode();
            switch (code) {
                case CLOSE_INDICATOR_LIGHT://关闭指示灯
                    findViewByID(R.id.ll_close_indicator_light).setVisibility(View.VISIBLE);
                    break;
                case CLOSE_SCREEN://关闭屏幕
                    findViewByID(R.id.ll_close_screen).setVisibility(View.VISIBLE);
                    break;
                case BRIGHTNESS_SETTING://亮度设置
                    // Brightness and night-mode rows stay hidden if the close-screen switch is
                    // already checked at this moment, which reflects its state before the screen
                    // query just sent has answered.
                    if (mSbCloseScreen.isChecked()) {
                        continue;
                    }
                    findViewByID(R.id.ll_brightness_setting).setVisibility(View.VISIBLE);
                    break;
                case NIGHT_MODE://夜间模式
                    if (mSbCloseScreen.isChecked()) {
                        continue;
                    }
                    findViewByID(R.id.ll_night_mode).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void getDeviceSettingListFailure(Exception e) {
        showContentView();
        preHandleException(e);
    }

    /**
     * Device reports the light on, so the "close" switch is unchecked.
     */
    @Override
    public void indicatorLightOpen() {
        showContentView();
        mSbCloseIndicatorLight.setChecked(false);
    }

    @Override
    public void indicatorLightClose() {
        showContentView();
        mSbCloseIndicatorLight.setChecked(true);
    }

    /**
     * A failed query leaves the switch unchecked and does not call showContentView itself.
     */
    @Override
    public void getIndicatorLightFailure(Exception e) {
        preHandleException(e);
        mSbCloseIndicatorLight.setChecked(false);
    }

    /**
     * Screen on: the "close" switch is unchecked and the rows that depend on a lit screen are
     * shown.
     */
    @Override
    public void screenOpen() {
        showContentView();
        mSbCloseScreen.setChecked(false);
        mLlHideWhenCloseScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void screenClose() {
        showContentView();
        mSbCloseScreen.setChecked(true);
        mLlHideWhenCloseScreen.setVisibility(View.GONE);
    }

    /**
     * On a failed query the dependent rows are hidden even though the switch shows unchecked.
     */
    @Override
    public void getScreenStatusFailure(Exception e) {
        preHandleException(e);
        mSbCloseScreen.setChecked(false);
        mLlHideWhenCloseScreen.setVisibility(View.GONE);
    }

    @Override
    public void getBrightnessLevelSuccess(int level) {
        showContentView();
        mSbBrightnessLevel.setProgress(level);
    }

    @Override
    public void getBrightnessLevelFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * Caches the device's bean for later sends and shows its range as start-end, e.g.
     * "22:00-07:00".
     */
    @Override
    public void nightModeOpen(NightModeBean nightModeBean) {
        mNightModeBean = nightModeBean;
        showContentView();
        mSbNightMode.setChecked(true);
        mLlDoNotDisturbTimeRange.setVisibility(View.VISIBLE);
        mTvDoNotDisturbTimeRange.setText(nightModeBean.getStartTime() + "-" + nightModeBean.getEndTime());
    }

    /**
     * The bean is kept even when off so its times are sent if the user switches the mode on.
     */
    @Override
    public void nightModeClose(NightModeBean nightModeBean) {
        mNightModeBean = nightModeBean;
        showContentView();
        mSbNightMode.setChecked(false);
        mLlDoNotDisturbTimeRange.setVisibility(View.GONE);
    }

    @Override
    public void getNightModeStatusFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * The user's tap already flipped the switch, so a failed set flips it back; the content view
     * is shown only when preHandleException returns false.
     */
    @Override
    public void setIndicatorLightFailure(Exception e) {
        mSbCloseIndicatorLight.setChecked(!mSbCloseIndicatorLight.isChecked());
        if (preHandleException(e)) return;
        showContentView();
    }

    /**
     * Same rollback as the indicator light, for the screen switch.
     */
    @Override
    public void setScreenStatusFailure(Exception e) {
        mSbCloseScreen.setChecked(!mSbCloseScreen.isChecked());
        if (preHandleException(e)) return;
        showContentView();
    }

    /**
     * Only restores the content view; the seek bar already shows the level the user chose.
     */
    @Override
    public void setBrightnessLevelSuccess() {
        showContentView();
    }

    @Override
    public void setBrightnessLevelFailure(int oldLevel, Exception e) {
        // Restores the level from before the drag. The content view is shown only if
        // preHandleException does not consume the error.
        mSbBrightnessLevel.setProgress(oldLevel);
        if (preHandleException(e)) return;
        showContentView();
    }

    /**
     * invert true flips back a failed toggle; false restores the times saved by the dialog,
     * leaving the switch as it was.
     */
    @Override
    public void setNightModeFailure(Exception e, boolean invert) {
        if (invert) {
            mSbNightMode.setChecked(!mSbNightMode.isChecked());
        } else {
            mNightModeBean.setStartTime(mOldStartTime);
            mNightModeBean.setEndTime(mOldEndTime);
        }
        if (preHandleException(e)) return;
        showContentView();
    }

    //时间范围
    private void showChooseDoNotDisturbTimeRangeDialog() {
        // Opens the dialog at the times last received from the device or last edited.
        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(mNightModeBean.getStartTime(), mNightModeBean.getEndTime())
                .setGoneView(false, false, false, false)
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        // Equal start and end times are refused with a toast and the dialog stays
                        // open.
                        if (startTime.equals(endTime)) {
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                        } else {
                            showLoadingView();
                            // The shared bean is changed before sending, so a later night-mode
                            // toggle carries these times too; setNightModeFailure puts back the
                            // previous times if the device does not apply them.
                            mOldStartTime = mNightModeBean.getStartTime();
                            mOldEndTime = mNightModeBean.getEndTime();
                            mNightModeBean.setStartTime(startTime);
                            mNightModeBean.setEndTime(endTime);
                            // Sends the unchanged switch state with the new times, then closes the
                            // dialog.
                            getPresenter().setNightMode(false, mSbNightMode.isChecked(), mNightModeBean);
                            dialog.dismiss();
                        }
                    }
                });
        // Shown in the child fragment manager so the dialog belongs to this fragment.
        TimeRangeDialog mTimeRangeDialog = new TimeRangeDialog();
        mTimeRangeDialog.setBuilder(builder);
        mTimeRangeDialog.show(getChildFragmentManager());
    }

    /**
     * Puts the setting item into a Bundle and opens ContainerActivity hosting this fragment with
     * it as arguments.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, BrightnessAdjustFragment.class, bundle));
    }
}
