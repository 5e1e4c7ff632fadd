/*
 * Shows the device battery chart and a usage summary, and links to the battery ranking screen.
 * initData fires two independent presenter requests: one for the chart line and its x-axis label,
 * one for used and remaining time. Each request fills its own views when it succeeds.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningBatteryPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.LineChartView;

public class DeviceRunningBatteryFragment
    extends JCFragment<DeviceRunningBatteryPresenter>
    implements IDeviceRunningBatteryContract.IView {
  private TextView mTvUsed;
  private TextView mTvUsable;
  private TextView mTvXMax;
  private LineChartView mLineChartView;
  private Button mBtnBattreyRank;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_device_running_battery;
  }

  @Override
  public void initJCView() {
    mTvUsed = findViewByID(R.id.tv_battery_used);
    mTvUsable = findViewByID(R.id.tv_battery_usable);
    mTvXMax = findViewByID(R.id.tv_battery_chart_xmax);
    mLineChartView = findViewByID(R.id.lcv_battery_chart);
    mBtnBattreyRank = findViewByID(R.id.btn_battery_rank);
  }

  @Override
  public int initStatusViewContentViewId() {
    return R.id.ll_battery_chart;
  }

  @Override
  public void setListener() {
    mBtnBattreyRank.setOnClickListener(new PreventRepeatOnClickListener() {
      @Override
      public void onNotRepeatClick(View v) {
        // Opens the ranking fragment in a container activity with no arguments.
        startActivity(ContainerActivity.getJumpIntent(getContext(),
            DeviceRunningBatteryRankFragment.class));
      }
    });
  }

  @Override
  public void initData() {
    getPresenter().getBatteryList();
    getPresenter()
        .getBatterySituation(DeviceSetParamUtils.getBatterySituation());
  }

  @Override
  protected void tryAgain() {
    // Retry reissues both requests.
    initData();
  }

  @Override
  public void getBatteryListSuccess(DataLine dataLine, String xmax) {
    //x轴最大值
    mTvXMax.setText(xmax);

    // The chart is set up after the line is added and drawn only once every setting is in place.
    // It is made visible only here, after a successful load.
    mLineChartView.addDataLine(dataLine);
    //动画开启
    mLineChartView.setAnimateDraw(true);
    //关闭图表触摸
    mLineChartView.setTouchEnabled(false);
    //图表背景及边框颜色
    mLineChartView.setBgColor(Color.WHITE);
    mLineChartView.setBgStrokeColor(0XFFE7E7EE);
    //设置y轴区间
    mLineChartView.setYMin(0);
    mLineChartView.setYMax(100);
    //设置x轴区间
    mLineChartView.setXMin(0);
    mLineChartView.setXMax(172800);

    //重绘
    mLineChartView.draw();
    mLineChartView.setVisibility(View.VISIBLE);
  }

  @Override
  public void getBatteryListFailure(Exception e) {
    preHandleException(e);
  }

  @Override
  public void getBatterySituationSuccess(DeviceBatteryInfoBean deviceBatteryInfoBean) {
    //已使用
    mTvUsable.setText(getResources().getString(
        R.string.device_running_battery_tip_used_text)
        + ":" + deviceBatteryInfoBean.getUsedTime());
    //剩余可用
    mTvUsed.setText(getResources().getString(
        R.string.device_running_battery_tip_usable_text)
        + ":" + deviceBatteryInfoBean.getAvailTime());
  }

  @Override
  public void getBatterySituationFailure() {
  }
}
