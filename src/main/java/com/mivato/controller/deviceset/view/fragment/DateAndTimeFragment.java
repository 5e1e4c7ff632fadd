/*
 * Shows and changes a device's clock settings: 24-hour format, automatic setting, time zone and
 * current time. After 500 ms, initData asks the presenter for the setting group and all four
 * values at once. The group result makes visible the rows listed in the first group, and each
 * value callback fills its widget. Switch toggles, a time zone delivered through handleEvent, and
 * the hour/minute dialog each show the loading view and send a command; failed switch commands
 * flip the switch back. The time-zone and current-time rows react only while automatic setting is
 * off, and the 24-hour switch picks the dialog format.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.deviceset.contract.IDateAndTimeContract;
import com.mivato.controller.deviceset.presenter.DateAndTimePresenter;
import com.mivato.controller.deviceset.view.dialog.TimeTenseDialog;

import java.util.List;

/**
 * Description: 日期和时间
 */
public class DateAndTimeFragment extends JCFragment<DateAndTimePresenter>
        implements IDateAndTimeContract.IView {
    /**
     * Bundle key shared by start and initData.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    /**
     * Setting codes matched in getDeviceSettingListSuccess; unknown codes leave their rows
     * untouched.
     */
    private static final String _24_HOURS = "an_7_3_1";//24小时制
    private static final String AUTO_SETTING = "an_7_3_2";//自动设置
    private static final String TIME_ZONE = "an_7_3_3";//时区
    private static final String CURRENT_TIME = "an_7_3_4";//当前时间

    private SwitchButton mSb24Hours;
    private SwitchButton mSbAutoSetting;
    private TextView mTvTimezone;
    private TextView mTvCurrentTime;
    private DeviceSettingItemBean deviceSettingItemBean;
    /**
     * Single click listener for both the time-zone and current-time rows, branching on the clicked
     * view id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_timezone://时区
                    // While automatic setting is on, taps on the time-zone row do nothing.
                    if (mSbAutoSetting.isChecked()) {
                        return;
                    }
                    // Passes the displayed zone text to the zone list; a chosen zone is handled in
                    // handleEvent as a SELECT_TIME_ZONE_BEAN event.
                    TimeZoneListFragment.start(getContext(), mTvTimezone.getText().toString().trim());
                    break;
                case R.id.ll_current_time://当前时间
                    // While automatic setting is on, the time cannot be edited by hand.
                    if (mSbAutoSetting.isChecked()) {
                        return;
                    }
                    // A checked 24-hour switch opens the 24-hour picker; otherwise the 12-hour
                    // picker with an AM/PM choice.
                    if (mSb24Hours.isChecked()) {
                        showTwentyFourTimeDialog();
                    } else {
                        showTwelveTimeDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_date_and_time;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mSb24Hours = (SwitchButton) findViewByID(R.id.sb_24_hours);
        mSbAutoSetting = (SwitchButton) findViewByID(R.id.sb_auto_setting);
        mTvTimezone = (TextView) findViewByID(R.id.tv_time_zone);
        mTvCurrentTime = (TextView) findViewByID(R.id.tv_current_time);

    }

    @Override
    public void setListener() {
        //24小时
        mSb24Hours.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                // Only user toggles reach the device; the callbacks below set the switch with
                // setChecked.
                if (!fromUser) {
                    return;
                }
                // Unlike the inverted "close" switches elsewhere, isChecked is sent as is: checked
                // means 24-hour.
                showLoadingView();
                //发送指令给设备
                getPresenter().set24HoursStatus(isChecked);
            }
        });
        //自动设置
        mSbAutoSetting.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // isChecked is sent directly: checked turns automatic setting on.
                showLoadingView();
                //发送指令给设备
                getPresenter().setAutoSettingStatus(isChecked);
            }
        });
        //时区
        findViewByID(R.id.ll_timezone).setOnClickListener(mOnClickListener);
        //当前时间
        findViewByID(R.id.ll_current_time).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments or a setting item nothing is requested and the loading view is not
        // shown.
        if (bundle == null) {
            return;
        }
        deviceSettingItemBean = (DeviceSettingItemBean) bundle.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if (deviceSettingItemBean == null) {
            return;
        }
        // After 500 ms all five requests go out together; each answers through its own callback.
        showLoadingView();
        //发送消息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求设备组
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
                getPresenter().get24HoursStatus();
                getPresenter().getAutoSettingStatus();
                getPresenter().getTimezone();
                getPresenter().getCurrentTime();
            }
        }, 500);
    }

    /**
     * Repeats all five requests from initData; needs deviceSettingItemBean to be set.
     */
    @Override
    protected void tryAgain() {
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
        getPresenter().get24HoursStatus();
        getPresenter().getAutoSettingStatus();
        getPresenter().getTimezone();
        getPresenter().getCurrentTime();
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        // Only time-zone selections are handled; other event types and a null zone are ignored
        // without showing the loading view.
        if (eventBean.getType() == EventBean.Type.SELECT_TIME_ZONE_BEAN) {
            DeviceZoneBean.ListsBean deviceTimeZoneBean = (DeviceZoneBean.ListsBean) eventBean.getData();
            if (deviceTimeZoneBean == null) {
                return;
            }
            showLoadingView();
            //发送给设备
            getPresenter().setTimezone(deviceTimeZoneBean);
        }
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> list) {
        // An empty list returns before any row is changed.
        if (list.size() == 0) {
            return;
        }
        // Only the first group is read.
        DeviceSettingGroupBean deviceSettingGroupBean = list.get(0);
        List<DeviceSettingItemBean> deviceSettingItemBeanList = deviceSettingGroupBean.getDeviceSettingItemBeanList();
        for (DeviceSettingItemBean deviceSettingItemBean : deviceSettingItemBeanList) {
            String code = deviceSettingItemBean.getCode();
            switch (code) {
                case _24_HOURS://24小时
                    // The time-zone header is shared: any one of the automatic-setting, time-zone
                    // or current-time codes makes it visible.
                    findViewByID(R.id.tv_show_setting).setVisibility(View.VISIBLE);
                    findViewByID(R.id.ll_24_hours).setVisibility(View.VISIBLE);
                    break;
                case AUTO_SETTING://自动设置
                    findViewByID(R.id.tv_time_zone_setting_text).setVisibility(View.VISIBLE);
                    findViewByID(R.id.ll_auto_setting).setVisibility(View.VISIBLE);
                    break;
                case TIME_ZONE://时区
                    findViewByID(R.id.tv_time_zone_setting_text).setVisibility(View.VISIBLE);
                    findViewByID(R.id.ll_timezone).setVisibility(View.VISIBLE);
                    break;
                case CURRENT_TIME://当前时间
                    findViewByID(R.id.tv_time_zone_setting_text).setVisibility(View.VISIBLE);
                    findViewByID(R.id.ll_current_time).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void getDeviceSettingListFailure(Exception e) {
        // Unlike the other callbacks, a failed group request does not restore the content view
        // here.
        preHandleException(e);
    }

    @Override
    public void _24Hours() {
        showContentView();
        mSb24Hours.setChecked(true);
    }

    @Override
    public void _12Hours() {
        showContentView();
        mSb24Hours.setChecked(false);
    }

    /**
     * A failed query shows the switch unchecked, i.e. 12-hour.
     */
    @Override
    public void get24HoursStatusFailure(Exception e) {
        preHandleException(e);
        mSb24Hours.setChecked(false);
    }

    @Override
    public void autoSetting() {
        showContentView();
        mSbAutoSetting.setChecked(true);
    }

    @Override
    public void manualSetting() {
        showContentView();
        mSbAutoSetting.setChecked(false);
    }

    /**
     * A failed query shows automatic setting as off.
     */
    @Override
    public void getAutoSettingFailure(Exception e) {
        preHandleException(e);
        mSbAutoSetting.setChecked(false);
    }

    @Override
    public void getTimezoneSuccess(String timezone) {
        showContentView();
        mTvTimezone.setText(timezone);
    }

    @Override
    public void getTimezoneFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public void getCurrentTimeSuccess(String currentTime) {
        showContentView();
        mTvCurrentTime.setText(currentTime);
    }

    @Override
    public void getCurrentTimeFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * The user's tap already flipped the switch, so a failed set flips it back; the content view
     * returns only when preHandleException returns false.
     */
    @Override
    public void set24HoursStatusFailure(Exception e) {
        mSb24Hours.setChecked(!mSb24Hours.isChecked());
        if (preHandleException(e)) return;
        showContentView();
    }

    @Override
    public void setAutoSettingStatusFailure(Exception e) {
        mSbAutoSetting.setChecked(!mSbAutoSetting.isChecked());
        if (preHandleException(e)) return;
        showContentView();
    }

    /**
     * Does not restore the content view itself; it reloads zone and time, whose success callbacks
     * do.
     */
    @Override
    public void setTimezoneSuccess() {
        getPresenter().getTimezone();
        getPresenter().getCurrentTime();
    }

    @Override
    public void setTimezoneFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * Shows the time the device returns after the set.
     */
    @Override
    public void setCurrentTimeSuccess(String currentTime) {
        showContentView();
        mTvCurrentTime.setText(currentTime);
    }

    @Override
    public void setCurrentTimeFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * 24小时选择
     */
    private void showTwentyFourTimeDialog() {
        // Reads hours and minutes from the text before the first space, e.g. "14:05" gives 14 and
        // 5; empty text or fewer than two colon parts leaves 0:0. Integer.parseInt throws
        // NumberFormatException if a part is not a number.
        String currentTime = mTvCurrentTime.getText().toString().trim();
        int hour = 0, minute = 0;
        if (!TextUtils.isEmpty(currentTime)) {
            String[] split = currentTime.split(" ");
            if (split.length > 0) {
                String[] split1 = split[0].split(":");
                if (split1.length > 1) {
                    hour = Integer.parseInt(split1[0]);
                    minute = Integer.parseInt(split1[1]);
                }
            }
        }
        // The picked hour and minute are sent with the 24-hour flag true and the PM flag false.
        TimeTenseDialog.Builder builder = new TimeTenseDialog.Builder()
                .setCurrentTime(hour + "", minute + "")
                .setBtnPositiveOnClickListener(new TimeTenseDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String hour, String minute, String str) {
                        showLoadingView();
                        getPresenter().setCurrentTime(Integer.parseInt(hour),
                                Integer.parseInt(minute), true, false);
                    }
                });
        TimeTenseDialog mTimeTenseDialog = new TimeTenseDialog();
        mTimeTenseDialog.setBuilder(builder);
        mTimeTenseDialog.show(getChildFragmentManager());
    }

    /**
     * 12小时选择
     */
    private void showTwelveTimeDialog() {
        // Needs exactly two space-separated parts, e.g. "09:30 PM" gives hour 9, minute 30, "PM";
        // anything else opens at 0:0 AM.
        String currentTime = mTvCurrentTime.getText().toString().trim();
        int hour = 0, minute = 0;
        String ac = "AM";
        if (!TextUtils.isEmpty(currentTime)) {
            String[] split = currentTime.split(" ");
            if (split.length == 2) {
                String[] split1 = split[0].split(":");
                ac = split[1];
                if (split1.length > 1) {
                    hour = Integer.parseInt(split1[0]);
                    minute = Integer.parseInt(split1[1]);
                }
            }
        }
        TimeTenseDialog.Builder builder = new TimeTenseDialog.Builder()
                .setCurrentTime(hour + "", minute + "", ac)
                .setBtnPositiveOnClickListener(new TimeTenseDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String hour, String minute, String ac) {
                        showLoadingView();
                        // The PM flag is case-insensitive: "pm" or "PM" gives true, any other text
                        // false; the 24-hour flag is false.
                        getPresenter().setCurrentTime(Integer.parseInt(hour),
                                Integer.parseInt(minute), false, ac.equalsIgnoreCase("PM"));
                    }
                });
        TimeTenseDialog mTimeTenseDialog = new TimeTenseDialog();
        mTimeTenseDialog.setBuilder(builder);
        mTimeTenseDialog.show(getChildFragmentManager());
    }

    /**
     * Puts the setting item into a Bundle and opens ContainerActivity hosting this fragment with
     * it as arguments.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSetItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSetItemBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, DateAndTimeFragment.class, bundle));
    }
}
