/*
 * Turns device battery readings into a chart line covering the last 48 hours and fetches the
 * current battery situation for the view. getBatteryList loads readings from the model, maps each
 * to a point whose x is seconds since a start time 48 hours before now, styles the line and passes
 * it with a formatted start label. getBatterySituation sends a request map through
 * DeviceSetNetUtils.translates, parses the batteryInfoBeans array and reports its first entry.
 * Both paths check the attached view before touching it.
 */
package com.mivato.controller.deviceset.presenter;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryContract;
import com.mivato.controller.deviceset.model.DeviceRunningBatteryModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.DataPoint;
import com.mivato.networkmodule.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRunningBatteryPresenter extends AbsPresenter<IDeviceRunningBatteryContract.IView, IDeviceRunningBatteryContract.IModel> implements IDeviceRunningBatteryContract.IPresenter {

    @Override
    public IDeviceRunningBatteryContract.IModel initModel() {
        return new DeviceRunningBatteryModel();
    }

    @Override
    public void getBatteryList() {
        getModel().getBatteryList(new Callback<List<DeviceBatteryInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceBatteryInfoBean> response) {
                if (!isViewAttached()) {
                    return;
                }
                // A null or empty reply ends here without any call to the view, so the chart
                // simply stays as it was.
                if (response != null && response.size() > 0) {
                    // Reverses the list in place; after this the last element is the one whose
                    // level is extended to the right edge below.
                    Collections.reverse(response);
                    DataLine dataLine = new DataLine();
                    List<DataPoint> list = new ArrayList<>();
                    int BATTERY_LIST_SIZE = response.size();
                    // x axis: seconds since the start of the last 48 hours
                    long startTime = System.currentTimeMillis() - Long.valueOf("172800000");
                    for (int i = 0; i < BATTERY_LIST_SIZE; i++) {
                        // Example: a reading taken 1 hour after startTime gives 3600; one taken
                        // before startTime gives zero or less and is skipped, so only readings
                        // inside the window become points.
                        int timeInterval = (int) ((response.get(i).getTime() - startTime) / 1000);
                        if (timeInterval > 0) {
                            list.add(new DataPoint(timeInterval, response.get(i).getLevel()));
                        }
                        if (i == response.size() - 1) {
                            // 172800 seconds is the full 48-hour span, that is now, so the final
                            // level is drawn flat up to the present even when the last reading is
                            // older.
                            list.add(new DataPoint(172800.0F, response.get(i).getLevel()));
                        }
                    }
                    dataLine.setDataPointList(list);
                    dataLine.setColor(-13520348);
                    dataLine.setWidth(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px2));
                    dataLine.setFill(true);
                    dataLine.setFillColors(new int[]{Color.parseColor("#FF31B224"), Color.parseColor("#FF7EDC74"), Color.parseColor("#FFFFFFFF")});
                    // The start time is formatted as MM/dd HH:mm in the default locale and time
                    // zone for the axis start label.
                    getView().getBatteryListSuccess(dataLine, new SimpleDateFormat("MM/dd HH:mm").format(Long.valueOf(startTime)));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getBatteryListFailure(e);
            }
        });
    }

    @Override
    public void getBatterySituation(Map<String, Object> body) {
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
                    // A missing batteryInfoBeans key makes getJSONArray throw JSONException, which
                    // is reported to the view as a failure.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("batteryInfoBeans");
                    Gson gson = new Gson();
                    List<DeviceBatteryInfoBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceBatteryInfoBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        // Only the first entry is passed on; an empty array produces no view call.
                        getView().getBatterySituationSuccess(list.get(0));
                    }
                } catch (JSONException e) {
                    getView().getBatterySituationFailure();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getBatterySituationFailure();
            }
        });
    }

}
