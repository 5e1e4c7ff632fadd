/*
 * Builds the CPU usage chart line and summary texts for the view from device CPU samples.
 * getCpuList sends the request map through DeviceSetNetUtils.translates, parses the cpuBeans array
 * with Gson, reverses it, maps each sample with a usage rate to a point whose x ends at 40, and
 * takes usage, speed, process count and run time from the last element. dateFormatddHHmmss renders
 * that run time as days:hours:minutes:seconds.
 */
package com.mivato.controller.deviceset.presenter;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceCpuBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningCpuContract;
import com.mivato.controller.deviceset.model.DeviceRunningCpuModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.DataPoint;
import com.mivato.controller.util.DataUtil;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRunningCpuPresenter extends AbsPresenter<IDeviceRunningCpuContract.IView, IDeviceRunningCpuContract.IModel> implements IDeviceRunningCpuContract.IPresenter {

    @Override
    public IDeviceRunningCpuContract.IModel initModel() {
        return new DeviceRunningCpuModel();
    }

    @Override
    public void getCpuList(Map<String, Object> body) {
        DeviceSetNetUtils.translates(body, new Callback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (!isViewAttached()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("cpuBeans");
                    Gson gson = new Gson();
                    List<DeviceCpuBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceCpuBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        // Reversed in place so that the last element, used for the summary values,
                        // is the one the x mapping places at 40.
                        Collections.reverse(list);
                        DataLine dataLine = new DataLine();
                        List<DataPoint> pointList = new ArrayList<>();
                        String cpuUsageChart = null;
                        String cpuSpeed = null;
                        String cpuProcmess = null;
                        String cpuRunningTime = null;
                        int CPU_LIST_SIZE = list.size();
                        for (int i = 0; i < CPU_LIST_SIZE; i++) {
                            // A sample without a rate adds no point but still uses its x slot,
                            // leaving a gap in the line.
                            if (list.get(i).getCpuUsedRate() != null) {
                                // points are aligned so that the newest one sits at x = 40
                                pointList.add(new DataPoint(41 - CPU_LIST_SIZE + i, Float.parseFloat(list.get(i).getCpuUsedRate())));
                            }
                            if (i == list.size() - 1) {
                                // Only the final element feeds the summary strings; a null final
                                // element leaves all four null.
                                DeviceCpuBean deviceCpuBean = list.get(list.size() - 1);
                                if (deviceCpuBean == null) {
                                    continue;
                                }
                                if (deviceCpuBean.getCpuUsedRate() != null) {
                                    // Example: a rate of "0.257" gives 25.7, truncated to 25 and
                                    // shown as "25%"; the chart point itself uses the unscaled
                                    // rate.
                                    cpuUsageChart = (int) (Double.parseDouble(deviceCpuBean.getCpuUsedRate()) * 100) + "%";
                                }
                                cpuSpeed = deviceCpuBean.getCpuSpeedRate();
                                cpuProcmess = deviceCpuBean.getProcessNum() + "";
                                // The run time in milliseconds is turned into a
                                // days:hours:minutes:seconds string by the helper below.
                                cpuRunningTime = dateFormatddHHmmss(deviceCpuBean.getCpuRunTime());
                            }
                        }
                        dataLine.setDataPointList(pointList);
                        dataLine.setColor(-11829505);
                        dataLine.setWidth(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px2));
                        dataLine.setFill(true);
                        dataLine.setFillColors(new int[]{Color.parseColor("#FF4b7eff"), Color.parseColor("#FFACC3FF"), Color.parseColor("#FFFFFFFF")});
                        getView().getCpuListSuccess(dataLine, cpuUsageChart, cpuSpeed, cpuProcmess, cpuRunningTime);
                    }
                } catch (JSONException e) {
                    // Only JSON errors land here, including a missing cpuBeans key.
                    getView().getCpuListFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCpuListFailure(e);
            }
        });
    }

    /**
     * 天：时：分：秒
     */
    public String dateFormatddHHmmss(long millis) {
        // Example: 90061000 ms gives 90061 s and 25 total hours, hence days 1, hours 1, minutes
        // 1501 % 60 = 1 and seconds 1, each part then passed through DataUtil.transDoubleDigit;
        // the long division already truncates, so Math.floor does not change the value.
        int totalSeconds = (int) Math.floor(millis / 1000);
        int totalHours = totalSeconds / 3600;
        int days = (int) Math.floor(totalHours / 24);
        int hours = (int) Math.floor(totalHours % 24);
        int minutes = (int) Math.floor((totalSeconds / 60) % 60);
        int seconds = (int) Math.floor(totalSeconds % 60);
        return DataUtil.transDoubleDigit(days) + ":" + DataUtil.transDoubleDigit(hours) + ":"
                + DataUtil.transDoubleDigit(minutes) + ":" + DataUtil.transDoubleDigit(seconds);
    }
}
