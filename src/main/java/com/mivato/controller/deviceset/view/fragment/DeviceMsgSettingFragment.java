/*
 * Shows and edits how a device receives four kinds of messages, plus a do-not-disturb switch with
 * a time range. initData waits 500 ms, then asks the presenter for the current settings and for
 * the list of selectable receive modes; the settings callback fills the labels, stores each
 * category's message type in its MsgType constant and sets the switch and range. Picker and time
 * dialogs send changes through the presenter, and the set-success callbacks rewrite the matching
 * label. The range label's "start - end" text is both what the user sees and what the switch
 * handler and time dialog parse back into start and end times, so it must keep that separator.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.deviceset.contract.IDeviceMsgSettingContract;
import com.mivato.controller.deviceset.presenter.DeviceMsgSettingPresenter;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.view.dialog.SinglePickerDialog;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 消息设置
 */
public class DeviceMsgSettingFragment extends JCFragment<DeviceMsgSettingPresenter> implements IDeviceMsgSettingContract.IView {

    private TextView mTvWarningMsgReceiveMode;//告警消息接收模式
    private TextView mTvFeedBackMsgReceiveMode;//反馈消息接收模式
    private TextView mTvNotificationMsgReceiveMode;//通知消息接收模式
    private TextView mTvAppMsgReceiveMode;//APP消息接收模式
    private LinearLayout mLlApp;//APP
    private SwitchButton mSbDoNotDisturb;//开启/关闭 免打扰
    private LinearLayout mLlDoNotDisturbTimeRange;//设置免打扰的时间段
    private TextView mTvDoNotDisturbTimeRange;//免打扰时间段

    /**
     * Receive modes offered in the picker; its order must match the picker's string list, because
     * a picked index is used to look up the bean here.
     */
    private List<MineMessageSetTypeBean> mMineMessageSetTypeBeanList = new ArrayList<>();

    /**
     * One constant per message category; the picker passes it to the presenter so the right
     * setting is changed.
     */
    public enum MsgType {
        WARNING,
        FEEDBACK,
        NOTIFICATION,
        APP;

        /**
         * Set only in getDeviceMsgSettingReceiveModeSuccess and null until then; enum constants
         * are singletons, so the value is shared by every instance of this fragment.
         */
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * Used as the split pattern for the range label; the label is always built with the same " -
     * ", e.g. "22:00 - 07:00" splits into "22:00" and "07:00".
     */
    private final String timeSeparate = " - ";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_msg_setting;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.sv_content;
    }

    @Override
    public void initJCView() {
        mTvWarningMsgReceiveMode = (TextView) findViewByID(R.id.tv_warning_msg_receive_mode);
        mTvFeedBackMsgReceiveMode = (TextView) findViewByID(R.id.tv_feedback_msg_receive_mode);
        mTvNotificationMsgReceiveMode = (TextView) findViewByID(R.id.tv_notification_msg_receive_mode);
        mTvAppMsgReceiveMode = (TextView) findViewByID(R.id.tv_app_msg_receive_mode);
        mLlApp = (LinearLayout) findViewByID(R.id.ll_app);
        mSbDoNotDisturb = (SwitchButton) findViewByID(R.id.sb_do_not_disturb);
        mLlDoNotDisturbTimeRange = (LinearLayout) findViewByID(R.id.ll_do_not_disturb_time_range);
        mTvDoNotDisturbTimeRange = (TextView) findViewByID(R.id.tv_do_not_disturb_time_range);
    }

