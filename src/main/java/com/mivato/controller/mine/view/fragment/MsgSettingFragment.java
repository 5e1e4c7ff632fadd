/*
 * Shows and edits the user's message settings: the receive mode and a do-not-disturb switch with a
 * time range. initData asks the presenter for the current settings, and
 * getMessageDefaultSetSuccess keeps the returned bean and fills the label, the switch and the
 * range row from it. A tap on the receive-mode row fetches the type list once, then opens a picker
 * whose choice is shown at once and sent to the presenter. Toggling the switch, or picking a new
 * range while it is on, sends the on/off flag with the start and end times. The failure callbacks
 * undo the optimistic change on screen.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.contract.IMsgSettingContract;
import com.mivato.controller.mine.presenter.MsgSettingPresenter;
import com.mivato.controller.mine.view.dialog.SinglePickerDialog;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置
 *
 */
public class MsgSettingFragment extends JCFragment<MsgSettingPresenter>
        implements IMsgSettingContract.IView {

    /**
     * Server-supplied receive types; their order must match mMessageTypeStringList, because a
     * picker index is used to read this list.
     */
    private List<MineMessageSetTypeBean> mMessageTypeList = new ArrayList<>();
    private List<String> mMessageTypeStringList = new ArrayList<>();
    private String mMessageType;
    /**
     * Index into mMessageTypeList of the type last chosen in the picker.
     */
    private int checkTypeId;
    /**
     * Settings bean from the last successful load; changeNoDisturbMode reads the stored times from
     * it, and updateNoDisturbWith writes to it.
     */
    private MineSettingMessageTypeBean dataBean;
    /**
     * Used both to build the range label and, through String.split, as a regex to parse it back; "
     * - " has no regex metacharacters, so it matches literally.
     */
    private String timeSeparate = " - ";
    private TextView mTvReceiveMode;
    /**
     * The receive-mode label as it read before the last picker choice, so setReceiveTypeFailure
     * can put it back.
     */
    private CharSequence mPrevReceiveMode;
    private LinearLayout mLlDoNotDisturbTimeRange;
    private TextView mTvDoNotDisturbTimeRange;
    private SwitchButton mSbDoNotDisturb;

    /**
     * 初始化视图
     */
    @Override
    public void initJCView() {
        mTvReceiveMode = (TextView) findViewByID(R.id.tv_receive_mode);
        mLlDoNotDisturbTimeRange = (LinearLayout) findViewByID(R.id.ll_do_not_disturb_time_range);
        mTvDoNotDisturbTimeRange = (TextView) findViewByID(R.id.tv_do_not_disturb_time_range);
        mSbDoNotDisturb = (SwitchButton) findViewByID(R.id.sb_do_not_disturb);
    }

    /**
     * 绑定监听事件
     */
    @Override
    public void setListener() {
        findViewByID(R.id.ll_receive_mode).setOnClickListener(mOnClickListener);
        mLlDoNotDisturbTimeRange.setOnClickListener(mOnClickListener);
        mSbDoNotDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean isUser) {
                // Programmatic changes, for example from getMessageDefaultSetSuccess or the
                // failure rollback, must not send a request; only changes flagged as user-made go
                // on.
                if (!isUser) {
                    return;
                }
                changeNoDisturbMode();
            }
        });
    }

    /**
     * 获取数据
     */
    @Override
    public void initData() {
        getDefaultSetData();
    }

    @Override
    public void setReceiveTypeSuccess() {

    }

    @Override
    public void changeNoDisturbStatusSuccess(boolean on) {
        // The server has accepted the new state, so the range row now follows it.
        handleDisturbTimeShow(on);
    }

    @Override
    public void changeNoDisturbStatusFailure(Exception e) {
        // The request failed, so the switch flips back to the state it had before the user's tap.
        mSbDoNotDisturb.setChecked(!mSbDoNotDisturb.isChecked());
        preHandleExceptionToast(e);
    }

    /**
     * 获取默认设置消息
     */
    private void getDefaultSetData() {
        getPresenter().getMessageDefaultSet();
    }

    @Override
    public void getMessageDefaultSetSuccess(MineSettingMessageTypeBean dataBean) {
        this.dataBean = dataBean;
        MineSettingMessageTypeBean.InformMmessageBean informBean = dataBean.getInformMmessage();
        mTvReceiveMode.setText(informBean.getWayName());
        // Kept so that every later setMessageReceiveType call sends it back with the chosen type's
        // code.
        mMessageType = informBean.getMessageType();

        MineSettingMessageTypeBean.MessageDisturbBean messageDisturbBean = dataBean.getMessageDisturb();
        // A stored value of 1 means do-not-disturb is on; any other value shows the switch off and
        // the range row hidden.
        mSbDoNotDisturb.setChecked(messageDisturbBean.getNotDisturb() == 1);
        handleDisturbTimeShow(messageDisturbBean.getNotDisturb() == 1);
        String startTime = messageDisturbBean.getStartTime();
        String endTime = messageDisturbBean.getEndTime();
        // With either time missing the label is left unset; showSelectTimeDialog then opens
        // nothing unless the label splits into exactly two parts.
        if (startTime == null || startTime.length() == 0
                || endTime == null || endTime.length() == 0) {
            showContentView();
            return;
        }
        mTvDoNotDisturbTimeRange.setText(startTime + timeSeparate + endTime);
        showContentView();
    }

    @Override
    public void getMessageDefaultSetFailure(Exception e) {
        if (preHandleException(e)) return;

    }

    @Override
    protected void tryAgain() {
        // Retrying simply asks for the default settings again.
        initData();
    }

    /**
     * 获取接收类型
     */
    private void getMessageReceiveType() {
        // The list is fetched only the first time; later taps reuse the cached list and open the
        // picker at once.
        if (mMessageTypeList == null || mMessageTypeList.size() == 0) {
            getPresenter().getMessageReceiveType();
        } else {
            showMessageReceiveTypeDialog();
        }
    }

    @Override
    public void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> datas) {
        showContentView();
        mMessageTypeList = datas;
        // The labels are rebuilt in the same order as the beans, so picker position i matches
        // mMessageTypeList.get(i).
        mMessageTypeStringList.clear();
        for(MineMessageSetTypeBean item : mMessageTypeList) {
            mMessageTypeStringList.add(item.getDictValue());
        }
        showMessageReceiveTypeDialog();
    }

    @Override
    public void getMessageReceiveTypeFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public void setReceiveTypeFailure(Exception e) {
        mTvReceiveMode.setText(mPrevReceiveMode);
        preHandleExceptionToast(e);
    }

    /**
     * 显示消息接收类型选择Dailog
     */
    private void showMessageReceiveTypeDialog() {
        // Preselects the entry whose label equals the current text; indexOf returns -1 when no
        // label matches.
        int position = mMessageTypeStringList.indexOf(mTvReceiveMode.getText().toString().trim());
        SinglePickerDialog.Builder builder = new SinglePickerDialog.Builder<String>()
                .setDatas(position, mMessageTypeStringList)
                .setTitle(getString(R.string.msg_setting_tv_receive_mode_text))
                .setBtnPositiveOnClickListener(new SinglePickerDialog.IPositiveButton<String>() {
                    @Override
                    public void onClick(DialogInterface dialog, int position, String value) {
                        // The shown mode is updated before the request; setReceiveTypeFailure
                        // restores the previous one.
                        checkTypeId = position;
                        mPrevReceiveMode = mTvReceiveMode.getText();
                        mTvReceiveMode.setText(value);
                        setMessageReceiveType();
                    }
                });

        SinglePickerDialog dialog = new SinglePickerDialog<String>();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * 选择免打扰时间
     */
    private void selectNoDisturbTime() {
        // The range row can be tapped only while do-not-disturb is on.
        if (!mSbDoNotDisturb.isChecked()) {
            return;
        }
        showSelectTimeDialog();
    }

    /**
     * 显示免打扰时间Dialog
     */
    private void showSelectTimeDialog() {
        String timeRange = mTvDoNotDisturbTimeRange.getText().toString().trim();
        // For example, "22:00 - 07:00" splits into "22:00" and "07:00"; an empty label splits into
        // one element, so no dialog opens.
        String[] split = timeRange.split(timeSeparate);
        if (split.length != 2) {
            return;
        }

        TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder()
                .setTitle(getString(R.string.device_volume_control_no_disturb))
                .setTime(split[0], split[1])
                .setGoneView(false, false, false, false)
                .setBtnPositiveOnClickListener(new TimeRangeDialog.IPositiveButton() {

                    @Override
                    public void onClick(DialogInterface dialog, String startTime, String endTime) {
                        // 开启免打扰
                        if (startTime.equals(endTime)) {
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                        } else {
                            mTvDoNotDisturbTimeRange.setText(startTime + timeSeparate + endTime);
                            // Updates the held bean so that a later switch toggle sends these
                            // times instead of the old ones.
                            updateNoDisturbWith(startTime, endTime);
                            // The first argument, 1, sends do-not-disturb as on together with the
                            // new range.
                            getPresenter().setMessageNoDisturb(1, startTime, endTime);
                            dialog.dismiss();
                        }
                    }
                });

        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * 设置消息接收类型
     */
    private void setMessageReceiveType() {
        // checkTypeId comes from the picker position, which indexes this list because the label
        // list was built in the same order.
        MineMessageSetTypeBean checkBean = mMessageTypeList.get(checkTypeId);
        getPresenter().setMessageReceiveType(mMessageType, checkBean.getDictCode());
    }

    /**
     * 改变免打扰
     */
    private void changeNoDisturbMode() {
        if (dataBean == null) {
            return;
        }
        MineSettingMessageTypeBean.MessageDisturbBean messageDisturbBean = dataBean.getMessageDisturb();
        if (messageDisturbBean == null) {
            return;
        }
        // Sends 1 or 0 from the switch's new state with the last known times, so the range is kept
        // when the mode is turned on or off.
        getPresenter().setMessageNoDisturb(mSbDoNotDisturb.isChecked() ? 1 : 0, messageDisturbBean.getStartTime(), messageDisturbBean.getEndTime());
    }

    private void updateNoDisturbWith(String startTime, String endTime) {
        MineSettingMessageTypeBean.MessageDisturbBean messageDisturbBean = dataBean.getMessageDisturb();
        messageDisturbBean.setStartTime(startTime);
        messageDisturbBean.setEndTime(endTime);
    }

    /**
     * 控制免打扰时间View的显示
     */
    private void handleDisturbTimeShow(boolean isOpen) {
        if (isOpen) {
            mLlDoNotDisturbTimeRange.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            mLlDoNotDisturbTimeRange.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the clicks from the two rows registered in setListener to their handlers, by view id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.ll_receive_mode:
                    getMessageReceiveType();
                    break;
                case R.id.ll_do_not_disturb_time_range:
                    selectNoDisturbTime();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_setting;
    }


}
