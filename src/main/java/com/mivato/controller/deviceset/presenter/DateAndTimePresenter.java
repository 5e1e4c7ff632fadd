/*
 * Drives a device's date-and-time settings screen: each public method asks the model to read or
 * change one setting, and the asynchronous callback turns the answer into a call on the view.
 * Answers for the clock format, automatic setting, time zone and current time arrive as untyped
 * objects and are re-read with Gson, either as a key-to-integer map or as a small private bean
 * with success and value fields; a success of 1 means accepted. Every callback first checks that
 * the view is still attached and drops the result if not. A successful write of the clock format
 * or automatic setting starts follow-up reads, so the view receives refreshed values.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.deviceset.contract.IDateAndTimeContract;
import com.mivato.controller.deviceset.model.DateAndTimeModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

public class DateAndTimePresenter extends AbsPresenter<IDateAndTimeContract.IView, IDateAndTimeContract.IModel> implements IDateAndTimeContract.IPresenter {
    @Override
    public IDateAndTimeContract.IModel initModel() {
        return new DateAndTimeModel();
    }


    @Override
    public void getDeviceSettingList(String deviceDid) {
        // The group list from the model reaches the view unchanged; this presenter neither filters
        // nor sorts it.
        getModel().getDeviceSettingList(deviceDid, new Callback<List<DeviceSettingGroupBean>>() {

            @Override
            public void onSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeanList) {
                // The callback can fire after the screen is gone, so it returns here rather than
                // calling a detached view; the same guard opens every callback below.
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListSuccess(deviceSettingGroupBeanList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListFailure(e);
            }
        });
    }

    @Override
    public void get24HoursStatus() {
        getModel().get24HoursStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // The callback only gives an Object, so it is written back to JSON and parsed
                // again as a map from key to integer, which lets success and value be read by
                // name.
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                Integer value = map.get("value");
                // Both keys must be present and equal to 1 to choose 24-hour mode; anything else,
                // such as {"success":1,"value":0} or a missing key, selects 12-hour mode and
                // reports no failure.
                if (success != null && success == 1 && value != null && value == 1) {
                    getView()._24Hours();
                } else {
                    getView()._12Hours();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().get24HoursStatusFailure(e);
            }
        });
    }

    @Override
    public void getAutoSettingStatus() {
        getModel().getAutoSettingStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                Integer value = map.get("value");
                // Same rule as the clock-format read: only success 1 together with value 1 means
                // automatic, and every other answer, missing keys included, falls through to
                // manual.
                if (success != null && success == 1 && value != null && value == 1) {
                    getView().autoSetting();
                } else {
                    getView().manualSetting();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAutoSettingFailure(e);
            }
        });
    }

    @Override
    public void getTimezone() {
        getModel().getTimezone(new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // Gson fills the bean's success and value fields by name, and the value string is
                // passed to the view exactly as received.
                TimeZoneBean timeZoneBean = gson.fromJson(gson.toJson(jeeResult), TimeZoneBean.class);
                // A reply that arrived but was not accepted is turned into an exception, so the
                // view handles it through the same failure path as a network error.
                if (timeZoneBean.getSuccess() == 1) {
                    getView().getTimezoneSuccess(timeZoneBean.getValue());
                } else {
                    getView().getTimezoneFailure(new Exception("get time zone failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getTimezoneFailure(e);
            }
        });
    }

    /**
     * Holds a time-zone reply: success is the status flag and value the zone text handed to the
     * view.
     */
    private class TimeZoneBean {
        private int success;
        private String value;

        public TimeZoneBean() {
        }

        @Override
        public String toString() {
            return "TimeZoneBean{" +
                    "success=" + success +
                    ", value='" + value + '\'' +
                    '}';
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    public void getCurrentTime() {
        getModel().getCurrentTime(new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                CurrentTimeBean currentTimeBean = gson.fromJson(gson.toJson(jeeResult), CurrentTimeBean.class);
                if (currentTimeBean.getSuccess() == 1) {
                    getView().getCurrentTimeSuccess(currentTimeBean.getValue());
                } else {
                    getView().getCurrentTimeFailure(new Exception("get current time failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCurrentTimeFailure(e);
            }
        });
    }

    /**
     * Same shape as TimeZoneBean, but for the current-time reply, whose value string goes to
     * getCurrentTimeSuccess.
     */
    private class CurrentTimeBean {
        private int success;
        private String value;

        public CurrentTimeBean() {
        }

        @Override
        public String toString() {
            return "CurrentTimeBean{" +
                    "success=" + success +
                    ", value='" + value + '\'' +
                    '}';
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    public void set24HoursStatus(boolean _24Hours) {
        getModel().set24HoursStatus(_24Hours, new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                // Only the success key is checked; the view is switched to the format that was
                // requested, not to a value read back from the reply.
                if (success != null && success == 1) {
                    if (_24Hours) {
                        getView()._24Hours();
                    } else {
                        getView()._12Hours();
                    }
                    // After the format changes, the current time is read again, which ends in
                    // getCurrentTimeSuccess or getCurrentTimeFailure on the view.
                    getCurrentTime();
                } else {
                    getView().set24HoursStatusFailure(new Exception("set 24 hours failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().set24HoursStatusFailure(e);
            }
        });
    }

    @Override
    public void setAutoSettingStatus(boolean autoSetting) {
        getModel().setAutoSettingStatus(autoSetting, new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                if (success != null && success == 1) {
                    if (autoSetting) {
                        getView().autoSetting();
                    } else {
                        getView().manualSetting();
                    }
                    // Only switching to automatic re-reads the time zone and current time, as two
                    // independent requests whose callbacks may come back in either order;
                    // switching to manual only updates the view.
                    if (autoSetting) {
                        getTimezone();
                        getCurrentTime();
                    }
                } else {
                    getView().setAutoSettingStatusFailure(new Exception("set auto setting failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setAutoSettingStatusFailure(e);
            }
        });
    }

    @Override
    public void setTimezone(DeviceZoneBean.ListsBean location) {
        // Only the code of the chosen location is sent, and on success the view is told nothing
        // more than that the change was accepted.
        getModel().setTimezone(location.getCode(), new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                if (success != null && success == 1) {
                    getView().setTimezoneSuccess();
                } else {
                    getView().setTimezoneFailure(new Exception("set timezone failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setTimezoneFailure(e);
            }
        });
    }

    /**
     * Builds the time sent to the device as a 24-hour "HH:mm" string; for example hour 7, minute 5
     * in 24-hour mode gives "07:05", hour 3 PM gives "15:05" and hour 9 AM gives "09:05".
     */
    @Override
    public void setCurrentTime(int hour, int minute, boolean _24hours, boolean pm) {
        StringBuilder time = new StringBuilder();
        if (_24hours) {
            if (hour < 10) {
                time.append(0);
                time.append(hour);
            } else {
                time.append(hour);
            }
        } else {
            if (pm) {
                // In PM mode 12 is added and no zero is padded, because for a non-negative hour
                // the sum already has two digits.
                time.append(hour + 12);
            } else {
                if (hour < 10) {
                    time.append(0);
                    time.append(hour);
                } else {
                    time.append(hour);
                }
            }
        }
        time.append(":");
        // Minutes are always padded to two digits, so minute 5 becomes "05".
        if (minute < 10) {
            time.append(0);
        }
        time.append(minute);
        getModel().setCurrentTime(time.toString(), new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                Map<String, Integer> map = gson.fromJson(gson.toJson(jeeResult), new TypeToken<Map<String, Integer>>() {
                }.getType());
                Integer success = map.get("success");
                if (success != null && success == 1) {
                    // This separate display string for the view is built from the original
                    // arguments and shadows the outer one; in 12-hour mode the hour is not shifted
                    // and a suffix is added, so hour 3, minute 5, PM shows "03:05 PM" while
                    // "15:05" was sent.
                    StringBuilder time = new StringBuilder();
                    if (_24hours) {
                        if (hour < 10) {
                            time.append(0);
                        }
                        time.append(hour);
                        time.append(":");
                        if (minute < 10) {
                            time.append(0);
                        }
                        time.append(minute);
                    } else {
                        if (hour < 10) {
                            time.append(0);
                        }
                        time.append(hour);
                        time.append(":");
                        if (minute < 10) {
                            time.append(0);
                        }
                        time.append(minute);
                        if (pm) {
                            time.append(" PM");
                        } else {
                            time.append(" AM");
                        }
                    }
                    getView().setCurrentTimeSuccess(time.toString());
                } else {
                    getView().setCurrentTimeFailure(new Exception("set current time failure"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setCurrentTimeFailure(e);
            }
        });
    }
}
