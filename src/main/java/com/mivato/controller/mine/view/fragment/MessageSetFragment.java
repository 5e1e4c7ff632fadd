/*
 * Shows and edits the user's message push settings. initData asks the presenter for the defaults,
 * and getMessageDefaultSetSuccess fills in the receive-type label, the do-not-disturb checkbox and
 * the time range. It keeps the response in dataBean and its message type in mMessageType. Each
 * edit goes to the presenter, and the matching success or failure callback updates the views. The
 * receive-type picker needs the type list, which is fetched on first use and then kept. The time
 * dialog opens only while the checkbox is checked and the label holds two times.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageSetContract;
import com.mivato.controller.mine.presenter.MessageSetPresenter;
import com.mivato.controller.mine.view.dialog.SinglePickerDialog;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置
 */

public class MessageSetFragment extends JCFragment<MessageSetPresenter> implements IMessageSetContract.IView {

    /**
     * 消息推送方式类型list
     */
    private List<MineMessageSetTypeBean> mMessageTypeList = new ArrayList<>();
    /**
     * 消息推送方式类型String list
     */
    private List<String> mMessageTypeStringList = new ArrayList<>();

    private TextView mTvReceiveType;
    private TextView noDisturbTimeTV;
    private CheckBox noDisturbCB;
    private LinearLayout mLlNoDisturbContainer;

    /**
     * Used both to build the range label and, as a split pattern, to parse it back in
     * showSelectTimeDialog; it holds no regex metacharacters, so it matches literally.
     */
    private String timeSeparate = " - ";

