/*
 * Lists other Wi-Fi networks and hands the chosen one back to the Wi-Fi list screen. initData asks
 * the presenter for the list, and the success callback fills the adapter. A tapped row of type 0
 * is posted at once as a DEVICE_CONNECT_WIFI event. Any other type first opens
 * ConnectOtherWifiActivity and is posted only if that activity returns a bean. Each path that
 * posts then closes this screen, and NetworkConfigFragment receives the event and starts the
 * switch.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.adapter.RcvOtherWifiListAdapter;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.deviceset.contract.IOtherWifiContract;
import com.mivato.controller.deviceset.presenter.OtherWifiPresenter;
import com.mivato.controller.deviceset.view.dialog.ConnectOtherWifiActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OtherWifiFragment extends JCFragment<OtherWifiPresenter> implements IOtherWifiContract.IView {
    private RcvOtherWifiListAdapter mRcvOtherWifiListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_wifi;
    }

    @Override
    public int initStatusViewContentViewId() {
        // The nested scroll view is the content view that the status views replace.
        return R.id.nested_scroll_view;
    }

    @Override
    public void initJCView() {
        RecyclerView mRcvOtherWifi = findViewByID(R.id.rcv_other_wifi);
        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px32))
                .build();
        mRcvOtherWifi.addItemDecoration(dividerDecoration);
        // The adapter is stored in the field inside setAdapter, and setListener uses that field,
        // so it must run after this method.
        mRcvOtherWifi.setAdapter(mRcvOtherWifiListAdapter = new RcvOtherWifiListAdapter(getContext()));
    }

    @Override
    public void setListener() {
        mRcvOtherWifiListAdapter.setOnItemClickListener(new IOnItemClickListener<DeviceWifiListBean.DeviceWifiBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, DeviceWifiListBean.DeviceWifiBean deviceWifiBean, int position) {
                // Type 0 skips the extra screen and sends the tapped bean unchanged.
                if (deviceWifiBean.getType() == 0) {
                    // 直接连接该wifi
                    EventBus.getDefault().post(new EventBean(EventBean.Type.DEVICE_CONNECT_WIFI, deviceWifiBean));
                    finish();
                } else {
                    // The result comes back through this callback, not through this fragment's own
                    // onActivityResult.
                    ConnectOtherWifiActivity.start(getActivity(), deviceWifiBean, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only result code 20001 with a non-null deviceWifiBean extra leads to
                            // the event. Any other result leaves this screen open. The bean from
                            // the result replaces the tapped one, and NetworkConfigFragment later
                            // uses its SSID and password.
                            if (resultCode == 20001) {
                                DeviceWifiListBean.DeviceWifiBean deviceWifiBean = (DeviceWifiListBean.DeviceWifiBean) data.getSerializableExtra("deviceWifiBean");
                                if (deviceWifiBean != null) {
                                    //连接wifi
                                    EventBus.getDefault().post(new EventBean(EventBean.Type.DEVICE_CONNECT_WIFI, deviceWifiBean));
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        getPresenter().getOtherWifiList();
    }

    @Override
    protected void tryAgain() {
        // Retry repeats the list request.
        initData();
    }

    @Override
    public void getOtherWifiListSuccess(List<DeviceWifiListBean.DeviceWifiBean> data) {
        // An empty result still shows the content view, with no rows.
        mRcvOtherWifiListAdapter.setDataList(data);
        showContentView();
    }

    @Override
    public void getOtherWifiListFailure(Exception e) {
        // Failure display is left to the base class.
        preHandleException(e);
    }
}
