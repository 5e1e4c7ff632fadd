/*
 * Small popup menu for the device detail screen with two entries: the device message center and
 * device unbinding. newInstance stores the unread count and the Serializable DeviceBean in the
 * arguments. initData reads them back, showing either a numeric badge or the plain icon, and keeps
 * the bean for the unbind entry. Each entry starts its target screen and then dismisses the
 * dialog. customDialog places the window at a fixed offset computed from the real screen width.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.fragment.UnbindSendCheckCodeFragment;
import com.mivato.controller.mine.view.fragment.MsgCenterFragment;
import com.mivato.controller.util.SystemUtil;

public class DeviceDetailMoreDialog extends JCDialogFragment {

    private static final String MSG_UNREAD_COUNT = "msgUnreadCount";
    private static final String DEVICE_BEAN = "deviceBean";
    private ImageView mIvDeviceMsg;
    private TextView mTvUnreadCount;
    private DeviceBean mDeviceBean;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_detail_more;
    }

    @Override
    public void initView() {
        mIvDeviceMsg = (ImageView) findViewByID(R.id.iv_device_msg);
        mTvUnreadCount = (TextView) findViewByID(R.id.tv_unread_count);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_device_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgCenterFragment.start(getContext(), MsgCenterFragment.ListType.DEVICE);
                dismiss();
            }
        });
        findViewByID(R.id.ll_unbind_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a device bean the click does nothing and the dialog stays open.
                if (null == mDeviceBean) {
                    return;
                }
                UnbindSendCheckCodeFragment.start(getContext(), mDeviceBean);
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // getInt returns 0 when the key is absent, which shows the icon instead of the badge.
        int msgUnreadCount = bundle.getInt(MSG_UNREAD_COUNT);
        mDeviceBean = (DeviceBean) bundle.getSerializable(DEVICE_BEAN);
        if (msgUnreadCount > 0) {
            mIvDeviceMsg.setVisibility(View.GONE);
            mTvUnreadCount.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text. For example, 150 shows as "99+" and 5 as
            // "5".
            String unReadCount = msgUnreadCount > 99 ? "99+" : String.valueOf(msgUnreadCount);
            mTvUnreadCount.setText(unReadCount);
        } else {
            mTvUnreadCount.setVisibility(View.GONE);
            mIvDeviceMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window win = dialog.getWindow();
        if (win == null) {
            return dialog;
        }
        // LEFT | TOP gravity makes the x and y attributes offsets from the screen's top-left
        // corner.
        win.setGravity(Gravity.LEFT | Gravity.TOP);

        // 将弹窗定位到屏幕右上角附近
        win.getAttributes().x = SystemUtil.getRealScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.px20) - getResources().getDimensionPixelSize(R.dimen.px236);
        win.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.px92);
        return dialog;
    }

    public static DeviceDetailMoreDialog newInstance(int unReadCount, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putInt(MSG_UNREAD_COUNT, unReadCount);
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        DeviceDetailMoreDialog dialog = new DeviceDetailMoreDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


}
