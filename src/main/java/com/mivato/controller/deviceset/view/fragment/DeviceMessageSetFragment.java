/*
 * Shows and edits the device's message settings: how each of four categories (warning, feedback,
 * notification, application) is received, an entry to the per-app list, and a no-disturb switch
 * with a time range. initData asks the presenter for the current settings, and
 * getDeviceMessageDefaultSetSuccess caches the category beans and fills the labels and switch.
 * Clicking a category row records the clicked label and its message type, then opens a picker. If
 * the receive-type list is not cached, it is fetched first, and getMessageReceiveTypeSuccess opens
 * the picker. Confirming the picker updates the label and sends the chosen dict code. Both the
 * switch and the time dialog end in changeNoDisturbMode, which sends the flag and the times held
 * in disturbBean.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.deviceset.contract.IDeviceMessageSetContract;
import com.mivato.controller.deviceset.presenter.DeviceMessageSetPresenter;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.view.dialog.SinglePickerDialog;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 消息设置
 */
public class DeviceMessageSetFragment extends JCFragment<DeviceMessageSetPresenter>
    implements IDeviceMessageSetContract.IView {

    private LinearLayout  mLlJumpAppList;
    private SwitchButton mSbNoDisturb;
    private LinearLayout mLlNoDisturbTimeContainer;
    private TextView mTvNoDisturbTime;
    private TextView mTvWarnType;
    private TextView mTvFeedBackType;
    private TextView mTvNotiType;
    private TextView mTvAppType;

    /**
     * Set by the click handler before a dialog is shown and read later in the picker callback, so
     * they always refer to the most recently clicked category row.
     */
    private TextView mTvClicked;
    private String clickedMessageType;
    private MineSettingMessageTypeBean.WarnMessageBean warnMessageBean;
    private MineSettingMessageTypeBean.FeedbackMessageBean feedbackMessageBean;
    private MineSettingMessageTypeBean.InformMmessageBean informMmessageBean;
    private MineSettingMessageTypeBean.ApplicationMessageBean applicationMessageBean;
    /**
     * Kept index-aligned with mMessageTypeStringList: a picker position selects the display text
     * from one list and the dict code from the other.
     */
    private List<MineMessageSetTypeBean> mMessageTypeList = new ArrayList<>();
    private MineSettingMessageTypeBean defaultBean;
    private MineSettingMessageTypeBean.MessageDisturbBean disturbBean;
    /**
     * Used both when showing the stored range and after a new range is picked, e.g. "22:00" and
     * "07:00" display as "22:00 - 07:00".
     */
    private final String timeSeparate = " - ";

    private List<String> mMessageTypeStringList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_message_set;
    }

    @Override
    public void initJCView() {
        mTvWarnType = findViewByID(R.id.tv_warn_receive_type);
        mTvFeedBackType = findViewByID(R.id.tv_feedback_receive_type);
        mTvNotiType = findViewByID(R.id.tv_notification_receive_type);
        mTvAppType = findViewByID(R.id.tv_app_receive_type);

        mLlJumpAppList = findViewByID(R.id.ll_jump_app_list);

        mSbNoDisturb = findViewByID(R.id.sb_no_disturb);
        mLlNoDisturbTimeContainer = findViewByID(R.id.ll_no_disturb_time_container);
        mTvNoDisturbTime = findViewByID(R.id.tv_no_disturb_time);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_warn_receive_type).setOnClickListener(mOnListener);
        findViewByID(R.id.ll_feedback_receive_type).setOnClickListener(mOnListener);
        findViewByID(R.id.ll_notification_receive_type).setOnClickListener(mOnListener);
        findViewByID(R.id.ll_app_receive_type).setOnClickListener(mOnListener);

        mLlJumpAppList.setOnClickListener(mOnListener);
        mLlNoDisturbTimeContainer.setOnClickListener(mOnListener);

        mSbNoDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                // The fromUser flag is not checked, so every call of this callback refreshes the
                // time row and sends the current switch state.
                handleShowChooseNoDisturbTime();
                changeNoDisturbMode();
            }
        });
    }


    @Override
    public void initData() {
        getPresenter().getDeviceMessageDefaultSet();
    }

    @Override
    public void getDeviceMessageDefaultSetSuccess(MineSettingMessageTypeBean bean) {
        defaultBean = bean;
        warnMessageBean = defaultBean.getWarnMessage();
        // Each label is replaced only when its bean and way name are both present; otherwise the
        // layout's text stays.
        if (warnMessageBean != null && warnMessageBean.getWayName() != null) {
            mTvWarnType.setText(warnMessageBean.getWayName());
        }

        feedbackMessageBean = defaultBean.getFeedbackMessage();
        if (feedbackMessageBean != null && feedbackMessageBean.getWayName() != null) {
            mTvFeedBackType.setText(feedbackMessageBean.getWayName());
        }

        informMmessageBean = defaultBean.getInformMmessage();
        if (informMmessageBean != null && informMmessageBean.getWayName() != null) {
            mTvNotiType.setText(informMmessageBean.getWayName());
        }

        applicationMessageBean = defaultBean.getApplicationMessage();
        if (applicationMessageBean != null && applicationMessageBean.getWayName() != null) {
            mTvAppType.setText(applicationMessageBean.getWayName());
        }

        // Must run after mTvAppType has its text, because visibility is decided by comparing that
        // text.
        handleShowJumpAppList();
        disturbBean = defaultBean.getMessageDisturb();
        // A value of 1 means no-disturb is on; a missing bean is treated as off.
        boolean isNoDisturb = disturbBean != null && disturbBean.getNotDisturb() == 1;
        mSbNoDisturb.setChecked(isNoDisturb);
        handleShowChooseNoDisturbTime();
    }

    @Override
    public void getDeviceMessageDefaultSetFailure(Exception e) {

    }

    @Override
    public void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> bean) {
        showContentView();
        mMessageTypeList = bean;
        // Clearing first keeps the display list aligned with the new bean list when the list is
        // fetched again.
        mMessageTypeStringList.clear();
        for (MineMessageSetTypeBean item : mMessageTypeList) {
            mMessageTypeStringList.add(item.getDictValue());
        }
        // Opens the picker for the row clicked before the fetch began, using mTvClicked and
        // clickedMessageType set at click time.
        showDialog();
    }

    @Override
    public void getMessageReceiveTypeFailure(Exception e) {
        if (preHandleException(e)) {

        }
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content_container;
    }

    private PreventRepeatOnClickListener mOnListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_warn_receive_type:
                    // Each category row does nothing until its bean has arrived from the
                    // default-settings request.
                    if (warnMessageBean == null) {
                        return;
                    }
                    mTvClicked = mTvWarnType;
                    clickedMessageType = warnMessageBean.getMessageType();
                    showReceiveTypeDialog();
                    break;
                case R.id.ll_feedback_receive_type:
                    if (feedbackMessageBean == null) {
                        return;
                    }
                    mTvClicked = mTvFeedBackType;
                    clickedMessageType = feedbackMessageBean.getMessageType();
                    showReceiveTypeDialog();
                    break;
                case R.id.ll_notification_receive_type:
                    if (informMmessageBean == null) {
                        return;
                    }
                    mTvClicked = mTvNotiType;
                    clickedMessageType = informMmessageBean.getMessageType();
                    showReceiveTypeDialog();
                    break;
                case R.id.ll_app_receive_type:
                    if (applicationMessageBean == null) {
                        return;
                    }
                    mTvClicked = mTvAppType;
                    clickedMessageType = applicationMessageBean.getMessageType();
                    showReceiveTypeDialog();
                    break;
                case R.id.ll_jump_app_list:
                    if (applicationMessageBean == null) {
                        return;
                    }
                    // Passes the application category's message type, which the app list screen
                    // needs before it will send any toggle.
                    DeviceMessageAppListFragment.start(getContext(), applicationMessageBean.getMessageType());
                    break;
                case R.id.ll_no_disturb_time_container:
                    showChooseTimeDialog();
                    break;
            }
        }
    };

    /**
     * jump app list 选择接收类型非不接收时显示
     */
    private void handleShowJumpAppList() {
        // Hidden only when the label text equals the localized "not receive" string exactly; any
        // other text, including the layout default, shows the entry.
        if (getResources().getString(R.string.device_message_type_tv_not_receive_text).equals(mTvAppType.getText())) {
            mLlJumpAppList.setVisibility(View.GONE);
        } else {
            mLlJumpAppList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据开关状态设置不打扰时间选择是否显示
     */
    private void handleShowChooseNoDisturbTime() {
        // Row visibility follows the switch; the time text is refreshed only when the switch is on
        // and the bean exists.
        mLlNoDisturbTimeContainer.setVisibility(mSbNoDisturb.isChecked() ? View.VISIBLE : View.GONE);
        if (mSbNoDisturb.isChecked()) {
            if (disturbBean == null) {
                return;
            }
            mTvNoDisturbTime.setText(disturbBean.getStartTime() + timeSeparate + disturbBean.getEndTime());
        }
    }

    /**
     * 选择方式
     */
    private void showReceiveTypeDialog() {
        // With a cached list the picker opens directly; otherwise the presenter fetch ends in
        // getMessageReceiveTypeSuccess, which opens it.
        if (mMessageTypeList != null && mMessageTypeList.size() > 0) {
            showDialog();
        } else {
            getPresenter().getMessageReceiveType();
        }
    }

    private void showDialog() {
        if (mTvClicked == null) {
            return;
        }
        // Preselects the entry whose display text matches the current label after trimming;
        // indexOf yields -1 when there is no match.
        int dateScrollIndex = mMessageTypeStringList.indexOf(mTvClicked.getText().toString().trim());


        SinglePickerDialog.Builder builder = new SinglePickerDialog.Builder<String>()
                .setDatas(dateScrollIndex, mMessageTypeStringList)
                .setTitle(getString(R.string.mine_message_set_receive_mode))
                .setBtnPositiveOnClickListener(new SinglePickerDialog.IPositiveButton<String>() {
                    @Override
                    public void onClick(DialogInterface dialog, int dataScrollIndex, String date) {
                        // The returned position indexes both aligned lists, e.g. picking the third
                        // entry sends mMessageTypeList.get(2).getDictCode() and shows its dict
                        // value.
                        String dictCode = mMessageTypeList.get(dataScrollIndex).getDictCode();
                        mTvClicked.setText(date);
                        setMessageReceiveType(clickedMessageType, dictCode);
                        //如果是应用消息类型,需要判断是否隐藏应用列表入口
                        if (mTvClicked == mTvAppType) {
                            handleShowJumpAppList();
                        }
                    }
                });

        SinglePickerDialog<String> singlePickerDialog = new SinglePickerDialog<>();
        singlePickerDialog.setBuilder(builder);
        singlePickerDialog.show(getChildFragmentManager());
    }

    private void setMessageReceiveType(String messageType, String dictCode) {
        getPresenter().setMessageReceiveType(messageType, dictCode);
    }

    private void showChooseTimeDialog() {

        // The time dialog only opens when stored start and end times exist, since they seed its
        // initial selection.
        if (disturbBean == null || TextUtils.isEmpty(disturbBean.getStartTime()) || TextUtils.isEmpty(disturbBean.getEndTime())) {
            return;
        }

        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(disturbBean.getStartTime(), disturbBean.getEndTime())
                .setGoneView(false, false, false, false)
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        //开始时间和结束时间重合
                        if (startTime.equals(endTime)) {
                            // The dialog is left open after this toast so another range can be
                            // chosen.
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                        } else {
                            mTvNoDisturbTime.setText(startTime + timeSeparate + endTime);
                            // The bean is updated before changeNoDisturbMode because that method
                            // sends the times read from disturbBean, not the picked strings.
                            updateNoDisturbWith(startTime, endTime);
                            changeNoDisturbMode();
                            dialog.dismiss();
                        }
                    }
                });
        TimeRangeDialog timeRangeDialog = new TimeRangeDialog();
        timeRangeDialog.setBuilder(builder);
        timeRangeDialog.show(getChildFragmentManager());
    }

    private void changeNoDisturbMode() {
        if (disturbBean == null) {
            return;
        }
        // The switch state maps to 1 when checked and 0 otherwise.
        int notDisturb = 0;
        if (mSbNoDisturb.isChecked()) {
            notDisturb = 1;
        } else {
            notDisturb = 0;
        }
        // The stored start and end times are sent even when turning no-disturb off.
        getPresenter().setMessageNoDisturb(notDisturb, disturbBean.getStartTime(), disturbBean.getEndTime());
    }


    /**
     * Mutates the cached bean in place; the only caller runs after showChooseTimeDialog has
     * confirmed disturbBean is non-null.
     */
    private void updateNoDisturbWith(String startTime, String endTime) {
        disturbBean.setStartTime(startTime);
        disturbBean.setEndTime(endTime);
    }
}