    /**
     * Index picked in the receive-type dialog; it points into both type lists and is read again in
     * setReceiveTypeSuccess after the request returns.
     */
    private int checkTypeId;
    private String mMessageType; //当前的消息推送方式的类型
    /**
     * Null until the defaults load; changeNoDisturbMode returns early while it is null, and
     * updateNoDisturbWith writes picked times into it.
     */
    private MineSettingMessageTypeBean dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_message_set;
    }

    @Override
    public void initJCView() {
        mTvReceiveType = findViewByID(R.id.tv_account_message_receive_type);
        noDisturbTimeTV = findViewByID(R.id.tvt_message_setting_no_disturb_time);
        noDisturbCB = findViewByID(R.id.cb_message_no_disturb);
        mLlNoDisturbContainer = findViewByID(R.id.ll_mine_message_set_no_disturb_time);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_message_receive_type).setOnClickListener(mOnClickListener);
        noDisturbCB.setOnClickListener(mOnClickListener);
        mLlNoDisturbContainer.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        getDefaultSetData();
    }

    //点击监听器
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_message_receive_type: //消息推送方式
                    getMessageReceiveType();
                    break;
                case R.id.cb_message_no_disturb: //消息勿扰模式
                    changeNoDisturbMode();
                    break;
                case R.id.ll_mine_message_set_no_disturb_time:
                    selectNoDisturbTime();
                    break;
            }
        }
    };

    @Override
    public void changeNoDisturbStatusSuccess(boolean checkBoxStatus) {
        // Sets the box to the value the presenter reports and shows or hides the time row to
        // match.
        noDisturbCB.setChecked(checkBoxStatus);
        handleDisturbTimeShow(checkBoxStatus);
    }

    @Override
    public void changeNoDisturbStatusFailure(Exception error) {
        preHandleExceptionToast(error);
    }

    /**
     * 获取默认的消息推送方式和消息勿扰模式
     */
    private void getDefaultSetData(){
        getPresenter().getMessageDefaultSet();
    }

    @Override
    public void getMessageDefaultSetSuccess(MineSettingMessageTypeBean message) {
        dataBean = message;
        MineSettingMessageTypeBean.InformMmessageBean mMineSettingMessageTypeBean = dataBean.getInformMmessage();
        mTvReceiveType.setText(mMineSettingMessageTypeBean.getWayName());   //推送方式
        mMessageType = mMineSettingMessageTypeBean.getMessageType();

        MineSettingMessageTypeBean.MessageDisturbBean mMessageDisturbBean = dataBean.getMessageDisturb();
        // A notDisturb value of 1 means the mode is on; any other value leaves the box unchecked
        // and the time row invisible.
        noDisturbCB.setChecked(mMessageDisturbBean.getNotDisturb() == 1);
        handleDisturbTimeShow(mMessageDisturbBean.getNotDisturb() == 1);

        String startTime = mMessageDisturbBean.getStartTime();
        String endTime = mMessageDisturbBean.getEndTime();

        // The time text is written only when both times are non-empty; the content view is
        // always shown.
        if (null != startTime && startTime.length() != 0 && null != endTime && endTime.length() != 0) {
            noDisturbTimeTV.setText(startTime + timeSeparate + endTime);
        }
        showContentView();
    }

    @Override
    public void getMessageDefaultSetFailure(Exception e) {
        if (preHandleException(e)) {
            return;
        }
    }

    @Override
    protected void tryAgain() {
        // Retry reloads the defaults with the same request initData makes.
        initData();
    }

    /**
     * 获取消息推送方式类型列表
     */
    private void getMessageReceiveType() {
        // The list is fetched only while it is empty; after a non-empty response, later taps open
        // the dialog from the kept lists without a request.
        if (mMessageTypeList == null || mMessageTypeList.size() == 0) {
            getPresenter().getMessageReceiveType();
        } else {            //展示dialog
            showMessageReceiveTypeDialog();
        }
    }

    @Override
    public void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> messageReceiveTypeList) {
        showContentView();
        //保存推送方式类型和类型名称
        this.mMessageTypeList = messageReceiveTypeList;
        // Rebuilt in step with mMessageTypeList so that index i names the same type in both lists;
        // checkTypeId relies on this.
        mMessageTypeStringList.clear();
        for (MineMessageSetTypeBean mPushTypeBean : mMessageTypeList) {
            mMessageTypeStringList.add(mPushTypeBean.getDictValue());
        }
        //展示dialog
        showMessageReceiveTypeDialog();
    }

    @Override
    public void getMessageReceiveTypeFailure(Exception error) {
        preHandleException(error);
    }

    @Override
    public void setReceiveTypeFailure(Exception error) {
        preHandleExceptionToast(error);
    }

    /**
     * 展示消息推送方式的dialog
     */
    private void showMessageReceiveTypeDialog() {
        // Preselects the entry whose text equals the current label; indexOf gives -1 when no entry
        // matches.
        final int index = mMessageTypeStringList.indexOf(mTvReceiveType.getText().toString().trim());
        SinglePickerDialog.Builder<String> builder = new SinglePickerDialog.Builder<String>()
                .setDatas(index, mMessageTypeStringList)
                .setTitle(getString(R.string.mine_message_set_receive_mode))
                .setBtnPositiveOnClickListener(new SinglePickerDialog.IPositiveButton<String>() {
                    @Override
                    public void onClick(DialogInterface dialog, int checkedIndex, String checkedText) {
                        //点击 确定 按钮时
                        //checkedIndex：点击时选中的位置
                        //checkedText：点击时选中的文字
                        checkTypeId = checkedIndex;
                        // The label changes only in setReceiveTypeSuccess, once the request
                        // has finished.
                        setMessageReceiveType();
                    }
                });
        SinglePickerDialog<String> categoryDialog = new SinglePickerDialog<>();
        categoryDialog.setBuilder(builder);
        categoryDialog.show(getChildFragmentManager());
    }

    /**
     * 点击消息勿扰文字
     */
    private void selectNoDisturbTime() {
        boolean checked = noDisturbCB.isChecked();
        // The time row is only acted on while do-not-disturb is on.
        if (!checked) {
            return;
        }
        showSelectTimeDialog();
    }

    /**
     * 展示选择时间段的dialog
     */
    private void showSelectTimeDialog() {
        String originDate = noDisturbTimeTV.getText().toString().trim();
        // For a label like "22:00 - 07:00" the split gives "22:00" and "07:00"; an empty or
        // unparsable label gives a different count, and no dialog opens.
        String[] split = originDate.split(timeSeparate);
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
                        // Equal times make an empty range, so the user gets a toast and the dialog
                        // stays open because dismiss is not reached.
                        if (startTime.equals(endTime)) {
                            toastShort(getString(R.string.device_message_toast_message_time_not_repeat_text));
                            return;
                        }
                        // The label and dataBean are updated before the request is sent, and the
                        // request carries the new range.
                        noDisturbTimeTV.setText(startTime + timeSeparate + endTime);
                        updateNoDisturbWith(startTime, endTime);
                        getPresenter().setMessageNoDisturb(1, startTime, endTime);    //勿扰模式设置开启
                        dialog.dismiss();
                    }
                });
        TimeRangeDialog repeatDialog = new TimeRangeDialog();
        repeatDialog.setBuilder(builder);
        repeatDialog.show(getChildFragmentManager());

    }

    @Override
    public void setReceiveTypeSuccess() {
        // Uses the index stored when the picker was confirmed, so the label changes only after the
        // server accepts the choice.
        mTvReceiveType.setText(mMessageTypeStringList.get(checkTypeId));
    }

    /**
     * 设置消息推送方式
     */
    private void setMessageReceiveType(){
        //所选的那个信息
        MineMessageSetTypeBean mMineMessageSetTypeBean = mMessageTypeList.get(checkTypeId);
        // Sends the message type from the loaded defaults together with the dict code of the
        // picked entry.
        getPresenter().setMessageReceiveType(mMessageType,mMineMessageSetTypeBean.getDictCode());
    }

    /**
     * 修改勿扰模式的布尔
     */
    private void changeNoDisturbMode() {
        // A CheckBox toggles itself before its click listener runs, so negating isChecked gives
        // the state before the tap. Setting it back undoes the toggle until
        // changeNoDisturbStatusSuccess applies the presenter's result.
        boolean checkBoxStatus = !noDisturbCB.isChecked();       //布尔值
        noDisturbCB.setChecked(checkBoxStatus);
        if (dataBean == null) {
            return;
        }
        MineSettingMessageTypeBean.MessageDisturbBean mMessageDisturbBean = dataBean.getMessageDisturb();
        if (mMessageDisturbBean == null) {
            return;
        }
        // The flag sent is the opposite of the restored state: a box that was checked sends 0 to
        // turn the mode off, and an unchecked one sends 1. The stored times go along unchanged.
        int notDisturb = checkBoxStatus ? 0:1;
        getPresenter().setMessageNoDisturb(notDisturb,mMessageDisturbBean.getStartTime(),mMessageDisturbBean.getEndTime());
    }

    private void updateNoDisturbWith(String startTime, String endTime){
        // Keeps dataBean's times in step with the picked range, so a later checkbox tap sends
        // these times instead of the ones first loaded.
        MineSettingMessageTypeBean.MessageDisturbBean mMessageDisturbBean = dataBean.getMessageDisturb();
        mMessageDisturbBean.setStartTime(startTime);
        mMessageDisturbBean.setEndTime(endTime);
    }

    private void handleDisturbTimeShow(boolean showTime){
        if (showTime){
            mLlNoDisturbContainer.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, unlike GONE, keeps the row's space in the layout, so the page does not
            // shift when the mode is toggled.
            mLlNoDisturbContainer.setVisibility(View.INVISIBLE);
        }
    }
}
