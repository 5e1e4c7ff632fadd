/*
 * Shows one process ranking, for CPU, memory or WLAN, chosen by the title string passed in the
 * arguments under running_rank_title. initJCView matches that title against three string resources
 * to set the title bar and the header. initData maps the same title to flag "1", "2" or "4" and
 * requests the ranking from the presenter. The success callback receives the flag back, gives the
 * list and flag to the adapter, and rewrites the header with a total formatted for that flag. An
 * empty or unmatched title makes no request and leaves the title bar and header as the layout
 * defines them.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.adapter.RcvDeviceRunningRankAdapter;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningRankContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningRankPresenter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.util.DataUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统运行-排行榜
 */
public class DeviceRunningRankFragment extends JCFragment<DeviceRunningRankPresenter> implements IDeviceRunningRankContract.IView {
    private DeviceSetTitleBar mTitleBar;
    private RecyclerView mRvRank;
    private TextView mTvHead;
    private RcvDeviceRunningRankAdapter mRankAdapter;

    /**
     * Starts empty and is replaced by the list received on each success, not appended to.
     */
    private List<DeviceProcessRankBean> mRankList = new ArrayList<DeviceProcessRankBean>();

    private static final String RUNNING_RANK_TITLE = "running_rank_title";

    /**
     * Request flags, also passed on to the adapter; DeviceRunningBatteryRankFragment passes "5" to
     * the same adapter class.
     */
    private static final String GET_DEVICE_CPU_LIST = "1";
    private static final String GET_DEVICE_MEMORY_LIST = "2";
    private static final String GET_DEVICE_WLAN_LIST = "4";

    private String mTitle;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_rank;
    }

    @Override
    public void initJCView() {
        mTitleBar = (DeviceSetTitleBar) findViewByID(R.id.title_bar);
        mTvHead = (TextView) findViewByID(R.id.tv_running_rank_head);
        // Requires an argument bundle, since getArguments() returns null without one. Callers
        // build it with ContainerActivity.getJumpIntent, as the CPU and memory fragments do.
        mTitle = getArguments().getString(RUNNING_RANK_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            // The match is an exact comparison with the current resource text, so callers must
            // pass one of these three strings as read from resources.
            if (getResources().getString(R.string.device_running_cpu_rank_title_text).equals(mTitle)) {
                mTitleBar.setTitleText(getString(R.string.device_running_cpu_rank_title_text));
                mTvHead.setText(getString(R.string.device_running_cpu_rank_current_usage_text));
            } else if (getResources().getString(R.string.device_running_memory_rank_title_text).equals(mTitle)) {
                mTitleBar.setTitleText(getString(R.string.device_running_memory_rank_title_text));
                mTvHead.setText(getString(R.string.device_running_memory_rank_current_usage_text));
            } else if (getResources().getString(R.string.device_running_wlan_rank_title_text).equals(mTitle)) {
                mTitleBar.setTitleText(getString(R.string.device_running_wlan_rank_title_text));
                mTvHead.setText(getString(R.string.device_running_wlan_rank_current_usage_text));
            }
        }

        mRvRank = (RecyclerView) findViewByID(R.id.rv_device_running_rank);
        mRvRank.setLayoutManager(new LinearLayoutManager(getContext()));
        mRankAdapter = new RcvDeviceRunningRankAdapter(getContext());
        mRvRank.setAdapter(mRankAdapter);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Uses the same title matching as initJCView, so the flag always agrees with the header
        // chosen there. tryAgain repeats this method.
        if (!TextUtils.isEmpty(mTitle)) {
            if (getString(R.string.device_running_cpu_rank_title_text).equals(mTitle)) {
                getPresenter().getProcessRankList(GET_DEVICE_CPU_LIST);
            } else if (getString(R.string.device_running_memory_rank_title_text).equals(mTitle)) {
                getPresenter().getProcessRankList(GET_DEVICE_MEMORY_LIST);
            } else if (getString(R.string.device_running_wlan_rank_title_text).equals(mTitle)) {
                getPresenter().getProcessRankList(GET_DEVICE_WLAN_LIST);
            }
        }

    }

    @Override
    protected void tryAgain() {
        initData();
    }


    @Override
    public void getProcessRankListSuccess(String flag, List<DeviceProcessRankBean> deviceProcessRankBeans) {
        showContentView();
        mRankList = deviceProcessRankBeans;
        // The adapter receives the flag so it can present the list for the matching ranking.
        mRankAdapter.setDataList(mRankList, flag);

        // The three flag checks are independent; any other flag leaves the header text from
        // initJCView.
        if (GET_DEVICE_CPU_LIST.equals(flag)) {
            float total = 0.0f;
            for (DeviceProcessRankBean deviceProcessRankBean : deviceProcessRankBeans) {
                total += deviceProcessRankBean.getCpuUsage();
            }
            // CPU usages are summed as given and rounded half-up to two decimals, with no scaling
            // by 100. Example: 10.1 and 5.3 give 15.4, shown as "(15.4%)".
            mTvHead.setText(getString(R.string.device_running_cpu_rank_current_usage_text) + "(" + new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "%)");
        }

        if (GET_DEVICE_MEMORY_LIST.equals(flag)) {
            float total = 0.0f;
            for (DeviceProcessRankBean deviceProcessRankBean : deviceProcessRankBeans) {
                total += deviceProcessRankBean.getMemUsage();
            }
            // The float sum of memory usage is formatted by DataUtil.byteTransferMachine.
            mTvHead.setText(getString(R.string.device_running_memory_rank_current_usage_text) + "(" + DataUtil.byteTransferMachine(total) + ")");
        }

        if (GET_DEVICE_WLAN_LIST.equals(flag)) {
            float total = 0.0f;
            for (DeviceProcessRankBean deviceProcessRankBean : deviceProcessRankBeans) {
                // Each long traffic count is cast to float before adding. Float keeps about seven
                // significant digits, so large totals are approximate.
                total += (float) deviceProcessRankBean.getTrafficTotalBytes();
            }
            mTvHead.setText(getString(R.string.device_running_wlan_rank_current_usage_text) + "(" + DataUtil.byteTransferMachine(total) + ")");
        }
    }

    @Override
    public void getProcessRankListFailure(Exception e) {
        // Errors go to the base class handler, and the list and header stay as they were.
        preHandleException(e);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_running_rank;
    }
}
