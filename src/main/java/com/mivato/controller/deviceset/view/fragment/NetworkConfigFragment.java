/*
 * Shows the device's saved Wi-Fi networks under sticky group headers, plus a list of device
 * setting groups, and switches the device to another network. initData waits 500 ms and then
 * requests both the Wi-Fi list and the setting groups for the code in the DeviceSettingItemBean
 * argument. Pull-to-refresh and a REFRESH_DEVICE_WIFI_LIST event reload only the Wi-Fi list.
 * Tapping an unconnected row and confirming, or receiving a DEVICE_CONNECT_WIFI event, marks the
 * target as connecting, shows the loading view and asks the presenter to change Wi-Fi. The Wi-Fi
 * adapter's data list is the state that the click handler, the event handler and the sticky
 * headers all read or change.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.adapter.RcvDeviceSettingGroupAdapter;
import com.mivato.controller.deviceset.adapter.RcvDeviceWifiListAdapter;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.deviceset.contract.INetworkConfigContract;
import com.mivato.controller.deviceset.presenter.NetworkConfigPresenter;

import java.util.List;

public class NetworkConfigFragment extends JCFragment<NetworkConfigPresenter> implements INetworkConfigContract.IView {
    /**
     * Bundle key for the serializable DeviceSettingItemBean that start puts in and initData reads
     * back.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";

    private RefreshLayout mRefreshLayout;
    private RcvDeviceWifiListAdapter mRcvDeviceWifiListAdapter;
    private RcvDeviceSettingGroupAdapter mRcvDeviceSettingGroupAdapter;
    /**
     * Set only in initData. Its code selects which setting groups the presenter loads, and
     * tryAgain reads it again.
     */
    private DeviceSettingItemBean deviceSettingItemBean;
    private List<DeviceWifiListBean.DeviceWifiBean> connectedList;

    private LinearLayout mLLCurrentWifi;
    private LinearLayout mLlConnectedWifiListContainer;
    private LinearLayout mLlCurrentWifiContainer;
    private TextView mTvConnectingWifiName;
    private DeviceWifiListBean.DeviceWifiBean connectingBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_network_config;
    }

    @Override
    public int initStatusViewContentViewId() {
        // The refresh layout is the content view that the loading and empty views replace.
        return R.id.refresh_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        requestDefaultValue();
    }

    @Override
    public void initJCView() {
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        RecyclerView mRcvDeviceWifiList = findViewByID(R.id.rcv_device_wifi_list);
        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                .build();
        mRcvDeviceWifiList.addItemDecoration(dividerDecoration);

        // Header name for each row. For the list [connected A, B, C], position 0 gets the
        // current-Wi-Fi title, and positions 1 and 2 get the already-connected title. A null entry
        // also gets the already-connected title, and a position outside the data list gets null.
        // The adapter field is read when headers are drawn, and it is assigned further down in
        // this method.
        StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) {
                if (position < mRcvDeviceWifiListAdapter.getDataList().size() && position >= 0) {
                    if (mRcvDeviceWifiListAdapter.getDataList().get(position)!=null&&mRcvDeviceWifiListAdapter.getDataList().get(position).isConnect()) {
                        return getString(R.string.network_config_tv_current_wifi_text);
                    } else {
                        return getString(R.string.network_config_tv_already_connect_wifi_text);
                    }
                }
                return null;
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelSize(R.dimen.px80));
        stickyDecoration.setColor(getResources().getColor(R.color.bg_color_fff3f4f7));
        stickyDecoration.setTextColor(getResources().getColor(R.color.text_color_ff5cff66));
        stickyDecoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px24));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        mRcvDeviceWifiList.addItemDecoration(stickyDecoration);

        mRcvDeviceWifiList.setAdapter(mRcvDeviceWifiListAdapter = new RcvDeviceWifiListAdapter(getContext()));
        mRcvDeviceWifiListAdapter.setOnItemClickListener(new IOnItemClickListener<DeviceWifiListBean.DeviceWifiBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, DeviceWifiListBean.DeviceWifiBean deviceWifiBean, int position) {
                // Tapping the row that is already connected does nothing, and no dialog opens.
                if (deviceWifiBean.isConnect()) {
                    return;
                }
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setTitle(getString(R.string.network_config_tv_title_for_change_wifi_dialog))
                        .setMessage(getString(R.string.network_config_tv_msg_for_change_wifi_dialog))
                        .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, every row loses its connected flag. Only the row
                                // whose network id equals the tapped one is left connecting, so
                                // the adapter redraws with a single connecting row.
                                for (DeviceWifiListBean.DeviceWifiBean deviceWifiBean1 : mRcvDeviceWifiListAdapter.getDataList()) {
                                    deviceWifiBean1.setConnect(false);
                                    deviceWifiBean1.setConnecting(false);
                                    deviceWifiBean1.setConnecting(deviceWifiBean1.getNetWorkId() == deviceWifiBean.getNetWorkId() ? true : false);
                                }
                                mRcvDeviceWifiListAdapter.notifyDataSetChanged();
                                // The shared loading view gets the Wi-Fi switching text before it
                                // is shown. Nothing here resets it, so later showLoadingView calls
                                // in this fragment show the same text.
                                TextView tvLoading = getLoadingView().findViewById(R.id.tv_loading);
                                tvLoading.setText(R.string.network_config_tv_loading_text);
                                tvLoading.setVisibility(View.VISIBLE);
                                showLoadingView();
                                // This path identifies the target by network id and SSID. The
                                // event path in handleEvent passes SSID and password instead.
                                getPresenter().changeWifi(deviceWifiBean.getNetWorkId(), deviceWifiBean.getSsid());
                            }
                        });
                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                normalDialog.show(getChildFragmentManager());
            }
        });

        RecyclerView mRcvDeviceSettingGroup = findViewByID(R.id.rcv_device_setting_group);
        mRcvDeviceSettingGroup.setAdapter(mRcvDeviceSettingGroupAdapter = new RcvDeviceSettingGroupAdapter(getContext()));
    }

    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.IOnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads only the Wi-Fi list, not the setting groups. Both Wi-Fi list
                // callbacks stop the refresh indicator.
                getPresenter().getDeviceWifiListWifi();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, or without the bean, nothing is requested and the loading view is
        // never shown.
        if (bundle == null) return;
        deviceSettingItemBean = (DeviceSettingItemBean) bundle.getSerializable(DEVICE_SETTING_ITEM_BEAN);
        if (deviceSettingItemBean == null) return;
        showLoadingView();
        // Both requests run 500 ms later on the current thread's looper, while the loading view is
        // already visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceWifiListWifi();
                getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        // Retry sends both requests at once, without the initial delay.
        getPresenter().getDeviceWifiListWifi();
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // NetworkOperateFragment posts this event after a delete succeeds.
        if (eventBean.getType() == EventBean.Type.REFRESH_DEVICE_WIFI_LIST) {
            getPresenter().getDeviceWifiListWifi();
        } else if (eventBean.getType() == EventBean.Type.DEVICE_CONNECT_WIFI) {
            // OtherWifiFragment posts this bean. It is appended flagged as connecting, and then
            // every row, the new one included, loses its connected flag before the presenter is
            // asked to join by SSID and password.
            DeviceWifiListBean.DeviceWifiBean deviceWifiBean = (DeviceWifiListBean.DeviceWifiBean) eventBean.getData();
            deviceWifiBean.setConnecting(true);
            mRcvDeviceWifiListAdapter.getDataList().add(deviceWifiBean);
            for (DeviceWifiListBean.DeviceWifiBean deviceWifiBean1 : mRcvDeviceWifiListAdapter.getDataList()) {
                deviceWifiBean1.setConnect(false);
            }
            mRcvDeviceWifiListAdapter.notifyDataSetChanged();
            showLoadingView();
            getPresenter().changeWifi(deviceWifiBean.getSsid(), deviceWifiBean.getPassword());
        }
    }

    private void requestDefaultValue() {
    }

    @Override
    public void getDeviceWifiListSuccess(List<DeviceWifiListBean.DeviceWifiBean> deviceWifiBeans) {
        // The returned list replaces all shown rows, including any row appended by an event.
        mRefreshLayout.stopRefresh();
        showContentView();
        mRcvDeviceWifiListAdapter.setDataList(deviceWifiBeans);
    }

    @Override
    public void getDeviceWifiListFailure(Exception e) {
        mRefreshLayout.stopRefresh();
        // Error display is left to the base class. The refresh indicator is stopped first in
        // either case.
        preHandleException(e);
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans) {
        mRcvDeviceSettingGroupAdapter.setDataList(deviceSettingGroupBeans);
    }

    /**
     * A failed setting-group load leaves that list as it was.
     */
    @Override
    public void getDeviceSettingListFailure(Exception e) {
    }

    @Override
    public void changeWifiSuccess(List<DeviceWifiListBean.DeviceWifiBean> deviceWifiList) {
        // The list returned by the change request replaces the local one, so the server's flags,
        // not the ones set before the request, decide which row shows as connected.
        showContentView();
        mRcvDeviceWifiListAdapter.setDataList(deviceWifiList);
    }

    @Override
    public void changeWifiFailure(Exception e) {
        // On failure the content view comes back and a toast reports the error. The connecting and
        // connected flags set before the request stay until the list is next loaded.
        showContentView();
        preHandleExceptionToast(e);
        requestDefaultValue();
    }

    /**
     * Passing null leaves initData with no bean, so nothing is loaded.
     */
    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, NetworkConfigFragment.class, bundle));
    }

    private void requestConnectWifi(String ssid, String password) {
    }

    private void askForChangeWifi(DeviceWifiListBean.DeviceWifiBean deviceWifiBean, int position) {
    }

    private void changeWifiWith(DeviceWifiListBean.DeviceWifiBean deviceWifiBean, int position) {
    }
}