    @Override
    public void setListener() {
        //告警消息
        findViewByID(R.id.ll_warning_msg).setOnClickListener(mOnClickListener);
        //反馈消息
        findViewByID(R.id.ll_feedback_msg).setOnClickListener(mOnClickListener);
        //通知
        findViewByID(R.id.ll_notification_msg).setOnClickListener(mOnClickListener);
        //APP
        findViewByID(R.id.ll_app_msg).setOnClickListener(mOnClickListener);
        mLlApp.setOnClickListener(mOnClickListener);
        mLlDoNotDisturbTimeRange.setOnClickListener(mOnClickListener);
        //开关按钮
        mSbDoNotDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean isFromUser) {
                // Only user-driven toggles send a request, so the setChecked calls in the result
                // callbacks do not loop back into the presenter.
                if (!isFromUser) {
                    return;
                }
                //拆分时间段(hh:mm - HH:mm)
                String[] time = mTvDoNotDisturbTimeRange.getText().toString().split(timeSeparate);
                // Before a range has been loaded the label lacks the separator, the split yields
                // one element, and no request is sent.
                if (time.length < 2) {
                    return;
                }
                String startTime = time[0];
                String endTime = time[1];
                //显示加载界面
                showLoadingView();
                // The switch state is sent as 1 or 0 together with the unchanged range.
                getPresenter().setMsgDoNotDisturb(isChecked ? 1 : 0, startTime, endTime);
            }
        });
    }

    /**
     * One listener serves all clickable rows, dispatching on view id to the picker for each
     * category, the time dialog, or the app list screen.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_warning_msg:
                    showChooseMsgReceiveModeDialog(MsgType.WARNING);
                    break;
                case R.id.ll_feedback_msg:
                    showChooseMsgReceiveModeDialog(MsgType.FEEDBACK);
                    break;
                case R.id.ll_notification_msg:
                    showChooseMsgReceiveModeDialog(MsgType.NOTIFICATION);
                    break;
                case R.id.ll_app_msg:
                    showChooseMsgReceiveModeDialog(MsgType.APP);
                    break;
                case R.id.ll_do_not_disturb_time_range:
                    showChooseTimeDialog();
                    break;
                case R.id.ll_app:
                    // Passes whatever type the last settings load stored for APP, which is null
                    // before any load.
                    MsgSettingAppListFragment.start(getContext(), MsgType.APP.getType());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // Both requests are issued together after the delay; the loading view is cleared by the
        // settings callback or by either failure callback, not by the mode list callback.
        showLoadingView();

        //请求数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getDeviceMsgSettingReceiveMode();
                getPresenter().getMsgReceiveModeList();
            }
        }, 500);
    }

    /**
     * Repeats the two requests without the initial delay.
     */
    @Override
    protected void tryAgain() {
        getPresenter().getDeviceMsgSettingReceiveMode();
        getPresenter().getMsgReceiveModeList();
    }

    /**
     * 获取设备各种消息设置接收状态 成功
     *
     * @param mineSettingMessageTypeBean
     */
    @Override
    public void getDeviceMsgSettingReceiveModeSuccess(MineSettingMessageTypeBean mineSettingMessageTypeBean) {
        if (mineSettingMessageTypeBean == null) {
            return;
        }
        showContentView();

        //告警消息
        if (mineSettingMessageTypeBean.getWarnMessage() != null) {
            mTvWarningMsgReceiveMode.setText(mineSettingMessageTypeBean.getWarnMessage().getWayName());
            // Each category's message type is written into its MsgType constant so later set
            // requests and the app list screen can read it back.
            MsgType.WARNING.type = mineSettingMessageTypeBean.getWarnMessage().getMessageType();
        }
        //反馈消息
        if (mineSettingMessageTypeBean.getFeedbackMessage() != null) {
            mTvFeedBackMsgReceiveMode.setText(mineSettingMessageTypeBean.getFeedbackMessage().getWayName());
            MsgType.FEEDBACK.type = mineSettingMessageTypeBean.getFeedbackMessage().getMessageType();
        }
        //通知消息
        if (mineSettingMessageTypeBean.getInformMmessage() != null) {
            mTvNotificationMsgReceiveMode.setText(mineSettingMessageTypeBean.getInformMmessage().getWayName());
            MsgType.NOTIFICATION.type = mineSettingMessageTypeBean.getInformMmessage().getMessageType();
        }
        //App消息
        if (mineSettingMessageTypeBean.getApplicationMessage() != null) {
            mTvAppMsgReceiveMode.setText(mineSettingMessageTypeBean.getApplicationMessage().getWayName());
            MsgType.APP.type = mineSettingMessageTypeBean.getApplicationMessage().getMessageType();
        }
        // The app row is shown only when the App label differs from the "not receive" string, e.g.
        // a label equal to that string hides it.
        if (TextUtils.equals(getResources().getString(R.string.device_message_type_tv_not_receive_text),
                mTvAppMsgReceiveMode.getText())) {
            mLlApp.setVisibility(View.GONE);
        } else {
            mLlApp.setVisibility(View.VISIBLE);
        }

        //免打扰状态及时间段
        MineSettingMessageTypeBean.MessageDisturbBean messageDisturb = mineSettingMessageTypeBean.getMessageDisturb();
        // The range label is rebuilt with the same " - " separator the parsers expect, and the
        // range row is visible only when notDisturb is 1.
        if (messageDisturb != null) {
            mTvDoNotDisturbTimeRange.setText(messageDisturb.getStartTime() + " - " + messageDisturb.getEndTime());
            mSbDoNotDisturb.setChecked(messageDisturb.getNotDisturb() == 1);
            if (messageDisturb.getNotDisturb() == 1) {
                mSbDoNotDisturb.setChecked(true);
                mLlDoNotDisturbTimeRange.setVisibility(View.VISIBLE);
            } else {
                mSbDoNotDisturb.setChecked(false);
                mLlDoNotDisturbTimeRange.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getDeviceMsgSettingReceiveModeFailure(Exception e) {
        showContentView();

        if (preHandleException(e)) {
            return;
        }

        toastShort(getString(R.string.device_msg_setting_toast_failure_text));
    }

    @Override
    public void getMsgReceiveModeSuccess(List<MineMessageSetTypeBean> mineMessageSetTypeBeanList) {
        // Stored without showing content; the picker uses this list and shows no options until it
        // arrives.
        mMineMessageSetTypeBeanList = mineMessageSetTypeBeanList;
    }

    @Override
    public void getMsgReceiveModeFailure(Exception e) {
        showContentView();

        if (preHandleException(e)) {
            return;
        }

        toastShort(getString(R.string.device_msg_setting_toast_failure_text));
    }

    @Override
    public void setWarningMsgReceiveModeSuccess(MineMessageSetTypeBean mineMessageSetTypeBean) {
        showContentView();
        mTvWarningMsgReceiveMode.setText(mineMessageSetTypeBean.getDictValue());
    }

    @Override
    public void setFeedbackMsgReceiveModeSuccess(MineMessageSetTypeBean mineMessageSetTypeBean) {
        showContentView();
        mTvFeedBackMsgReceiveMode.setText(mineMessageSetTypeBean.getDictValue());
    }

    @Override
    public void setNotificationMsgReceiveModeSuccess(MineMessageSetTypeBean mineMessageSetTypeBean) {
        showContentView();
        mTvNotificationMsgReceiveMode.setText(mineMessageSetTypeBean.getDictValue());
    }

    @Override
    public void setAppMsgReceiveModeSuccess(MineMessageSetTypeBean mineMessageSetTypeBean) {
        showContentView();
        mTvAppMsgReceiveMode.setText(mineMessageSetTypeBean.getDictValue());
        // Same visibility rule as on load, re-applied because the App mode just changed.
        if (TextUtils.equals(getResources().getString(R.string.device_message_type_tv_not_receive_text),
                mTvAppMsgReceiveMode.getText())) {
            mLlApp.setVisibility(View.GONE);
        } else {
            mLlApp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMsgReceiveModeFailure(Exception e) {
        showContentView();

        if (preHandleException(e)) {
            return;
        }

        toastShort(getString(R.string.device_msg_setting_toast_failure_text_2));
    }

    @Override
    public void setMsgDoNotDisturbSuccess(int doNotDisturb, String startTime, String endTime) {
        showContentView();

        // Relies on the switch's current state rather than the doNotDisturb argument; when off,
        // the row is hidden and the old range text kept so a later toggle can still parse it.
        if (mSbDoNotDisturb.isChecked()) {
            mLlDoNotDisturbTimeRange.setVisibility(View.VISIBLE);
            mTvDoNotDisturbTimeRange.setText(startTime + " - " + endTime);
        } else {
            mLlDoNotDisturbTimeRange.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMsgDoNotDisturbFailure(Exception e) {
        showContentView();

        if (preHandleException(e)) {
            return;
        }

        // If preHandleException does not consume the error, the switch is inverted and a toast
        // shown; the inversion runs for requests from both the switch and the time dialog.
        mSbDoNotDisturb.setChecked(!mSbDoNotDisturb.isChecked());
        toastShort(getString(R.string.device_msg_setting_toast_failure_text_2));
    }

    /**
     * 消息接收模式 选择 弹窗
     *
     * @param msgType 消息类型
     */
    private void showChooseMsgReceiveModeDialog(final MsgType msgType) {
        String message = null;
        switch (msgType) {
            case WARNING:
                message = mTvWarningMsgReceiveMode.getText().toString().trim();
                break;
            case FEEDBACK:
                message = mTvFeedBackMsgReceiveMode.getText().toString().trim();
                break;
            case NOTIFICATION:
                message = mTvNotificationMsgReceiveMode.getText().toString().trim();
                break;
            case APP:
                message = mTvAppMsgReceiveMode.getText().toString().trim();
                break;
            default:
                break;
        }
        // Fills the picker with each mode's dictValue and preselects the last one equal to the
        // current label, else index 0; with modes ["SMS","Push"] and label "Push", the default is
        // 1.
        List<String> data = new ArrayList<>();
        int defaultPosition = 0;
        for (int i = 0; i < mMineMessageSetTypeBeanList.size(); ++i) {
            String str = mMineMessageSetTypeBeanList.get(i).getDictValue();
            data.add(str);
            if (TextUtils.equals(message, str)) {
                defaultPosition = i;
            }
        }
        SinglePickerDialog.Builder builder = new SinglePickerDialog.Builder<String>()
                .setDatas(defaultPosition, data)
                .setTitle(getString(R.string.msg_setting_tv_receive_mode_text))
                .setBtnPositiveOnClickListener(new SinglePickerDialog.IPositiveButton<String>() {
                    @Override
                    public void onClick(DialogInterface dialog, int postion, String bean) {
                        // The picked index maps straight back into mMineMessageSetTypeBeanList
                        // because the string list was built from it in the same order.
                        showLoadingView();

                        //获取当前选中的
                        MineMessageSetTypeBean msgReceiveModeBean = mMineMessageSetTypeBeanList.get(postion);
                        getPresenter().setMsgReceiveMode(msgType, msgReceiveModeBean);
                    }
                });
        SinglePickerDialog singlePickerDialog = new SinglePickerDialog<String>();
        singlePickerDialog.setBuilder(builder);
        singlePickerDialog.show(getChildFragmentManager());
    }

    /**
     * 时控选择弹窗
     */
    private void showChooseTimeDialog() {
        //拆分时间段(hh:mm - HH:mm)
        String[] time = mTvDoNotDisturbTimeRange.getText().toString().split(timeSeparate);
        // Without a parsable "start - end" label no dialog opens.
        if (time.length < 2) {
            return;
        }
        String startTime = time[0];
        String endTime = time[1];

        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(startTime, endTime)
                .setGoneView(false, false, false, false)
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {
                    // Equal start and end times are refused with a toast and the dialog stays
                    // open, since the return comes before dismiss.
                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        //判断开始时间和结束时间是否有相等
                        if (startTime.equals(endTime)) {
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                            return;
                        }
                        //通知请求开启免打扰
                        showLoadingView();
                        // The current switch state is sent with the new range, so changing times
                        // does not turn do-not-disturb on or off.
                        getPresenter().setMsgDoNotDisturb(mSbDoNotDisturb.isChecked() ? 1 : 0, startTime, endTime);
                        dialog.dismiss();
                    }
                });
        TimeRangeDialog timeRangeDialog = new TimeRangeDialog();
        timeRangeDialog.setBuilder(builder);
        timeRangeDialog.show(getChildFragmentManager());
    }


}
