/*
 * Shows the outcome of a device unbind, chosen by one boolean argument set in start(). On success
 * it posts a REFRESH_DEVICE_LIST event on the default EventBus. The flag then sets the icon, the
 * result text and its colour, and whether the extra info line is shown. The back button starts
 * MainActivity.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IDeviceUnbindResultContract;
import com.mivato.controller.device.presenter.DeviceUnbindResultPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 解绑设备结果页面
 */
public class DeviceUnbindResultFragment extends JCFragment<DeviceUnbindResultPresenter>
        implements IDeviceUnbindResultContract.IView {
    /**
     * Argument key shared by start() and initData.
     */
    private static final String SUCCESS = "success";
    // view
    private ImageView mIvResult;
    private TextView mTvResult;
    private TextView mTvInfo2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_unbind_result;
    }

    @Override
    public void initJCView() {
        mIvResult = (ImageView) findViewByID(R.id.iv_result);
        mTvResult = (TextView) findViewByID(R.id.tv_result);
        mTvInfo2 = (TextView) findViewByID(R.id.tv_info_2);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with no intent flags and does not finish this screen.
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        // A missing flag counts as failure, so the failure icon and text are shown. With no bundle
        // at all the views keep their layout defaults.
        boolean success = bundle.getBoolean(SUCCESS, false);
        if (success) {
            // 通知设备页面刷新数据
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_DEVICE_LIST));
        }
        // 根据解绑结果设置视图
        mIvResult.setImageResource(success ? R.drawable.register_iv_result_src : R.drawable.register_iv_result_src_2);
        mTvResult.setText(success ? R.string.device_unbind_result_tv_result_text : R.string.device_unbind_result_tv_result_text_2);
        mTvResult.setTextColor(success ? 0xFF4B7EFF : 0xFFF22F2F);
        // The extra info line is shown only on failure.
        mTvInfo2.setVisibility(success ? View.GONE : View.VISIBLE);
    }

    public static void start(Context context, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SUCCESS, success);
        context.startActivity(ContainerActivity.getJumpIntent(context, DeviceUnbindResultFragment.class, bundle));
    }
}
