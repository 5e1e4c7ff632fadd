/*
 * Edits a device's carousel interval, held in seconds. start passes the machine code, and initData
 * queries the current interval through the presenter. The value is kept in mCurrentTime and drawn
 * by setTime as hours, minutes and seconds. Tapping the time opens TimePickerDialog preset from
 * formatTime, and a confirmed pick is turned back into seconds. Save sends mCurrentTime with the
 * machine code, and on success the screen closes.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.contract.ITaskSettingContract;
import com.mivato.controller.device.presenter.TaskSettingPresenter;
import com.mivato.controller.device.view.dialog.TimePickerDialog;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.util.ToastUtil;

import java.text.DecimalFormat;

public class TaskSettingFragment extends JCFragment<TaskSettingPresenter> implements ITaskSettingContract.IView {
    private DeviceSetTitleBar mTitleBar;
    private TextView mTvTime;
    /**
     * Read from the arguments in initData and reused by tryAgain and save; it stays null if there
     * are no arguments.
     */
    private String machineCode;
    /**
     * Interval in seconds; the single value behind the picker's preset, the label and the save
     * request.
     */
    private long mCurrentTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_setting;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    @Override
    public void initJCView() {
        mTvTime = findViewByID(R.id.tv_time);
    }

    @Override
    public void setListener() {
        // 保存
        findViewByID(R.id.tv_save).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Intervals under 10 seconds are refused, which also blocks saving the initial 0
                // when the query failed and nothing was picked.
                if (mCurrentTime < 10) {
                    toastShort(getString(R.string.task_setting_time_error_text));
                    return;
                }
                showLoadingView();
                getPresenter().setCarouselTime(machineCode, String.valueOf(mCurrentTime));
            }
        });
        // 时间
        mTvTime.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The stored seconds are split for the picker; 3725 opens it at 1, 2, 5.
                int[] hourMinuteAndSeconds = formatTime(mCurrentTime);
                TimePickerDialog.newInstance(hourMinuteAndSeconds[0], hourMinuteAndSeconds[1], hourMinuteAndSeconds[2])
                        .setOnPositiveButtonClickListener(new TimePickerDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(int selectedHour, int selectedMinute, int selectedSeconds) {
                                // Applies the same 10-second floor as save: 0h 0m 9s is refused,
                                // while 0h 1m 5s is accepted.
                                if (selectedHour == 0 && selectedMinute == 0 && selectedSeconds < 10) {
                                    toastShort(getString(R.string.task_setting_time_error_text));
                                    return;
                                }
                                // The pick is converted back to seconds, for example 1h 2m 5s
                                // gives 3600 + 120 + 5 = 3725.
                                mCurrentTime = selectedHour * 60 * 60 + selectedMinute * 60 + selectedSeconds;
                                setTime(mCurrentTime);
                            }
                        })
                        .show(getChildFragmentManager(), TimePickerDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        machineCode = arguments.getString(MACHINE_CODE);
        showLoadingView();
        getPresenter().queryCarouselInfo(machineCode);
    }

    @Override
    protected void tryAgain() {
        getPresenter().queryCarouselInfo(machineCode);
    }

    @Override
    public void queryCarouselInfoSuccess(CarouselBean carouselBean) {
        showContentView();
        // The server's value replaces mCurrentTime, so later picks and saves start from it.
        mCurrentTime = carouselBean.getCarousel_time();
        setTime(mCurrentTime);
    }

    @Override
    public void queryCarouselInfoFailure(Exception e) {
        // If the base handler did not take the error, the content is shown with mCurrentTime
        // unchanged, so save stays refused until a time is picked.
        if (preHandleException(e)) return;
        showContentView();
    }
    @Override
    public void setCarouselTimeSuccess() {
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.icon_success_src, getString(R.string.task_setting_update_success_text));
        // The screen closes only after a successful update; on failure it stays open so the user
        // can try again.
        finish();
    }
    @Override
    public void setCarouselTimeFailure(String e) {
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.icon_failure_src, getString(R.string.task_setting_update_failure_text));
    }

    /**
     * 轮播时间单位转换
     * 秒->时分秒
     * @param second 秒
     * @return int[]{小时，分钟，秒}
     */
    private int[] formatTime(long second) {
        int hour = 0;
        int minute = 0;
        int seconds = 0;
        // Values under a minute go straight to seconds, for example 9 gives 0, 0, 9.
        if (second / 60 == 0) seconds = (int) second;
        else {
            if (second / 60 / 60 != 0) {
                hour = (int) (second / 60 / 60);
                // With an hour or more, minutes are taken modulo 60: 3725 / 60 = 62, so hour 1,
                // minute 62 % 60 = 2, seconds 3725 - 3600 - 120 = 5.
                minute = (int) ((second / 60) % 60);
                seconds = (int) (second - hour * 60 * 60 - minute * 60);
            } else {
                // Between one minute and one hour there are no hours: 75 gives minute 1, seconds
                // 15.
                minute = (int) (second / 60);
                seconds = (int) (second - minute * 60);
            }
        }
        return new int[]{hour, minute, seconds};
    }

    /**
     * 设置轮播时间
     * @param second 秒
     */
    private void setTime(long second) {
        int[] times = formatTime(second);
        String timeStr;
        // Zero is shown unpadded in a fixed parsed colour; any other value is zero-padded and
        // drawn in the theme blue.
        if (second == 0) {
            mTvTime.setTextColor(Color.parseColor("#66666666"));
            timeStr = getString(R.string.task_setting_time_text,
                    String.valueOf(times[0]), String.valueOf(times[1]), String.valueOf(times[2]));
        } else {
            mTvTime.setTextColor(getResources().getColor(R.color.common_color_4d7eff));
            timeStr = getString(R.string.task_setting_time_text, format(times[0]), format(times[1]), format(times[2]));
        }
        // Finds each unit label in the formatted text so that just its first character can be
        // resized.
        int hourPosition = timeStr.indexOf(getString(R.string.task_setting_hour_text));
        int minutePosition = timeStr.indexOf(getString(R.string.task_setting_minute_text));
        int secondPosition = timeStr.indexOf(getString(R.string.task_setting_second_text));
        SpannableString spannableString = new SpannableString(timeStr);
        // Each span covers one character, and the dip argument false means the px28 dimension is
        // applied in raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28), false), hourPosition, hourPosition + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28), false), minutePosition, minutePosition + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28), false), secondPosition, secondPosition + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvTime.setText(spannableString);
    }

    /**
     * 单数前面加0
     * @param originSrcValue 原
     */
    private String format(int originSrcValue) {
        // The pattern pads to at least two digits: 5 becomes "05", and 123 stays "123".
        DecimalFormat format = new DecimalFormat("00");
        return format.format(originSrcValue);
    }

    /**
     * Shared by start, which writes the machine code, and initData, which reads it.
     */
    private static final String MACHINE_CODE = "machineCode";
    public static void start(Context context, String machineCode) {
        Bundle args = new Bundle();
        args.putString(MACHINE_CODE, machineCode);
        context.startActivity(ContainerActivity.getJumpIntent(context, TaskSettingFragment.class, args));
    }

}
