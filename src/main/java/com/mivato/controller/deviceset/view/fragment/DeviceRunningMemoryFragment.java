/*
 * Shows heap memory figures, a usage progress bar and a line chart. initData passes
 * DeviceSetParamUtils.getMemoryList() to the presenter. On success it receives a DataLine, two
 * preformatted strings and a progress value, then configures and draws the chart. The rank button
 * opens DeviceRunningRankFragment with the memory rank title, which that fragment matches to load
 * the memory ranking.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.contract.IDeviceRunningMemoryContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningMemoryPresenter;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.controller.deviceset.view.widget.DataLine;
import com.mivato.controller.deviceset.view.widget.LineChartView;

/**
 * 系统运行-内存
 */
public class DeviceRunningMemoryFragment extends JCFragment<DeviceRunningMemoryPresenter> implements IDeviceRunningMemoryContract.IView {
    private TextView mTvUsed;
    private TextView mTvUsable;
    private ProgressBar mProgressBar;
    private LineChartView mLineChartView;
    private TextView mTvXMax;
    private Button mBtnMemoryRank;
    /**
     * Same key as in the CPU fragment and DeviceRunningRankFragment; all three copies must stay
     * equal.
     */
    private static final String RUNNING_RANK_TITLE = "running_rank_title";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_memory;
    }

    @Override
    public void initJCView() {

        mTvUsed = (TextView) findViewByID(R.id.tv_memory_used);
        mTvUsable = (TextView) findViewByID(R.id.tv_memory_usable);

        mTvXMax = (TextView) findViewByID(R.id.tv_memory_chart_xmax);

        mLineChartView = (LineChartView) findViewByID(R.id.lcv_memory_chart);
        mBtnMemoryRank = (Button) findViewByID(R.id.btn_memory_rank);
        mProgressBar = (ProgressBar) findViewByID(R.id.pb_memory_capacity);
        // Fixed caption; the chart's own X range is never set in this class.
        mTvXMax.setText("10" + getResources().getString(R.string.device_running_minute_text));

    }

    @Override
    public void setListener() {
        mBtnMemoryRank.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Bundle bundle = new Bundle();
                // The title string doubles as the selector for the memory ranking on the rank
                // screen.
                bundle.putString(RUNNING_RANK_TITLE, getString(R.string.device_running_memory_rank_title_text));
                startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceRunningRankFragment.class, bundle));
            }
        });
    }


    @Override
    public void initData() {
        getPresenter().getMemoryList(DeviceSetParamUtils.getMemoryList());
    }

    @Override
    protected void tryAgain() {
        initData();
    }


    @Override
    public void getMemoryListSuccess(DataLine line, String heapAlloc, String heapUsed, int heapProgress) {
        // Hides the base class's status view before the values are written.
        showContentView();
        mTvUsable.setText(heapAlloc);
        mTvUsed.setText(heapUsed);
        // heapProgress is passed through unchanged and interpreted against the progress bar's own
        // maximum.
        mProgressBar.setProgress(heapProgress);
        mLineChartView.addDataLine(line);
        mLineChartView.setAnimateDraw(true);
        mLineChartView.setTouchEnabled(false);
        mLineChartView.setBgColor(Color.WHITE);
        mLineChartView.setBgStrokeColor(0xFFE7E7EE);
        mLineChartView.setYMin(0.0f);
        // Y spans 0 to 100, a percentage scale, unlike the CPU chart's 0 to 1. No X limits are set
        // here, so the chart's defaults apply.
        mLineChartView.setYMax(100.0f);
        mLineChartView.draw();
        mLineChartView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getMemoryListFailure(Exception e) {
        // The views keep their previous contents, and the exception goes to the base class
        // handler.
        preHandleException(e);
    }


    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_memory;
    }
}
