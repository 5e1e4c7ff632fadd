/*
 * Lists nearby Wi-Fi networks from WifiHelper, strongest signal first, and returns the tapped
 * network's SSID to the caller under SetWifiActivity.REALSSID. A null or empty scan list shows an
 * empty-state view in place of the RecyclerView, whose id initStatusViewContentViewId supplies.
 */
package com.mivato.controller.device.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.contract.IWifiListContract;
import com.mivato.controller.device.presenter.WifiListPresenter;
import com.mivato.controller.device.view.adapter.RcvWifiListAdapter;
import com.mivato.controller.util.WifiHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择Wi-Fi页面
 */
public class WifiListActivity extends JCActivity<WifiListPresenter> implements IWifiListContract.IView {
    /**
     * Has the value 1 and is used by setResult below; inside this class it hides the inherited
     * constant of the same name.
     */
    public static final int RESULT_OK = 1;
    private RecyclerView recyclerView;
    private RcvWifiListAdapter mRcvWifiListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_list;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rv_wifi_list;
    }

    @Override
    public View initStatusViewEmptyView() {
        // Shown by showEmptyView when there are no scan results.
        return new EmptyView(getContext(), R.drawable.empty_ssid_list, getString(R.string.empty_ssid_list));
    }

    @Override
    public void initJCView() {
        recyclerView = findViewByID(R.id.rv_wifi_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration.Builder().setColor(Color.parseColor("#EDEDED")).setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px32)).build());
        // The SSID typed on the calling screen is handed to the adapter.
        String ssid = getIntent().getStringExtra(SetWifiActivity.REALSSID);
        recyclerView.setAdapter(mRcvWifiListAdapter = new RcvWifiListAdapter(getContext(), ssid));
    }

    @Override
    public void setListener() {
        mRcvWifiListAdapter.setOnItemClickListener(new IOnItemClickListener<ScanResult>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, ScanResult scanResult, int i) {
                Intent intent = new Intent(getContext(), SetWifiActivity.class);
                intent.putExtra(SetWifiActivity.REALSSID, scanResult.SSID);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        List<ScanResult> wifiList = WifiHelper.SINGLETON.getWifiList();
        if (wifiList != null && wifiList.size() > 0) {
            // 按信号强度从强到弱排序
            Collections.sort(wifiList, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    // Levels are dBm values, usually negative, so level2 - level1 sorts in
                    // descending order: for -40 against -70 it gives -30, which puts -40 first.
                    int level1 = o1.level;
                    int level2 = o2.level;
                    return level2 - level1;
                }
            });
            mRcvWifiListAdapter.setDataList(wifiList);
        } else {
            showEmptyView();
        }
    }
}
