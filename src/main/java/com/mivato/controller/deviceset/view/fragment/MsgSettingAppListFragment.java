/*
 * Shows the list of apps for message settings, where each row's receive status can be toggled.
 * initData shows the loading view and asks the presenter for the list, and the presenter answers
 * through getListSuccess or getListFailure, which swap in the content or empty view. A toggle in
 * the adapter reaches the listener set in setListener, which forwards the message type, app name
 * and row position to the presenter. The message type comes from the hosting activity's intent.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.deviceset.adapter.RcvMsgSettingAppListAdapter;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.deviceset.contract.IDeviceMessageAppListContract;
import com.mivato.controller.deviceset.presenter.DeviceMessageAppListPresenter;

import java.util.List;

/**
 * 消息设置: app列表
 */
public class MsgSettingAppListFragment extends JCFragment<DeviceMessageAppListPresenter> implements IDeviceMessageAppListContract.IView {
    /**
     * Key for the message type, both in the bundle built by start and in the activity intent read
     * when a row is toggled.
     */
    private static final String MESSAGE_TYPE = "message_type";    // 消息设置传递过来的消息类型

    private RcvMsgSettingAppListAdapter mRcvMsgSettingAppListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_setting_app_list;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        RecyclerView mRcvApp = findViewByID(R.id.rcv_app);
        mRcvApp.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is stored in the field inside the setAdapter call, and setListener uses that
        // field, so setListener has to run after this method.
        mRcvApp.setAdapter(mRcvMsgSettingAppListAdapter = new RcvMsgSettingAppListAdapter(getContext()));
        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px162))
                .setOffset(false)
                .build();
        mRcvApp.addItemDecoration(dividerDecoration);
    }

    @Override
    public void setListener() {
        mRcvMsgSettingAppListAdapter.addMessageReceiveTypeListener(new RcvMsgSettingAppListAdapter.MessageReceiveTypeStatusListener() {
            @Override
            public void statusChange(int position, String appName) {
                // Read again at every toggle, not cached. If the activity intent has no non-empty
                // value under this key, the toggle is dropped and the presenter is never called.
                String mDeviceMessageType = getActivity().getIntent().getStringExtra(MESSAGE_TYPE);
                if (TextUtils.isEmpty(mDeviceMessageType)) {
                    return;
                }
                getPresenter().setAppMessageReceive(mDeviceMessageType, appName, position);
            }
        });
    }

    @Override
    public void initData() {
        // The loading view stays visible until getListSuccess or getListFailure replaces it.
        showLoadingView();
        // 获取app列表
        getPresenter().getAppList();
    }

    @Override
    public View initStatusViewLoadingView() {
        View LoadingView = View.inflate(getContext(), R.layout.layout_loading_view_with_bg, null);
        return LoadingView;
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.message_setting_app_list_iv_empty_src, getString(R.string.msg_setting_app_list_tv_empty_text));
    }

    @Override
    protected void tryAgain() {
        // 获取app列表
        getPresenter().getAppList();
    }

    @Override
    public void getListSuccess(List<DeviceMessageAppBean.MessageAppItemBean> deviceMessageAppDatas) {
        // 获取app列表成功
        if (deviceMessageAppDatas.size() == 0) {
            // A list of size 0 shows the empty view and leaves the adapter's current rows as they
            // are. A non-empty list switches to the content view and replaces the adapter data.
            showEmptyView();
        } else {
            showContentView();
            mRcvMsgSettingAppListAdapter.setDataList(deviceMessageAppDatas);
        }
    }

    @Override
    public void getListFailure(Exception e) {
        // 获取app列表失败
        showEmptyView();
    }

    public static void start(Context context, String deviceMessageType) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(deviceMessageType)) {
            bundle.putString(MESSAGE_TYPE, deviceMessageType);
        }
        // Opens this fragment inside ContainerActivity. A null or empty type is not put into the
        // bundle at all.
        context.startActivity(ContainerActivity.getJumpIntent(context, MsgSettingAppListFragment.class, bundle));
    }

}
