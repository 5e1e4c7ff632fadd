/*
 * Builds the memory usage chart line and the free, used and percentage texts for the view from
 * device memory samples. getMemoryList sends the request map through DeviceSetNetUtils.translates,
 * parses the meminfoBeans array with Gson, reverses it and maps each sample's used value to a
 * point whose x ends at 40; the last sample supplies the summary values. Parse, number and null
 * errors inside the reply are reported to the view as failures.
 */
package com.mivato.controller.deviceset.presenter;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceMemoryBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningMemoryContract;
import com.mivato.controller.deviceset.model.DeviceRunningMemoryModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.DataPoint;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRunningMemoryPresenter extends AbsPresenter<IDeviceRunningMemoryContract.IView, IDeviceRunningMemoryContract.IModel> implements IDeviceRunningMemoryContract.IPresenter {

    @Override
    public IDeviceRunningMemoryContract.IModel initModel() {
        return new DeviceRunningMemoryModel();
    }

    @Override
    public void getMemoryList(Map<String, Object> body) {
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
                    JSONArray jsonArray = jsonObject.getJSONArray("meminfoBeans");
                    Gson gson = new Gson();
                    List<DeviceMemoryBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceMemoryBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        // Reversed in place so the last element, which gives the summary values,
                        // is also the point placed at x = 40.
                        Collections.reverse(list);
                        DataLine dataLine = new DataLine();
                        List<DataPoint> pointList = new ArrayList<>();
                        String memoryFree = null;
                        String memoryUsed = null;
                        int MEMORY_LIST_SIZE = list.size();
                        for (int i = 0; i < MEMORY_LIST_SIZE; i++) {
                            // A sample without a used value adds no point but keeps its x slot.
                            if (list.get(i).getUsedMeminfo() != null) {
                                // points are aligned so that the newest one sits at x = 40
                                pointList.add(new DataPoint(41 - MEMORY_LIST_SIZE + i, Float.parseFloat(list.get(i).getUsedMeminfo()) * 100));
                            }
                            if (i == list.size() - 1) {
                                DeviceMemoryBean deviceMemoryBean = list.get(list.size() - 1);
                                if (deviceMemoryBean == null) {
                                    continue;
                                }
                                // Free and used strings are taken as they arrive; a null final
                                // element or null field leaves them null.
                                memoryFree = deviceMemoryBean.getAvailMeminfo();
                                memoryUsed = deviceMemoryBean.getUsedMeminfo();
                            }
                        }
                        dataLine.setDataPointList(pointList);
                        dataLine.setColor(-7386113);
                        dataLine.setWidth(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px2));
                        dataLine.setFill(true);
                        dataLine.setFillColors(new int[]{Color.parseColor("#FF8F4BFF"), Color.parseColor("#FFC7ACFF"), Color.parseColor("#FFFFFFFF")});
                        // A "G" suffix is appended to both strings, and the used value times 100
                        // is truncated to an int, so "0.42" gives 42; a null used value makes
                        // parseDouble throw NullPointerException, caught below.
                        getView().getMemoryListSuccess(dataLine, memoryFree + "G", memoryUsed + "G", (int) (Double.parseDouble(memoryUsed) * 100));
                    }
                } catch (JSONException | NumberFormatException | NullPointerException e) {
                    // Malformed numbers from either parse and a missing meminfoBeans key end up
                    // here as well.
                    getView().getMemoryListFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMemoryListFailure(e);
            }
        });
    }

}
