/*
 * Shows current CPU figures and a line chart of CPU use. initData passes
 * DeviceSetParamUtils.getCpuList() to the presenter. On success it receives a ready DataLine and
 * four preformatted strings, puts the strings into the text views, then sets up and draws the
 * chart. The rank button opens DeviceRunningRankFragment inside ContainerActivity and passes the
 * CPU rank title. That fragment compares the title against its string resources to pick the CPU
 * ranking.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.contract.IDeviceRunningCpuContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningCpuPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.LineChartView;

/**
 * 管家-系统运行-CPU
 */
public class DeviceRunningCpuFragment extends JCFragment<DeviceRunningCpuPresenter> implements IDeviceRunningCpuContract.IView {
    private TextView mTvCpu;
    private TextView mTvSpeed;
    private TextView mTvProcess;
    private TextView mTvRuntime;
    private LineChartView mLineChartView;
    private TextView mTvYMax;
    private TextView mTvXMax;
    private Button mBtnCpuRank;
    /**
     * Must match the key DeviceRunningRankFragment reads its title from; each fragment declares
     * its own copy of this string.
     */
    private static final String RUNNING_RANK_TITLE = "running_rank_title";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_cpu;
    }

    @Override
    public void initJCView() {
        mTvCpu = (TextView) findViewByID(R.id.tv_cpu_availability);
        mTvSpeed = (TextView) findViewByID(R.id.tv_cpu_speed);
        mTvProcess = (TextView) findViewByID(R.id.tv_cpu_process);
        mTvRuntime = (TextView) findViewByID(R.id.tv_cpu_runtime);
        mTvYMax = (TextView) findViewByID(R.id.tv_cpu_chart_ymax);
        // Y-axis caption is "%" followed by the availability text.
        mTvYMax.setText("%" + getResources().getString(R.string.device_running_cpu_tip_availability_text));
        mTvXMax = (TextView) findViewByID(R.id.tv_cpu_chart_xmax);
        // X-axis caption is fixed text and does not depend on the X range set on the chart.
        mTvXMax.setText("10" + getResources().getString(R.string.device_running_minute_text));
        mLineChartView = (LineChartView) findViewByID(R.id.lcv_cpu_chart);
        mBtnCpuRank = (Button) findViewByID(R.id.btn_cpu_rank);

    }

    @Override
    public void setListener() {
        // PreventRepeatOnClickListener filters out repeated clicks, which keeps rapid taps from
        // opening several rank screens.
        mBtnCpuRank.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Bundle bundle = new Bundle();
                // The rank screen uses this exact string to choose which ranking to load, so it
                // must be the same resource that screen compares against.
                bundle.putString(RUNNING_RANK_TITLE, getString(R.string.device_running_cpu_rank_title_text));
                startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningRankFragment.class, bundle));
            }
        });
    }


    @Override
    public void initData() {
        getPresenter().getCpuList(DeviceSetParamUtils.getCpuList());
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void getCpuListSuccess(DataLine line, String cpuPort, String cpuSpeed, String cpuProcess, String cpuRuntime) {
        // Content is revealed before it is filled; this replaces the base class's status view.
        showContentView();
        mTvCpu.setText(cpuPort);
        mTvSpeed.setText(cpuSpeed);
        mTvProcess.setText(cpuProcess);
        mTvRuntime.setText(cpuRuntime);

        // All settings are applied before draw(). The Y range 0 to 1 means the line's values are
        // drawn on a fractional scale, and X spans 0 to 40.
        mLineChartView.addDataLine(line);
        mLineChartView.setAnimateDraw(true);
        mLineChartView.setTouchEnabled(false);
        mLineChartView.setBgColor(Color.WHITE);
        mLineChartView.setBgStrokeColor(0xFFE7E7EE);
        mLineChartView.setYMin(0.0f);
        mLineChartView.setYMax(1.0f);
        mLineChartView.setXMin(0.0f);
        mLineChartView.setXMax(40.0f);
        mLineChartView.draw();
        // The chart is made visible only after its first draw.
        mLineChartView.setVisibility(View.VISIBLE);

    }

    @Override
    public void getCpuListFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_cpu;
    }
}
