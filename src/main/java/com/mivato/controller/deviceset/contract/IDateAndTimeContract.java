/*
 * Declares the date-and-time settings contract: current time, time zone, the 24-hour switch, the
 * automatic time switch and a settings list. Presenter methods take structured inputs where the
 * model takes Strings, and every presenter operation has a matching Failure callback on the view
 * taking an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDateAndTimeContract {
    interface IView extends IBaseView {
        /**
         * getCurrentTimeSuccess and setCurrentTimeSuccess each pass a time String to the view,
         * while setTimezoneSuccess passes nothing.
         */
        void getCurrentTimeSuccess(String time);

        void setCurrentTimeSuccess(String currentTime);

        void setTimezoneSuccess();

        void getTimezoneSuccess(String timezone);

        /**
         * The 24-hour and automatic settings reach the view as argument-free pairs, _24Hours with
         * _12Hours and autoSetting with manualSetting, instead of a boolean.
         */
        void _24Hours();

        void _12Hours();

        void autoSetting();

        void manualSetting();

        // 获取部分设置列表成功
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean>dataList);
        // 获取部分设置列表失败
        void getDeviceSettingListFailure(Exception je);

        void getCurrentTimeFailure(Exception je);

        void setCurrentTimeFailure(Exception je);

        void getTimezoneFailure(Exception je);

        void setTimezoneFailure(Exception je);

        void set24HoursStatusFailure(Exception je);

        void get24HoursStatusFailure(Exception je);

        void getAutoSettingFailure(Exception je);

        void setAutoSettingStatusFailure(Exception je);
    }

    interface IPresenter {
        // 获取部分设置列表
        void getDeviceSettingList(String type);
        void getCurrentTime();

        /**
         * Takes hour, minute, an AM flag and the 24-hour flag, while the model's setCurrentTime
         * accepts one currentTime String instead.
         */
        void setCurrentTime(int hour, int minute, boolean isAm, boolean is24Hours);

        void getTimezone();

        /**
         * Takes a DeviceZoneBean.ListsBean, whereas the model's setTimezone accepts a timezone
         * String.
         */
        void setTimezone(DeviceZoneBean.ListsBean headEntity);

        void set24HoursStatus(boolean is24Hours);

        void get24HoursStatus();

        void getAutoSettingStatus();

        void setAutoSettingStatus(boolean isAuto);
    }

    interface IModel extends IBaseModel {
        // 获取部分设置列表
        void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback);
        void getCurrentTime(Callback<Object> callback);

        void setCurrentTime(String currentTime, Callback<Object> callback);

        void getTimezone(Callback<Object> callback);

        void setTimezone(String timezone, Callback<Object> callback);

        void set24HoursStatus(boolean is24Hours, Callback<Object> callback);

        void get24HoursStatus(Callback<Object> callback);

        void getAutoSettingStatus(Callback<Object> callback);

        void setAutoSettingStatus(boolean isAuto, Callback<Object> callback);
    }
}
