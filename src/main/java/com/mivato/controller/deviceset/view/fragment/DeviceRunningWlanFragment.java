/*
 * Shows the device's WLAN traffic: send and receive totals, today's usage and a two-line chart.
 * initData passes the parameters from DeviceSetParamUtils.getFlowList to the presenter. Its
 * success callback fills the text views, then configures and draws the chart. tryAgain repeats the
 * same request. A button opens DeviceRunningRankFragment inside ContainerActivity and passes a
 * title in a Bundle.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.contract.IDeviceRunningWlanContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningWlanPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.LineChartView;

/**
 * 设备运行状况-WLAN
 */
public class DeviceRunningWlanFragment extends JCFragment<DeviceRunningWlanPresenter> implements IDeviceRunningWlanContract.IView {

    /**
     * 排行界面传递的标题参数
     */
    private final static String RUNNING_RANK_TITLE = "running_rank_title";

    /**
     * 发送
     */
    private TextView mTvSend;
    /**
     * 接收
     */
    private TextView mTvReceive;
    /**
     * 最大不超过10分钟
     */
    private TextView mTvXMax;

    private LineChartView mLineChartView;

    /**
     * wlan排行按钮
     */
    private Button mBtnWlanRank;

    //今日Wlan流量
    private TextView mTvFlow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_wlan;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_wlan;
    }

    @Override
    public void initJCView() {

        mTvSend = findViewByID(R.id.tv_wlan_send);
        mTvReceive = findViewByID(R.id.tv_wlan_reveive);
        mTvXMax = findViewByID(R.id.tv_wlan_chart_xmax);
        mLineChartView = findViewByID(R.id.lcv_wlan_chart);
        mBtnWlanRank = findViewByID(R.id.btn_wlan_rank);
        mTvFlow = findViewByID(R.id.tv_wlan_today_flow);

        // The x-axis end label is fixed as "10" plus the localized minute text.
        mTvXMax.setText("10" + getResources().getString(R.string.device_running_minute_text));
    }

    @Override
    public void setListener() {
        // PreventRepeatOnClickListener filters rapid repeat taps, so one tap opens the rank screen
        // once.
        mBtnWlanRank.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                Bundle bundle = new Bundle();
                // The rank screen gets its title under the RUNNING_RANK_TITLE key.
                bundle.putString(RUNNING_RANK_TITLE,getString(R.string.device_running_wlan_rank_title_text));
                startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningRankFragment.class, bundle));
            }
        });
    }

    @Override
    public void initData() {

        getPresenter().getFlowList(DeviceSetParamUtils.getFlowList());
    }



    @Override
    protected void tryAgain() {
        // Retrying sends exactly the same flow request as the first load.
        initData();
    }

    /*==============================================MVP接口回调 Start===================================*/
    @Override
    public void getFlowListSuccess(DataLine sendDataLine, DataLine receiveDataLine,String sendFlowTotal,String receiveFlowTotal,String flowTotal) {
        // Ends any error or loading state before the views are filled.
        showContentView();
        //发送总数
        mTvSend.setText(sendFlowTotal);
        //接收总数
        mTvReceive.setText(receiveFlowTotal);
        //今日Wlan流量
        mTvFlow.setText( getString(R.string.device_running_wlan_rank_current_usage_text) + "(" +flowTotal +")");
        //wlan chart
        mLineChartView.addDataLine(sendDataLine);
        // Send line first, then receive line; both come from the same reply.
        mLineChartView.addDataLine(receiveDataLine);
        // Drawing is animated and touch is off, so the chart is display-only.
        mLineChartView.setAnimateDraw(true);
        mLineChartView.setTouchEnabled(false);
        // Opaque white background and an opaque light grey border (ARGB with alpha ff).
        mLineChartView.setBgColor(0xffffffff);
        mLineChartView.setBgStrokeColor(0xffe7e7ee);

        // The y range is fixed at 0 to 100 whatever the data values are.
        mLineChartView.setYMin(0);
        mLineChartView.setYMax(100);
        // draw runs only after every setting above is applied; the chart is then made visible.
        mLineChartView.draw();
        mLineChartView.setVisibility(View.VISIBLE);


    }

    @Override
    public void getFlowListFailure(Exception e) {
       // Failures go to the base class's shared exception handling.
       preHandleException(e);
    }

    /*==============================================MVP接口回调 end===================================*/
}
