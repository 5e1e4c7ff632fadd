/*
 * Shows and edits three device voice settings: whether voice control is on, the volume level, and
 * a night no-disturb mode with a time range. initData asks the presenter for all three, and each
 * answer arrives through its own success or failure callback, which fills the views and enables
 * the toggles. Toggle clicks leave the checkboxes as they were and only send a request; the
 * matching success callback then updates the checkbox, text or visibility. Failure callbacks show
 * the error, and for volume they put the seek bar back to the last confirmed position. newTimeStr
 * and nightBean carry the night range between the fetch, the time dialog and later toggles.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IVoiceAdjustContract;
import com.mivato.controller.deviceset.presenter.VoiceAdjustPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

/**
 * @Description: 语音调节
 */
public class VoiceAdjustFragment extends JCFragment<VoiceAdjustPresenter> implements IVoiceAdjustContract.IView {
    /**
     * Volume scale the device reports; a raw value is divided by this to get the grade shown to
     * the user.
     */
    private final int VoiceValueMax = 15;
    /**
     * Number of grades shown to the user, and the number of steps the seek bar snaps to.
     */
    private final int VoiceGraderMax = 10;
    /**
     * Written between start and end times and used to split them apart again; String.split reads
     * it as a regex, which here matches the literal text.
     */
    private final String timeJoinCharacter = " - ";
    /**
     * Last volume the device confirmed, from the fetch or a successful change;
     * changeVoiceValueFailure moves the seek bar back to it.
     */
    private int defaultVoiceValue = 0;
    /**
     * Night range as "start - end", taken from the fetched bean, the default strings or the
     * dialog; openOrCloseNightMode splits it to reopen night mode.
     */
    private String newTimeStr = "";
    /**
     * Last state from getNightModeSuccess; it stays null until that callback has run.
     */
    private NightModeBean nightBean;
    private CheckBox mCbOpenVoice;
    private LinearLayout mLlAdjustContainer;
    private TextView mTvVoiceGrade;
    private SeekBar mSkVoice;
    private CheckBox mCbOpenNightMode;
    private LinearLayout mLlNoDisturbTimeContainer;
    private TextView mTvNoDisturbTime;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_voice_adjust;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mCbOpenVoice = findViewByID(R.id.cb_voice_adjust_close_btn);
        mLlAdjustContainer = findViewByID(R.id.ll_voice_control_container);
        mTvVoiceGrade = findViewByID(R.id.tv_voice_adjust_volume_grade);
        mSkVoice = findViewByID(R.id.seek_bar_device_voice_control);
        mCbOpenNightMode = findViewByID(R.id.cb_voice_adjust_night_mode);
        mLlNoDisturbTimeContainer = findViewByID(R.id.ll_no_disturb_select_time);
        mTvNoDisturbTime = findViewByID(R.id.tv_no_disturb_time);
    }

    /**
     * The night mode checkbox is not wired here; setNightModeListener attaches it only after the
     * night mode query returns.
     */
    @Override
    public void setListener() {
        mCbOpenVoice.setOnClickListener(mOnClickListener);
        mLlNoDisturbTimeContainer.setOnClickListener(mOnClickListener);
        mSkVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released position to the nearest of ten steps: with a max of 15,
                // progress 8 gives 8*10/15 = 5.33, adding 0.5 and truncating gives 5, and 5*15/10
                // = 7 by integer division.
                double tempVoiceValue = seekBar.getProgress() * 1.0f * VoiceGraderMax / seekBar.getMax();//把进度换算为10档
                tempVoiceValue += 0.5;//四舍五入取整
                int realVoiceValue = ((int) tempVoiceValue) * seekBar.getMax() / VoiceGraderMax;//变成最大值的十等分
                // The bar moves before the device answers; if the change fails,
                // changeVoiceValueFailure restores defaultVoiceValue.
                seekBar.setProgress(realVoiceValue);//把取整后的值赋值给滚动条
                getPresenter().setVoiceValue(DeviceSetParamUtils.modifyVoiceValueParamBean(realVoiceValue));
            }
        });
    }

    @Override
    public void initData() {
        getDefaultStatus();
    }

    /**
     * Sends three independent queries, and this code fixes no order for their callbacks.
     */
    private void getDefaultStatus() {
        getPresenter().getVoiceControlStatus(DeviceSetParamUtils.voiceControlStatusParamBean());
        getPresenter().getVoiceValue(DeviceSetParamUtils.currentVoiceParamBean());
        getPresenter().getNightModeStatus(DeviceSetParamUtils.voiceCurrentNightModeStatusParamBean());
    }

    /**
     * The night mode case only fires once setNightModeListener has attached this listener to that
     * checkbox.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.cb_voice_adjust_close_btn:
                    openOrCloseVoice();
                    break;
                case R.id.cb_voice_adjust_night_mode:
                    handleNightMode();
                    break;
                case R.id.ll_no_disturb_select_time:
                    showTimeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开或者关闭语音功能
     */
    private void openOrCloseVoice() {
        // Android toggles a CheckBox before its click listener runs, so this undoes that toggle.
        // The box keeps the device's state until openOrCloseVoiceControlSuccess, and the negated
        // value sent is the state the user asked for.
        mCbOpenVoice.setChecked(!mCbOpenVoice.isChecked());
        getPresenter().setVoiceControlStatus(!mCbOpenVoice.isChecked(), DeviceSetParamUtils.modifyVoiceControlParamBean(!mCbOpenVoice.isChecked()));
    }

    /**
     * 处理夜间模式
     */
    private void handleNightMode() {
        // Undoes the toggle the click already made, so isChecked in openOrCloseNightMode still
        // shows the current state.
        mCbOpenNightMode.setChecked(!mCbOpenNightMode.isChecked());
        openOrCloseNightMode();
    }

    /**
     * 打开、关闭夜间模式
     */
    private void openOrCloseNightMode() {
        // Night mode is currently off, so it is reopened with the range in newTimeStr; if that
        // range doesn't split into exactly a start and an end, nothing is sent.
        if (!mCbOpenNightMode.isChecked()) {
            String[] timeStr = newTimeStr.split(timeJoinCharacter);
            if (timeStr.length != 2) {
                return;
            }
            getPresenter().openOrCloseNightMode(true, DeviceSetParamUtils.voiceOperateNightModeParamBean(true, timeStr[0], timeStr[1]));
        } else {
            // Night mode is currently on, so it is closed, passing the start id of the bean stored
            // by getNightModeSuccess as both values.
            getPresenter().openOrCloseNightMode(false, DeviceSetParamUtils.voiceOperateNightModeParamBean(false, nightBean.getStartId(), nightBean.getStartId()));
        }
    }

    /**
     * 显示设置时间弹窗
     */
    private void showTimeDialog() {
        // The time range can only be edited while night mode is on. The range comes from the label
        // text, and if it doesn't split into exactly two parts no dialog opens.
        if (!mCbOpenNightMode.isChecked()) {
            return;
        }
        String text = mTvNoDisturbTime.getText().toString().trim();
        String[] time = text.split(timeJoinCharacter);
        if (time.length != 2) {
            return;
        }
        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(time[0], time[1])
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        System.out.println(startTime + "=======" + endTime);
                        // Saved before the request goes out, so openOrCloseNightModeSuccess can
                        // show it and a later reopen reuses it; the label itself changes only on
                        // success.
                        newTimeStr = startTime + timeJoinCharacter + endTime;//记录自定义的时间，开启夜间模式时使用
                        getPresenter().openOrCloseNightMode(true, DeviceSetParamUtils.voiceOperateNightModeParamBean(true, startTime, endTime));
                    }
                });
        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * -------------------------------IVoiceAdjustContract.IView------------------------------------
     */
    @Override
    public void getVoiceControlStatusSuccess(boolean isOpen) {
        // The toggle is checked only for an open result; a closed result leaves its checked state
        // as it was.
        handleUIWithVoiceControlStatus(isOpen);
        mCbOpenVoice.setEnabled(true);
        if (isOpen) {
            mCbOpenVoice.setChecked(true);
        }
        showContentView();
    }

    @Override
    public void getVoiceControlStatusFailure(Exception exception) {
        preHandleException(exception);
        mCbOpenVoice.setEnabled(true);
    }

    @Override
    public void getVoiceValueSuccess(double voiceValue) {
        // The raw value goes to the seek bar, and the label shows it rounded to the ten-grade
        // scale, e.g. 15 gives 10 and 8 gives 5.33 + 0.5, so 5.
        defaultVoiceValue = (int) voiceValue;
        mSkVoice.setProgress(defaultVoiceValue);
        int tempValue = (int) (voiceValue * 1.0 / VoiceValueMax * VoiceGraderMax + 0.5);//15档变10档，然后显示
        mTvVoiceGrade.setText(String.valueOf(tempValue));
    }

    @Override
    public void getNightModeSuccess(NightModeBean nightBean) {
        this.nightBean = nightBean;
        // A non-zero start id counts as night mode on; the same test decides whether the time row
        // is shown.
        mCbOpenNightMode.setChecked(nightBean.getStartId() != 0);
        //时间
        if (nightBean.getStartTime() != null && nightBean.getEndTime() != null && !"".equals(nightBean.getEndTime()) && !"".equals(nightBean.getStartTime())) {
            // The fetched range is used only when both ends are non-null and non-empty; otherwise
            // the default start and end string resources are used.
            newTimeStr = nightBean.getStartTime() + timeJoinCharacter + nightBean.getEndTime();
        } else {
            newTimeStr = getResources().getString(R.string.device_volume_control_tv_default_start_time_text) + timeJoinCharacter +
                    getResources().getString(R.string.device_volume_control_tv_default_end_time_text);
        }
        mTvNoDisturbTime.setText(newTimeStr);
        mCbOpenNightMode.setEnabled(true);
        handleSelectTimeShow(nightBean.getStartId() != 0);
        // The night mode checkbox gets its click listener only here or in getNightModeFailure, so
        // clicks made before the query returns are not handled.
        setNightModeListener();
    }

    @Override
    public void getNightModeFailure(Exception exception) {
        // On failure the toggle is still enabled and wired, and nightBean keeps its earlier value.
        mCbOpenNightMode.setEnabled(true);
        setNightModeListener();
    }

    @Override
    public void openOrCloseNightModeSuccess(boolean isOpen) {
        mCbOpenNightMode.setChecked(isOpen);
        handleSelectTimeShow(isOpen);
        // The label changes only when opening with a known range; closing just hides the row.
        if (isOpen && newTimeStr.length() > 0) {
            mTvNoDisturbTime.setText(newTimeStr);
        }
    }

    @Override
    public void openOrCloseNightModeFailure(Exception exception) {
        preHandleExceptionToast(exception);
    }

    @Override
    public void openOrCloseVoiceControlSuccess(boolean isOpen) {
        mCbOpenVoice.setChecked(isOpen);
        handleUIWithVoiceControlStatus(isOpen);
    }

    @Override
    public void openOrCloseVoiceControlFailure(Exception exception) {
        preHandleExceptionToast(exception);
    }

    @Override
    public void changeVoiceValueSuccess() {
        // Grade is recomputed from the snapped progress, e.g. 7/15*10 = 4.67 + 0.5, so 5, and that
        // progress becomes the confirmed volume.
        int tempValue = (int) (mSkVoice.getProgress() * 1.0f / VoiceValueMax * VoiceGraderMax + 0.5f);//15档变10档，然后显示
        mTvVoiceGrade.setText(tempValue + "");
        defaultVoiceValue = mSkVoice.getProgress();
    }

    @Override
    public void changeVoiceValueFailure(Exception exception) {
        preHandleExceptionToast(exception);
        // The bar rolls back to the last confirmed value; the grade label was never changed, so it
        // still matches.
        mSkVoice.setProgress(defaultVoiceValue);
    }

    @Override
    protected void tryAgain() {
        // Retrying runs all three status queries again.
        initData();
    }

    /**
     * -------------------------------操作------------------------------------
     */
    private void handleSelectTimeShow(boolean isShow) {
        // GONE also frees the row's space in the layout.
        mLlNoDisturbTimeContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setNightModeListener() {
        mCbOpenNightMode.setOnClickListener(mOnClickListener);
    }

    /**
     * 根据语音控制是否打开，从而处理UI的展示
     */
    private void handleUIWithVoiceControlStatus(boolean isOpen) {
        // When voice control is open the container is INVISIBLE, which keeps its space; when
        // closed it is VISIBLE.
        mLlAdjustContainer.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
    }
}
