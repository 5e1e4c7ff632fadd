/*
 * Fetches recent traffic samples for a device and turns them into two chart lines plus three
 * summary strings for the view. The request goes through DeviceSetNetUtils.translates with the
 * caller's params rather than through the model from initModel. The reply is read as JSON, and its
 * dataTrafficBeans array is mapped to DeviceFlowBean objects with Gson. The reversed list then
 * drives both the chart points and the summary taken from its last element. The view is called
 * only when the array is non-empty, and JSON errors are reported through getFlowListFailure.
 */
package com.mivato.controller.deviceset.presenter;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.DeviceFlowBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningWlanContract;
import com.mivato.controller.deviceset.model.DeviceRunningWlanModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.DataPoint;
import com.mivato.controller.util.DataUtil;
import com.mivato.networkmodule.callback.Callback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRunningWlanPresenter extends AbsPresenter<IDeviceRunningWlanContract.IView, IDeviceRunningWlanContract.IModel>
        implements IDeviceRunningWlanContract.IPresenter{

    @Override
    public IDeviceRunningWlanContract.IModel initModel() {
        return new DeviceRunningWlanModel();
    }

    @Override
    public void getFlowList(Map<String, Object> params) {
        DeviceSetNetUtils.translates(params, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                // A null reply, like an empty array below, leaves the view without any callback.
                if (o == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // getJSONArray throws JSONException when the key is absent or is not an array,
                    // and that lands in the catch block.
                    JSONArray jsonArray = jsonObject.getJSONArray("dataTrafficBeans");
                    Gson gson = new Gson();
                    List<DeviceFlowBean> strList = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceFlowBean>>() {
                    }.getType());
                    if (strList != null && strList.size() > 0) {
                        // Reversing puts the response's first entry at the end, so it becomes the
                        // rightmost chart point and the source of the summary strings.
                        Collections.reverse(strList);
                        DataLine sendDataLine = new DataLine();
                        DataLine receiveDataLine = new DataLine();
                        List<DataPoint> sendPoints = new ArrayList<DataPoint>();
                        List<DataPoint> receivePoints = new ArrayList<DataPoint>();
                        String downloadSpeed = null;
                        String uploadSpeed = null;
                        String totalFlow = null;
                        int count = strList.size();
                        for (int j = 0; j < count; j++) {
                            // Points are right-aligned so the last one always sits at x = 40: with
                            // 10 samples, x runs from 31 to 40, and more than 41 samples give
                            // negative x values.
                            float x = (41 - count) + j;
                            sendPoints.add(new DataPoint(x, strList.get(j).getSendDataRate() / 1024));
                            receivePoints.add(new DataPoint(x, strList.get(j).getReceiveDataRate() / 1024));
                            // Only the final iteration builds the summary. Each rate is divided by
                            // 1024 and printed with two decimals plus "Kbps", so a rate of 2048
                            // becomes 2.00Kbps, with the decimal separator following the default
                            // locale. The total adds that sample's send and receive traffic before
                            // DataUtil formats it.
                            if (j == strList.size() - 1) {
                                DeviceFlowBean deviceFlowBean = strList.get(strList.size() - 1);
                                if (strList.get(strList.size() - 1) != null) {
                                    DecimalFormat downloadFormat = new DecimalFormat("0.00");
                                    double downloadDou = deviceFlowBean.getSendDataRate();
                                    downloadDou = downloadDou / 1024;
                                    downloadSpeed = new StringBuilder().append(downloadFormat.format(downloadDou)).append("Kbps").toString();
                                    DecimalFormat uploadFormat = new DecimalFormat("0.00");
                                    double uploadDou = deviceFlowBean.getReceiveDataRate();
                                    uploadDou = uploadDou / 1024;
                                    uploadSpeed = new StringBuilder().append(uploadFormat.format(uploadDou)).append("Kbps").toString();
                                    totalFlow = DataUtil.byteTransferMachine(deviceFlowBean.getSendDataTraffic() + strList.get(strList.size() - 1).getReceiveDataTraffic());
                                }
                            }
                        }
                        // The send line is solid and filled with a gradient of the three listed
                        // colours. The receive line below shares its colour and width but is drawn
                        // dashed, without fill.
                        sendDataLine.setDataPointList(sendPoints);
                        sendDataLine.setColor(0xFFEE782A);  //设置画线的颜色
                        sendDataLine.setWidth(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px2));   //设置画线的宽度
                        sendDataLine.setFill(true);     //设置是否需要渐变和填充
                        sendDataLine.setFillColors(new int[]{Color.parseColor("#FFEE782A"), Color.parseColor("#FFF59E41"), Color.parseColor("#FFFFFFFF")});

                        receiveDataLine.setDataPointList(receivePoints);
                        receiveDataLine.setColor(0xFFEE782A);
                        receiveDataLine.setWidth(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px2));
                        receiveDataLine.setDashPathEffect(true); //设置画线为断点线

                        getView().getFlowListSuccess(sendDataLine, receiveDataLine, downloadSpeed, uploadSpeed, totalFlow);
                    }
                } catch (JSONException e) {
                    getView().getFlowListFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().getFlowListFailure(e);
            }
        });
    }
}
