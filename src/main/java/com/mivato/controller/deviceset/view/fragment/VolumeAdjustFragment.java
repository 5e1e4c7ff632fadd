/*
 * Manages a device's sound settings: a mute switch, a volume slider, and a night mode switch with
 * a do-not-disturb time range. initData waits half a second, then fetches the setting list for the
 * item passed in. On success it asks the presenter for mute state, volume and night mode, and
 * reveals only the sections whose codes appear in the first group. Each user change shows the
 * loading view and goes through the presenter; the success callbacks redraw controls from the
 * device state, and the failure callbacks put back the previous value. mNightModeBean is shared by
 * the callbacks and the time dialog, which edits it in place and keeps the old times for a failed
 * save.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IVolumeAdjustContract;
import com.mivato.controller.deviceset.presenter.VolumeAdjustPresenter;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.List;

/**
 * 调节音量
 */

public class VolumeAdjustFragment extends JCFragment<VolumeAdjustPresenter> implements IVolumeAdjustContract.IView {

    /**
     * Bundle key for the Serializable DeviceSettingItemBean that start stores in the arguments.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    /**
     * These codes are matched against the items of the first settings group to decide which
     * sections are made visible.
     */
    private static final String CLOSE_VOLUME = "an_4_1";//静音
    private static final String VOLUME_ADJUST = "an_4_2";//音量调节
    private static final String NIGHT_MODE = "an_4_3";//夜间模式
    private DeviceSettingItemBean deviceSettingItemBean;
    private SwitchButton mSbCloseVoice;//静音开关
    private ConstraintLayout mClVolumeAdjust;//音量调节布局
    private LinearLayout mLlNightMode;//夜间模式布局
    private LinearLayout mLlDoNotDisturbTimeRange;//请勿打扰时间段布局
    private SeekBar mSbVolumeLevel;//调节音量
    private SwitchButton mSbNightMode;//夜间模式开关
    private TextView mTvDoNotDisturbTimeRange;//请勿打扰时间段
    /**
     * Slider position captured when a drag starts and sent with the new position, so a failed
     * update can move the slider back.
     */
    private int mOldVolumeLevel;
    /**
     * Stays null until nightModeOpen or nightModeClose stores the device's value; the night mode
     * switch and the time dialog both use it.
     */
    private NightModeBean mNightModeBean;
    /**
     * Times from before the last dialog edit; setNightModeFailure copies them back into
     * mNightModeBean.
     */
    private String mOldStartTime;
    private String mOldEndTime;
    /**
     * Kept so voiceOpen can reveal the sections again after unmuting; only the group at index 0 is
     * read.
     */
    private List<DeviceSettingGroupBean> mDeviceSettingGroupBeanList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_volume_adjust;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mSbCloseVoice = (SwitchButton) findViewByID(R.id.sb_close_voice);
        mClVolumeAdjust = (ConstraintLayout) findViewByID(R.id.cl_volume_adjust);
        mLlNightMode = (LinearLayout) findViewByID(R.id.ll_night_mode);
        mSbVolumeLevel = (SeekBar) findViewByID(R.id.sb_volume_level);
        mSbNightMode = (SwitchButton) findViewByID(R.id.sb_night_mode);
        mLlDoNotDisturbTimeRange = (LinearLayout) findViewByID(R.id.ll_do_not_disturb_time_range);
        mTvDoNotDisturbTimeRange = (TextView) findViewByID(R.id.tv_do_not_disturb_time_range);
    }

    @Override
    public void setListener() {
        //静音开关
        mSbCloseVoice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean byUser) {
                // Changes not flagged as made by the user are ignored, so only taps send a
                // request.
                if (!byUser) return;
                showLoadingView();
                getPresenter().setVoiceStatus(isChecked);
            }
        });
        //调节音量
        mSbVolumeLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Recorded before the drag so the pre-drag level travels with the request.
                mOldVolumeLevel = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showLoadingView();
                int progress = seekBar.getProgress();
                // Sent only once, when the finger lifts; onProgressChanged sends nothing, so
                // intermediate positions never reach the device.
                getPresenter().setVolumeLevel(mOldVolumeLevel, progress);
            }
        });
        //夜间模式
        mSbNightMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean byUser) {
                if (!byUser) return;
                showLoadingView();
                // The first argument true marks a switch change; setNightModeFailure uses the same
                // flag to flip the switch back instead of restoring times.
                getPresenter().setNightMode(true, isChecked, mNightModeBean);
            }
        });
        //请勿打扰时间段
        mTvDoNotDisturbTimeRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDoNotDisturbTimeRangeDialog();
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) return;

        deviceSettingItemBean = (DeviceSettingItemBean) arguments.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if (deviceSettingItemBean == null) return;

        showLoadingView();
        // 延迟处理
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        // Repeats the setting list request at once, without the initial delay.
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeanList) {
        // An empty or missing result just ends loading and reveals no optional section.
        if (deviceSettingGroupBeanList == null || deviceSettingGroupBeanList.size() == 0) {
            showContentView();
            return;
        }
        mDeviceSettingGroupBeanList = deviceSettingGroupBeanList;
        // Each query answers through its own callbacks: voiceOpen or voiceClose,
        // getVolumeLevelSuccess, and nightModeOpen or nightModeClose.
        getPresenter().getVoiceStatus();
        getPresenter().getVolumeLevel();
        getPresenter().getNightModeStatus();

        // Codes other than the three constants fall through the switch and change nothing.
        List<DeviceSettingItemBean> deviceSettingItemBeanList = deviceSettingGroupBeanList.get(0).getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean deviceSettingItemBean : deviceSettingItemBeanList) {
            switch (deviceSettingItemBean.getCode()) {
                case CLOSE_VOLUME:// 静音
                    findViewByID(R.id.ll_volume_setting).setVisibility(View.VISIBLE);
                    findViewByID(R.id.ll_close_volume).setVisibility(View.VISIBLE);
                    break;
                case VOLUME_ADJUST:// 音量调节
                    findViewByID(R.id.ll_volume_setting).setVisibility(View.VISIBLE);
                    findViewByID(R.id.cl_volume_adjust).setVisibility(View.VISIBLE);
                    break;
                case NIGHT_MODE:// 夜间模式
                    mLlNightMode.setVisibility(View.VISIBLE);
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
     * Unmuted: the switch is set off and the volume and night mode sections are revealed again,
     * but only those whose codes the device lists.
     */
    @Override
    public void voiceOpen() {
        showContentView();
        mSbCloseVoice.setChecked(false);
        List<DeviceSettingItemBean> deviceSettingItemBeanList = mDeviceSettingGroupBeanList.get(0).getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean deviceSettingItemBean : deviceSettingItemBeanList) {
            switch (deviceSettingItemBean.getCode()) {
                case VOLUME_ADJUST://音量调节
                    findViewByID(R.id.ll_volume_setting).setVisibility(View.VISIBLE);
                    findViewByID(R.id.cl_volume_adjust).setVisibility(View.VISIBLE);
                    break;
                case NIGHT_MODE://夜间模式
                    mLlNightMode.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Muted: the volume slider and night mode sections are hidden whatever codes the device lists.
     */
    @Override
    public void voiceClose() {
        showContentView();
        mSbCloseVoice.setChecked(true);
        mClVolumeAdjust.setVisibility(View.GONE);
        mLlNightMode.setVisibility(View.GONE);
    }

    @Override
    public void getVoiceStatusFailure(Exception e) {
        preHandleException(e);
        // When the mute state cannot be read, the switch shows unmuted and the night mode section
        // is hidden.
        mSbCloseVoice.setChecked(false);
        mLlNightMode.setVisibility(View.GONE);
    }

    @Override
    public void getVolumeLevelSuccess(int volumeLevel) {
        showContentView();
        mSbVolumeLevel.setProgress(volumeLevel);//设置音量大小
    }

    @Override
    public void getVolumeLevelFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public void nightModeOpen(NightModeBean nightModeBean) {
        mNightModeBean = nightModeBean;
        showContentView();
        mSbNightMode.setChecked(true);
        mLlDoNotDisturbTimeRange.setVisibility(View.VISIBLE);
        // Shown as start and end joined by a hyphen, for example 22:00-07:00.
        mTvDoNotDisturbTimeRange.setText(nightModeBean.getStartTime() + "-" + nightModeBean.getEndTime());
    }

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

    @Override
    public void setVoiceStatusSuccess() {
        // Only the volume level is read back; the switch already shows the state the user tapped.
        showLoadingView();
        getPresenter().getVolumeLevel();
    }

    @Override
    public void setVoiceStatusFailure(Exception e) {
        // Flips the switch back to its state before the tap.
        mSbCloseVoice.setChecked(!mSbCloseVoice.isChecked());
        // When preHandleException reports it handled the error, the content view is not restored
        // here.
        if (preHandleException(e)) {
            return;
        }
        showContentView();
    }

    @Override
    public void setVolumeLevelSuccess() {
        showContentView();
    }

    @Override
    public void setVolumeLevelFailure(Exception e, int volumeLevel) {
        // Puts the slider at the level the presenter passes back with the failure.
        mSbVolumeLevel.setProgress(volumeLevel);
        preHandleException(e);
    }

    @Override
    public void setNightModeFailure(Exception e, boolean voiceNightMode) {
        // true means the switch change failed and is flipped back; false means a time edit failed
        // and the saved times are written back into mNightModeBean.
        if (voiceNightMode) {
            mSbNightMode.setChecked(!mSbNightMode.isChecked());
        } else {
            mNightModeBean.setStartTime(mOldStartTime);
            mNightModeBean.setEndTime(mOldEndTime);
        }
        if (preHandleException(e)) return;
        showContentView();
    }

    /**
     * 选择请勿打扰时间段弹窗
     */
    private void showChooseDoNotDisturbTimeRangeDialog() {
        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(mNightModeBean.getStartTime(), mNightModeBean.getEndTime())
                .setGoneView(false, false, false, false)
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        // Equal start and end times are rejected with a toast, and the dialog
                        // stays open.
                        if (startTime.equals(endTime)) {
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                        } else {
                            showLoadingView();
                            // The old times are saved before the shared bean is edited in place,
                            // so a failure can restore them.
                            mOldStartTime = mNightModeBean.getStartTime();
                            mOldEndTime = mNightModeBean.getEndTime();
                            mNightModeBean.setStartTime(startTime);
                            mNightModeBean.setEndTime(endTime);
                            // false marks this as a time-range change; the switch's current state
                            // is sent unchanged.
                            getPresenter().setNightMode(false, mSbNightMode.isChecked(), mNightModeBean);
                            dialog.dismiss();
                        }
                    }
                });
        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setBuilder(builder);
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager());
    }


    /**
     * Opens this screen inside ContainerActivity, with the item bean in the arguments that
     * initData reads.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, VolumeAdjustFragment.class, bundle));
    }

}
