/*
 * Shows a grouped list of device settings for one settings item passed in the launching Intent.
 * start() packs the item as a serializable extra, and initData reads it back, asks the presenter
 * for the groups by the item's code and sets the title. initJCView builds the list and its
 * adapter. initData uses both the title bar and the adapter, so it relies on initJCView having run
 * first. The presenter answers through the success callback, which fills the adapter, or the
 * failure callback, which hands the exception to the base class.
 */
package com.mivato.controller.device.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IDeviceSettingContract;
import com.mivato.controller.device.presenter.DeviceSettingPresenter;
import com.mivato.controller.device.view.adapter.RcvDeviceSettingGroupAdapter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;

import java.util.List;

public class DeviceSettingActivity extends JCActivity<DeviceSettingPresenter>
        implements IDeviceSettingContract.IView {
    /**
     * Extra key shared by start() and initData; both must use this same key for the item to
     * arrive.
     */
    private static final String DEVICE_SETTING_ITEM_BEAN = "deviceSettingItemBean";
    private DeviceSetTitleBar mDeviceSetTitleBar;
    private RcvDeviceSettingGroupAdapter mRcvDeviceSettingGroupAdapter;

    public static void start(Context context, DeviceSettingItemBean deviceSettingItemBean) {
        Intent intent = new Intent(context, DeviceSettingActivity.class);
        intent.putExtra(DEVICE_SETTING_ITEM_BEAN, deviceSettingItemBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rcv_device_setting_group;
    }

    @Override
    public void initJCView() {
        mDeviceSetTitleBar = findViewByID(R.id.title_bar);

        RecyclerView rcvDeviceSettingGroup = findViewByID(R.id.rcv_device_setting_group);
        rcvDeviceSettingGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is transparent and as wide as the px30 dimension, so it acts as empty
        // spacing between groups rather than a visible line.
        rcvDeviceSettingGroup.addItemDecoration(
                new DividerDecoration.Builder()
                        .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px30))
                        .setColor(Color.TRANSPARENT)
                        .build());
        // The adapter is kept in a field because both the success callback and the refresh event
        // work on it.
        rcvDeviceSettingGroup.setAdapter(
                mRcvDeviceSettingGroupAdapter = new RcvDeviceSettingGroupAdapter(getContext()));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        DeviceSettingItemBean deviceSettingItemBean = (DeviceSettingItemBean) getIntent().getSerializableExtra(DEVICE_SETTING_ITEM_BEAN);
        // The extra is null when the activity is started without start(). In that case a default
        // item is used, with the settings title and code "an", and the title bar's left image is
        // hidden.
        if (deviceSettingItemBean == null) {
            deviceSettingItemBean = new DeviceSettingItemBean();
            deviceSettingItemBean.setName(getString(R.string.device_set_tv_title_text));
            deviceSettingItemBean.setCode("an");
            mDeviceSetTitleBar.getLeftImageView().setVisibility(View.GONE);
        }
        // The item's code selects which settings list the presenter loads.
        getPresenter().getDeviceSettingList(deviceSettingItemBean.getCode());
        mDeviceSetTitleBar.setTitleText(deviceSettingItemBean.getName());
    }

    @Override
    protected void tryAgain() {
        // A retry repeats the whole load, including re-reading the extra and setting the title
        // again.
        initData();
    }

    @Override
    public void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> jcDeviceSettingItemGroupBeans) {
        showContentView();
        mRcvDeviceSettingGroupAdapter.setDataList(jcDeviceSettingItemGroupBeans);
    }

    @Override
    public void getDeviceSettingListFailure(Exception e) {
        this.preHandleException(e);
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        super.handleEvent(event);
        if (event.getType() == EventBean.Type.REFRESH_DEVICE_LIST) {
            // This only redraws the rows from the adapter's current data; it does not ask the
            // presenter to load the list again.
            mRcvDeviceSettingGroupAdapter.notifyDataSetChanged();
        }
    }
}
