/*
 * Lists the apps allowed to receive application messages on the device and lets the user change
 * each app's receive type. It is opened through start, which packs a message-type string into the
 * arguments and launches it inside ContainerActivity. initData asks the presenter for the app
 * list, and getListSuccess hands the list to the adapter. When a row's receive type is toggled,
 * the adapter callback sends the chosen type and row position to the presenter, together with the
 * category read from the hosting activity's intent.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.deviceset.adapter.RcvMessageAppListAdapter;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.deviceset.contract.IDeviceMessageAppListContract;
import com.mivato.controller.deviceset.presenter.DeviceMessageAppListPresenter;

import java.util.List;

/**
 * @description: 应用消息 允许接收的App
 */
public class DeviceMessageAppListFragment extends
    JCFragment<DeviceMessageAppListPresenter> implements IDeviceMessageAppListContract.IView{
    /**
     * Argument key under which start stores the message category.
     */
    private static final String MESSAGE_TYPE = "message_type";
    private RecyclerView mRecycleView;
    private RcvMessageAppListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_message_app_list;
    }

    @Override
    public void initJCView() {
        mRecycleView = findViewByID(R.id.rcv_list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RcvMessageAppListAdapter(getContext());
        mRecycleView.setAdapter(mAdapter);
        // The divider is inset from the left by a dimension resource, so lines start beside the
        // row content rather than at the edge.
        mRecycleView.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px162))
                .build());
    }

    @Override
    public void setListener() {
        mAdapter.addMessageReceiveTypeListener(new RcvMessageAppListAdapter.MessageReceiveTypeStatusListener() {
            @Override
            public void statusChange(int position, String messageType) {
                // The category is read from the activity intent under the same literal as
                // MESSAGE_TYPE; if it is missing or empty, the toggle is not sent to the
                // presenter.
                String message_type = getActivity().getIntent().getStringExtra("message_type");
                if (TextUtils.isEmpty(message_type)) {
                    return;
                }
                // Passes the screen's category, the per-app type chosen in the adapter, and the
                // row position that identifies the app.
                getPresenter().setAppMessageReceive(message_type, messageType, position);
            }
        });
    }

    @Override
    public void initData() {
        // The result comes back through getListSuccess, which replaces the adapter's data.
        getPresenter().getAppList();
    }

    @Override
    public void getListSuccess(List<DeviceMessageAppBean.MessageAppItemBean> bean) {
        mAdapter.setDataList(bean);
    }

    @Override
    public void getListFailure(Exception e) {

    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content_container;
    }

    public static void start(Context context, String messageType) {
        Bundle args = new Bundle();
        // An empty or null type is not stored, so the launched screen finds no entry for the key.
        if (!TextUtils.isEmpty(messageType)) {
            args.putString(MESSAGE_TYPE, messageType);
        }
        context.startActivity(ContainerActivity.getJumpIntent(context, DeviceMessageAppListFragment.class, args));
    }
}
