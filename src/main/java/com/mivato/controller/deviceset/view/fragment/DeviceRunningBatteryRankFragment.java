/*
 * Shows two battery-usage rankings, one for hardware components and one for software processes, in
 * two lists that a radio group switches between. initData makes one presenter request. Its results
 * come back through getHardwareRankListSuccess and getSoftwareRankListSuccess, or through the
 * failure callback. Each success callback sums its list's usage values, times 100, rounds to a
 * whole number and writes it into its radio button label. It then hands the list to that list's
 * adapter. Both adapters are filled whichever button is checked; the radio group only changes
 * which list is visible.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.adapter.RcvDeviceRunningRankAdapter;
import com.mivato.controller.deviceset.adapter.RcvDeviceRunningRankBatteryAdapter;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryRankContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningBatteryRankPresenter;

import java.math.BigDecimal;
import java.util.List;

/**
 * 耗电排行
 */
public class DeviceRunningBatteryRankFragment extends JCFragment<DeviceRunningBatteryRankPresenter> implements IDeviceRunningBatteryRankContract.IView {
    private RadioGroup mRgBatteryRank;
    private RadioButton mRbHardRank;
    private RadioButton mRbSoftRank;
    private RecyclerView mRvHardRank;
    private RcvDeviceRunningRankBatteryAdapter mHardAdapter;
    private RecyclerView mRvSoftRank;
    private RcvDeviceRunningRankAdapter mSoftAdapter;

    /**
     * Flag handed to the shared RcvDeviceRunningRankAdapter together with the software list.
     * DeviceRunningRankFragment hands the same adapter "1", "2" or "4" for its own rankings.
     */
    private static final String GET_DEVICE_SOFTWARE_LIST = "5";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_battery_rank;
    }

    @Override
    public void initJCView() {
        mRgBatteryRank = (RadioGroup) findViewByID(R.id.bg_device_running_battery_rank_title);
        mRbHardRank = (RadioButton) findViewByID(R.id.rb_device_running_battery_rank_hardware);
        mRbSoftRank = (RadioButton) findViewByID(R.id.rb_device_running_battery_rank_software);

        mRvHardRank = (RecyclerView) findViewByID(R.id.rv_device_running_battery_rank_hardware);
        mRvHardRank.setLayoutManager(new LinearLayoutManager(getContext()));
        // Hardware entries use their own battery adapter, while software entries reuse the generic
        // process-rank adapter.
        mHardAdapter = new RcvDeviceRunningRankBatteryAdapter(getContext());
        mRvHardRank.setAdapter(mHardAdapter);

        mRvSoftRank = (RecyclerView) findViewByID(R.id.rv_device_running_battery_rank_software);
        mRvSoftRank.setLayoutManager(new LinearLayoutManager(getContext()));
        mSoftAdapter = new RcvDeviceRunningRankAdapter(getContext());
        mRvSoftRank.setAdapter(mSoftAdapter);

    }


    @Override
    public void setListener() {
        mRgBatteryRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only visibility changes here, and only for these two ids. The listener fires on
                // a change of checked button, so the list shown at first comes from the layout.
                switch (checkedId) {
                    case R.id.rb_device_running_battery_rank_hardware:
                        mRvHardRank.setVisibility(View.VISIBLE);
                        mRvSoftRank.setVisibility(View.GONE);
                        break;
                    case R.id.rb_device_running_battery_rank_software:
                        mRvSoftRank.setVisibility(View.VISIBLE);
                        mRvHardRank.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    @Override
    public void initData() {
        // The same request is reissued by tryAgain, and it refreshes both lists and both labels.
        getPresenter().getHardAndSoftRankList();
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void getHardwareRankListSuccess(List<DeviceBatteryInfoBean> deviceBatteryInfos) {
        // An empty list leaves the total at 0, so the label reads "(0%)".
        double total = 0.0d;
        for (DeviceBatteryInfoBean deviceBatteryInfo : deviceBatteryInfos) {
            total += deviceBatteryInfo.getTotalPowerMah();
        }
        // Example: usages 0.124 and 0.3 sum to 0.424, times 100 is 42.4, and half-up rounding at
        // scale 0 gives 42, so the label ends with "(42%)".
        mRbHardRank.setText(getResources().getString(R.string.device_running_battery_rank_hardware_title_text) + "(" +
                new BigDecimal(total * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "%)");
        mHardAdapter.setDataList(deviceBatteryInfos);

    }

    @Override
    public void getSoftwareRankListSuccess(List<DeviceProcessRankBean> deviceProcessRankBeans) {
        // Summed in float, and the float product is widened to double for BigDecimal. Example:
        // 0.25 and 0.1 give about 35.0, which shows as "(35%)".
        float total = 0.0f;
        for (DeviceProcessRankBean deviceProcessRankBean : deviceProcessRankBeans) {
            total += deviceProcessRankBean.getBatteryUsage();
        }
        mRbSoftRank.setText(getResources().getString(R.string.device_running_battery_rank_software_title_text) + "(" +
                new BigDecimal(total * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "%)");
        mSoftAdapter.setDataList(deviceProcessRankBeans, GET_DEVICE_SOFTWARE_LIST);

    }

    @Override
    public void getHardAndSoftRankListFailure(Exception e) {
        // On failure neither label nor adapter is touched; the base class's preHandleException
        // does the handling.
        preHandleException(e);
    }


    @Override
    public int initStatusViewContentViewId() {
        // Id of the layout container the base class uses as this screen's content view.
        return R.id.ll_device_running_battery_rank;
    }
}
