/*
 * Shows operations for one saved Wi-Fi network, identified by the SSID and network id passed
 * through start. Pressing delete opens a confirmation dialog, and confirming shows the loading
 * view and asks the presenter to delete by network id and SSID. On success it posts
 * REFRESH_DEVICE_WIFI_LIST, which makes NetworkConfigFragment reload its list, and then closes.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.deviceset.contract.INetworkOperateContract;
import com.mivato.controller.deviceset.presenter.NetworkOperatePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络设置-wifi操作界面
 */
public class NetworkOperateFragment extends JCFragment<NetworkOperatePresenter> implements INetworkOperateContract.IView {

    /**
     * Argument keys written by start and read by initData.
     */
    private static final String SSID_KEY = "ssid_";
    private static final String NETWORK_ID = "network_id";

    private String ssid = null;
    /**
     * Stays 0 when there are no arguments. getInt also gives 0 when the key is absent.
     */
    private int networkId = 0;

    TextView mTvDeleteWifi;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_network_operate;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mTvDeleteWifi = findViewByID(R.id.tv_delete_wifi);
    }

    @Override
    public void setListener() {
        // Taps go through PreventRepeatOnClickListener, and only onNotRepeatClick opens the
        // dialog.
        mTvDeleteWifi.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                deleteWifi();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        ssid = bundle.getString(SSID_KEY);
        networkId = bundle.getInt(NETWORK_ID);
    }

    @Override
    public void deleteWifiSuccess() {
        showContentView();
        // The event is posted before finish so that the Wi-Fi list screen reloads after the
        // delete.
        EventBus.getDefault().post(new EventBean(EventBean.Type.REFRESH_DEVICE_WIFI_LIST));
        finish();
    }

    @Override
    public void deleteWifiFailure(Exception e) {
        // Failure only shows a toast.
        preHandleExceptionToast(e);
    }


    @Override
    protected void tryAgain() {
        // Retry only re-reads the arguments and sends no request.
        initData();
    }

    /**
     * 删除wifi
     */
    private void deleteWifi() {
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.device_set_delete_wifi_alert_title))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoadingView();
                        getPresenter().deleteWifi(networkId, ssid);
                    }
                });
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getChildFragmentManager());
    }

    public static void start(Context context, int networkId, String ssid) {
        Bundle bundle = new Bundle();
        // A null SSID is left out of the bundle, so initData reads null for it.
        if (null != ssid) {
            bundle.putString(SSID_KEY, ssid);
        }
        bundle.putInt(NETWORK_ID, networkId);
        context.startActivity(ContainerActivity.getJumpIntent(context, NetworkOperateFragment.class, bundle));
    }

}
