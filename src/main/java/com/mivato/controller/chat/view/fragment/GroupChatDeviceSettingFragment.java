/*
 * Shows and edits one device's settings inside one group chat: its avatar, display name, nickname
 * in the group, a do-not-disturb master switch and notify modes for images and videos. The start
 * method packs the device bean and group id into the arguments, and initData reads them back and
 * fills the views through updateUI. User changes go to the presenter through setDeviceInfo and
 * kickDevice. Its callbacks update the views and the cached bean, and a successful change posts
 * the bean on EventBus so a device list can refresh. A group-chat status listener keeps the shown
 * nickname current; it is registered in setListener and removed in onDestroy.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IGroupChatDeviceSettingContract;
import com.mivato.controller.chat.presenter.GroupChatDeviceSettingPresenter;
import com.mivato.controller.chat.view.dialog.DeviceMessageNotifyTypeDialog;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.common.enums.DeviceReceiveMessageType;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Presence;

public class GroupChatDeviceSettingFragment extends JCFragment<GroupChatDeviceSettingPresenter>
        implements IGroupChatDeviceSettingContract.IView {

    /**
     * Both keys are written by start and read by initData, so the two must stay identical or
     * initData gets null values.
     */
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String GROUP_CHAT_ID = "groupChatId";

    /**
     * Cached device settings, changed in place by the success callback and by nickname events.
     * Click handlers read their current values from it, and the whole bean is posted on EventBus
     * after each successful change.
     */
    private SortedUserDetailBean mDeviceInfo;
    private String mGroupId;

    private ImageView mIvImg;
    private TextView mTvRemark;
    private TextView mTvNameInGroup;
    private SwitchButton mSwtDisturb;
    private View mDisturbView;
    private TextView mTvImgStatus;
    private TextView mTvVideoStatus;
    private TextView mTvLiveStatus;

    /**
     * Of all the group events, only occupantNameChanged does anything here; the rest are left
     * empty on purpose of this screen's needs.
     */
    IOnGroupChatStatusListener mGroupChatStatusListener = new IOnGroupChatStatusListener() {

        @Override
        public void groupChatCreated(String groupId, String fromJid) {
        }

        @Override
        public void join(String groupId, String loginName, String inviter, Presence.Occupant occupant) {

        }

        @Override
        public void leave(String groupId, String fromJid) {

        }

        @Override
        public void kick(String groupId, String memberJid, String fromJid) {

        }

        @Override
        public void nameChanged(String groupId, String name, String defaultName, String fromJid) {

        }

        @Override
        public void occupantNameChanged(String groupId, String loginName, String nickName) {
            // Both the group id and this device's login name must match, so nickname changes for
            // other members or other groups are ignored. The bean is updated together with the
            // label, so the nickname editor later opens with the new name.
            if (TextUtils.equals(groupId, mGroupId) && loginName.equals(mDeviceInfo.getLoginName())) {
                mDeviceInfo.setNicknameInGroupChat(nickName);
                mTvNameInGroup.setText(nickName);
            }
        }

        @Override
        public void ownerChanged(String groupId, String newOwner, String fromJid) {

        }

        @Override
        public void destroy(String groupId) {

        }

        @Override
        public void imageChanged(String groupId, String imageID, String requestedBy) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in setListener, so the JMClient singleton no longer calls
        // back into this fragment's views after it is destroyed.
        JMClient.SINGLETON.removeOnGroupChatStatusListener(mGroupChatStatusListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_chat_device_setting;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        mIvImg = (ImageView) findViewByID(R.id.iv_img);
        mTvRemark = (TextView) findViewByID(R.id.tv_remark);
        mTvNameInGroup = (TextView) findViewByID(R.id.tv_name_in_group);
        mSwtDisturb = (SwitchButton) findViewByID(R.id.swt_disturb);
        mDisturbView = findViewByID(R.id.ll_not_disturb);
        mTvImgStatus = (TextView) findViewByID(R.id.tv_img_status);
        mTvVideoStatus = (TextView) findViewByID(R.id.tv_video_status);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_nickname).setOnClickListener(mClickListener);
        findViewByID(R.id.ll_img).setOnClickListener(mClickListener);
        findViewByID(R.id.ll_video).setOnClickListener(mClickListener);
        findViewByID(R.id.ll_live).setOnClickListener(mClickListener);
        findViewByID(R.id.ll_clear_history).setOnClickListener(mClickListener);
        findViewByID(R.id.rl_delete).setOnClickListener(mClickListener);
        // mSwtDisturb must already be bound by initJCView when this runs.
        mSwtDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked, boolean isFromUser) {
                // Only changes flagged as coming from the user send a request, so the setChecked
                // calls in updateUI and the result callbacks don't send the setting again.
                if (!isFromUser) {
                    return;
                }
                // The switch covers every message type at once, so the ALL type is used. The old
                // value is the opposite of the new one: switching on sends old 0 and new 1, and
                // switching off sends old 1 and new 0.
                getPresenter().setDeviceInfo(mDeviceInfo.getLoginName(),
                        mGroupId,
                        DeviceReceiveMessageType.ALL.getValue(),
                        !checked ? 1 : 0,
                        checked ? 1 : 0);
            }
        });
        // Added here and removed in onDestroy, so each created view adds exactly one registration.
        JMClient.SINGLETON.addOnGroupChatStatusListener(mGroupChatStatusListener);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments there is no device or group to show, so the screen closes before any
        // view is filled.
        if (bundle == null) {
            finish();
            return;
        }
        mDeviceInfo = (SortedUserDetailBean) bundle.getSerializable(DEVICE_INFO);
        mGroupId = bundle.getString(GROUP_CHAT_ID);
        updateUI(getContext(), mDeviceInfo);
    }

    /**
     * A doNotDisturb value of 1 means the master switch is on. The per-type rows are then hidden,
     * and their labels are filled only when it is off. An empty group nickname shows the unnamed
     * placeholder instead.
     */
    private void updateUI(Context context, SortedUserDetailBean bean) {
        ImageLoadUtil.SINGLETON.loadImage(context, bean.getHeadImg(), mIvImg);
        mTvRemark.setText(bean.getDisplayName());
        mTvNameInGroup.setText(TextUtils.isEmpty(bean.getNicknameInGroupChat()) ?
                getString(R.string.group_chat_device_setting_unnamed_text) : bean.getNicknameInGroupChat());

        mSwtDisturb.setChecked(bean.getDoNotDisturb() == 1);
        mDisturbView.setVisibility(bean.getDoNotDisturb() == 1 ? View.GONE : View.VISIBLE);
        if (bean.getDoNotDisturb() != 1) {
            setText(mTvImgStatus, bean.getImgDoNotDisturb());
            setText(mTvVideoStatus, bean.getVideoDoNotDisturb());
        }
    }

    /**
     * Maps notify mode 0 to text3, 1 to text2 and 2 to text1. Any other value clears the label to
     * an empty string.
     */
    private void setText(TextView textView, int messageNotifyType) {
        textView.setText(messageNotifyType == 0 ?
                getString(R.string.group_chat_device_setting_do_not_disturb_text3) :
                messageNotifyType == 1 ?
                        getString(R.string.group_chat_device_setting_do_not_disturb_text2) :
                        messageNotifyType == 2 ?
                                getString(R.string.group_chat_device_setting_do_not_disturb_text1) :
                                "");
    }

    /**
     * Each row reads mDeviceInfo at click time, so it always acts on the latest cached values
     * rather than those from when the screen opened.
     */
    private PreventRepeatOnClickListener mClickListener = new PreventRepeatOnClickListener() {

        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.ll_nickname:
                    UpdateNameFragment.start(getContext(),
                            mDeviceInfo.getLoginName(),
                            mGroupId,
                            mDeviceInfo.getNicknameInGroupChat(), 3);
                    break;
                case R.id.ll_img:
                    // The current cached mode goes in as the old value, so the presenter receives
                    // both the old and the new mode.
                    showMessageTypeChooseDialog(DeviceReceiveMessageType.IMG.getValue(),
                            mDeviceInfo.getImgDoNotDisturb());
                    break;
                case R.id.ll_video:
                    showMessageTypeChooseDialog(DeviceReceiveMessageType.VIDEO.getValue(),
                            mDeviceInfo.getVideoDoNotDisturb());
                    break;
                case R.id.ll_live:
                    showMessageTypeChooseDialog(DeviceReceiveMessageType.LIVE.getValue(),
                            mDeviceInfo.getLiveDoNotDisturb());
                    break;
                case R.id.ll_clear_history:
                    showClearChatHistoryDialog();
                    break;
                case R.id.rl_delete:
                    showDeleteConfirmDialog();
                    break;
            }
        }
    };

    /**
     * type and oldValue are fixed when the dialog opens. Picking an entry sends the login name,
     * the group, the type, the old value and the picked value, in the same order as the
     * do-not-disturb switch uses.
     */
    private void showMessageTypeChooseDialog(final int type, final int oldValue) {
        DeviceMessageNotifyTypeDialog.newInstance()
                .setOnMessageTypeClickListener(new DeviceMessageNotifyTypeDialog.OnMessageTypeClickListener() {
                    @Override
                    public void onMessageTypeClick(int value) {
                        getPresenter().setDeviceInfo(mDeviceInfo.getLoginName(),
                                mGroupId,
                                type,
                                oldValue,
                                value);
                    }
                }).show(getFragmentManager());
    }

    private void showClearChatHistoryDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getString(R.string.group_chat_device_setting_clear_dialog_title_text))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setMessage(getString(R.string.group_chat_device_setting_clear_dialog_message_text))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The talk type GROUP_CHAT becomes the -type argument of the command text.
                        sendClearGroupChatHistoryCommand(mGroupId, mDeviceInfo.getLoginName(), "GROUP_CHAT");
                    }
                });
        NormalDialog dialog = new NormalDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    private void sendClearGroupChatHistoryCommand(String groupId, String userJid, String talkType) {
        // With group id g1 the text is "clear chat history -type GROUP_CHAT -toUserId g1". It goes
        // as a command message addressed to the device's login name rather than through the
        // presenter, so no success or failure callback is shown here.
        String commandContent = "clear chat history -type " + talkType + " -toUserId " + groupId;
        MessageBean messageBean = MessageBean.createCommandMessage(userJid, commandContent);
        JMClient.SINGLETON.getMessageManager().sendMessage(messageBean, false, null);
    }

    private void showDeleteConfirmDialog() {
        //显示"删除并退出"的确认弹窗
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getString(R.string.group_chat_device_setting_delete_and_exit_dialog_title_text))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setMessage(getString(R.string.group_chat_device_setting_delete_and_exit_dialog_message_text))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送删除命令
                        getPresenter().kickDevice(mDeviceInfo.getLoginName(), mGroupId);
                    }
                });
        NormalDialog dialog = new NormalDialog();
        dialog.setBuilder(builder);
        dialog.show(getChildFragmentManager());
    }

    /**
     * Writes both values under the same keys that initData reads, then opens ContainerActivity
     * hosting this fragment with that bundle.
     */
    public static void start(Context context, String groupId, SortedUserDetailBean deviceInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_CHAT_ID, groupId);
        bundle.putSerializable(DEVICE_INFO, deviceInfo);
        context.startActivity(ContainerActivity.getJumpIntent(context, GroupChatDeviceSettingFragment.class, bundle));
    }

    @Override
    public void setDeviceInfoSuccess(int type, int messageNotifyType) {
        // The type value picks the branch. IMG and VIDEO refresh their own label and bean field.
        // LIVE only updates the bean, since it has no label here. ALL sets the master switch and
        // row visibility, then refills both per-type labels from the bean. The event is posted
        // whichever branch ran.
        DeviceReceiveMessageType receiveMessageType = DeviceReceiveMessageType.getTypeByValue(type);
        switch (receiveMessageType) {
            case IMG:
                setText(mTvImgStatus, messageNotifyType);
                mDeviceInfo.setImgDoNotDisturb(messageNotifyType);
                break;
            case VIDEO:
                setText(mTvVideoStatus, messageNotifyType);
                mDeviceInfo.setVideoDoNotDisturb(messageNotifyType);
                break;
            case LIVE:
                mDeviceInfo.setLiveDoNotDisturb(messageNotifyType);
                break;
            case ALL:
                mDeviceInfo.setDoNotDisturb(messageNotifyType);
                // This is a programmatic setChecked, so the isFromUser guard in the switch
                // listener keeps it from sending another request.
                mSwtDisturb.setChecked(messageNotifyType == 1);
                mDisturbView.setVisibility(messageNotifyType == 1 ? View.GONE : View.VISIBLE);
                setText(mTvImgStatus, mDeviceInfo.getImgDoNotDisturb());
                setText(mTvVideoStatus, mDeviceInfo.getVideoDoNotDisturb());
                break;
        }
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_GROUP_CHAT_SETTING_DEVICE_LIST, mDeviceInfo));
    }

    @Override
    public void setDeviceInfoFailure(int type, int messageNotifyType) {
        // Only the views are reset to the given mode; the bean is left unchanged and no event is
        // posted. A LIVE type matches no case, so nothing changes for it.
        DeviceReceiveMessageType receiveMessageType = DeviceReceiveMessageType.getTypeByValue(type);
        switch (receiveMessageType) {
            case IMG:
                setText(mTvImgStatus, messageNotifyType);
                break;
            case VIDEO:
                setText(mTvVideoStatus, messageNotifyType);
                break;
            case ALL:
                mSwtDisturb.setChecked(messageNotifyType == 1);
                mDisturbView.setVisibility(messageNotifyType == 1 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void kickDeviceSuccess() {
        ShowLogUtil.error("kickDeviceSuccess--->");
        toastShort(getString(R.string.group_chat_device_setting_message_delete_and_exit_success_text));
        finish();
    }

    @Override
    public void kickDeviceFailure() {
        // A failure is only logged. The screen stays open with no message to the user.
        ShowLogUtil.error("kickDeviceFailure--->");
    }
}
