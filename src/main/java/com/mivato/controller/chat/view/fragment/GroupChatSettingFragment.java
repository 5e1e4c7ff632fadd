/*
 * Shows and edits the settings of one group chat: its name, a five-column member grid with
 * add/delete tiles, up to two device members, the do-not-disturb and show-nickname switches, your
 * own nickname in the group, clearing history and leaving. initData reads the group id and asks
 * the presenter for group info, members and devices, and each result comes back through an IView
 * callback that fills the views. A status listener is registered with JMClient in setListener and
 * removed in onDestroy. It reacts only to events for this group id and patches the member grid,
 * the device list, the name and the title count in place. mOwner decides which tiles and
 * owner-only rows appear, and mDeviceList holds every device member while the device adapter shows
 * at most its first two.
 */
package com.mivato.controller.chat.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.GroupChatMemberFunction;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IGroupChatSettingContract;
import com.mivato.controller.chat.presenter.GroupChatSettingPresenter;
import com.mivato.controller.chat.view.adapter.RcvFriendHumanAdapter;
import com.mivato.controller.chat.view.adapter.RcvGroupChatSettingAdapter;
import com.mivato.controller.chat.widget.SwitchButton;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Presence;

/**
 * 功能描述：群聊设置Fragment
 */
public class GroupChatSettingFragment extends JCFragment<GroupChatSettingPresenter>
        implements IGroupChatSettingContract.IView {

    private TitleBar mTitleBar;
    private TextView mTvGroupChatName;
    private LinearLayout mLlShowMembers;
    private SwitchButton mSwtDisturb;
    private SwitchButton mSwtShowNickname;
    private RecyclerView mRcvMember;
    private TextView mTvNickname;
    // 群聊ID
    private String mGroupChatId;
    // 仅群主可见的设置项
    private LinearLayout mLlShowWhenOwner;
    /**
     * True when the current user is the group owner. Set by getGroupChatInfoSuccess and
     * ownerChanged, and read by getMemberListSuccess to decide whether a DELETE_MEMBER tile is
     * added.
     */
    private boolean mOwner;
    private RcvGroupChatSettingAdapter mGroupMemberAdapter;
    private View mDeviceMore;
    private LinearLayout mLlDevice;
    private RecyclerView mRcvDevice;
    private RcvFriendHumanAdapter mDeviceAdapter;
    /**
     * Every device member, sorted by display name. When there are more than two, the device
     * adapter holds a subList view of the first two, so joins, leaves, kicks and nickname edits
     * must change this list and then call updateDeviceUI.
     */
    private List<SortedUserDetailBean> mDeviceList = new ArrayList<>();
    //群名称
    private String mGroupChatName;
    /**
     * Registered with the JMClient singleton in setListener and removed in onDestroy. Each
     * callback that does work first drops events whose groupId is not this screen's group.
     */
    private IOnGroupChatStatusListener mGroupChatStatusListener = new IOnGroupChatStatusListener() {
        @Override
        public void groupChatCreated(String groupId, String creator) {

        }

        @Override
        public void nameChanged(String groupId, String name, String defaultName, String by) {
            if (!TextUtils.equals(groupId, mGroupChatId)) {
                return;
            }
            mGroupChatName = name;
            // An empty or null name shows the unnamed placeholder string instead of a blank row.
            if (TextUtils.isEmpty(mGroupChatName)) {
                mTvGroupChatName.setText(getString(R.string.group_chat_setting_unnamed_text));
            } else {
                mTvGroupChatName.setText(mGroupChatName);
            }
        }

        @Override
        public void imageChanged(String groupId, String url, String by) {

        }

        @Override
        public void occupantNameChanged(String groupId, String username, String nickname) {
            if (!TextUtils.equals(groupId, mGroupChatId)) {
                return;
            }
            // mTitleBar is null until initJCView binds the views, so no grid or text is touched
            // before the layout exists.
            if (mTitleBar == null) {
                return;
            }
            // The grid mixes UserDetailBean rows with GroupChatMemberFunction tiles, so tiles are
            // skipped before the cast. Only the first row with a matching login name is changed,
            // and only that row is rebound.
            List<Object> dataList = mGroupMemberAdapter.getDataList();
            for (int index = 0; index < dataList.size(); index++) {
                Object object = dataList.get(index);
                if (object instanceof GroupChatMemberFunction) {
                    continue;
                }
                UserDetailBean userDetailBean = (UserDetailBean) object;
                if (TextUtils.equals(username, userDetailBean.getLoginName())) {
                    userDetailBean.setNicknameInGroupChat(nickname);
                    mGroupMemberAdapter.notifyItemChanged(index);
                    break;
                }
            }
            // Only your own nickname row follows your own rename. An empty group nickname falls
            // back to your account nickname, the same rule getGroupChatInfoSuccess uses.
            if (TextUtils.equals(username, JMClient.SINGLETON.getCurrentUsername())) {
                String showName = TextUtils.isEmpty(nickname) ? JMClient.SINGLETON.getUserDetailBean().getNickname() : nickname;
                mTvNickname.setText(showName);
            }
            // Device rows show the group nickname too, so both the visible device rows and
            // mDeviceList are updated.
            updateDeviceInfo(username, nickname);
        }

        @Override
        public void leave(String groupId, String occupant) {
            if (!TextUtils.equals(groupId, mGroupChatId)) {
                return;
            }
            // Your own departure is not shown here, because leaving goes through exitSuccess.
            if (TextUtils.equals(occupant, JMClient.SINGLETON.getCurrentUsername())) {
                // 自己 忽略
                return;
            }
            // The size is taken before removal so requestOnMeasureMember can tell whether the
            // number of grid rows may have changed.
            int beforeCount = mGroupMemberAdapter.getDataList().size();
            mGroupMemberAdapter.removeGroupChatMember(occupant);
            updateGroupChatMemberCount();
            requestOnMeasureMember(beforeCount, mGroupMemberAdapter.getDataList().size());
            // Removes the departed user from mDeviceList if they were a device and redraws the
            // device section.
            updateDeviceList(occupant);
        }

        @Override
        public void join(String groupId, String occupant, String by, Presence.Occupant occupant1) {
            // occupant1 carries the details copied onto the new member, so without it there is
            // nothing to add.
            if (!TextUtils.equals(groupId, mGroupChatId) || occupant1 == null) {
                return;
            }
            if (mTitleBar == null) {
                return;
            }
            // The user lookup runs on a worker thread and the list changes are posted back with
            // runOnUiThread. A null getActivity() means the fragment was detached in the meantime,
            // and then the update is dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(occupant1.getLoginName());
                    if (userDetailBean == null) {
                        return;
                    }
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fields from the join presence overwrite the looked-up user, so the
                            // grid shows group-specific data such as the group nickname, owner
                            // flag (1/0) and join time.
                            userDetailBean.setNicknameInGroupChat(occupant1.getNickNameInGroupChat());
                            userDetailBean.setGroupChatOwner(occupant1.isOwner() ? 1 : 0);
                            userDetailBean.setJoinTimestamp(occupant1.getJoinTime());
                            userDetailBean.setNickname(occupant1.getNickname());
                            userDetailBean.setType(occupant1.getUserType());
                            userDetailBean.setRemark(occupant1.getRemarkName());
                            userDetailBean.setHeadImg(userDetailBean.getHeadImg());
                            userDetailBean.setIsFriend(occupant1.isFriend() ? 1 : 0);
                            userDetailBean.setLoginName(occupant1.getLoginName());
                            int beforeCount = mGroupMemberAdapter.getDataList().size();
                            mGroupMemberAdapter.addGroupChatMember(userDetailBean);
                            requestOnMeasureMember(beforeCount, mGroupMemberAdapter.getDataList().size());
                            // Only devices that are friends enter the device list. The new entry
                            // is appended, the whole list is re-sorted by display name, and
                            // updateDeviceUI shows the first two.
                            if (occupant1.isFriend() && occupant1.getUserType() == UserType.DEVICE.getCode()) {
                                userDetailBean.setDoNotDisturb(occupant1.getDoNotDisturb());
                                userDetailBean.setImgDoNotDisturb(occupant1.getImgDoNotDisturb());
                                userDetailBean.setVideoDoNotDisturb(occupant1.getVideoDoNotDisturb());
                                userDetailBean.setLiveDoNotDisturb(occupant1.getLiveDoNotDisturb());
                                SortedUserDetailBean sortedUserDetailBean = new SortedUserDetailBean(userDetailBean);
                                mDeviceList.add(mDeviceList.size(), sortedUserDetailBean);
                                Collections.sort(mDeviceList, new Comparator<SortedUserDetailBean>() {
                                    @Override
                                    public int compare(SortedUserDetailBean o1, SortedUserDetailBean o2) {
                                        return MivatoUtil.compare(o1.getDisplayName(), o2.getDisplayName());
                                    }
                                });
                                updateDeviceUI(mDeviceList);
                            }
                            // The title count is refreshed after the add, inside the UI-thread
                            // runnable.
                            updateGroupChatMemberCount();
                        }
                    });
                }
            }).start();
        }

        @Override
        public void kick(String groupId, String occupant, String by) {
            if (!TextUtils.equals(groupId, mGroupChatId)) {
                return;
            }
            if (TextUtils.equals(occupant, JMClient.SINGLETON.getCurrentUsername())) {
                // 自己 忽略
                return;
            }
            int beforeCount = mGroupMemberAdapter.getDataList().size();
            mGroupMemberAdapter.removeGroupChatMember(occupant);
            updateGroupChatMemberCount();
            requestOnMeasureMember(beforeCount, mGroupMemberAdapter.getDataList().size());
            updateDeviceList(occupant);
        }

        @Override
        public void ownerChanged(String groupId, String newOwner, String oldOwner) {
            if (!TextUtils.equals(groupId, mGroupChatId)) {
                return;
            }
            // mOwner is recomputed even when the owner has not changed, so it always follows the
            // latest event.
            mOwner = TextUtils.equals(newOwner, JMClient.SINGLETON.getCurrentUsername());
            // Same old and new owner means the order and tiles stay as they are.
            if (TextUtils.equals(newOwner, oldOwner)) {
                return;
            }
            List<Object> dataList = mGroupMemberAdapter.getDataList();
            // 群主发生变化
            Collections.sort(dataList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof UserDetailBean && o2 instanceof UserDetailBean) {
                        String joinTimestamp1 = ((UserDetailBean) o1).getJoinTimestamp();
                        String joinTimestamp2 = ((UserDetailBean) o2).getJoinTimestamp();
                        if (!TextUtils.isEmpty(joinTimestamp1) && !TextUtils.isEmpty(joinTimestamp2)) {
                            return joinTimestamp1.compareTo(joinTimestamp2);
                        }
                    }
                    return 0;
                }
            });
            // Searches for the new owner's row. The loop stops at the first match, so the steps
            // below run at most once.
            for (int index = 0; index < dataList.size(); index++) {
                Object object = dataList.get(index);
                if (!(object instanceof UserDetailBean)) {
                    continue;
                }
                if (!TextUtils.equals(newOwner, ((UserDetailBean) object).getLoginName())) {
                    continue;
                }
                // 群主排在列表前
                dataList.add(0, dataList.remove(index));
                mLlShowWhenOwner.setVisibility(mOwner ? View.VISIBLE : View.GONE);
                // The user who lost ownership loses the DELETE_MEMBER tile and the user who gained
                // it gets one. Other members' tiles are left as they are.
                if (TextUtils.equals(oldOwner, JMClient.SINGLETON.getCurrentUsername())) {
                    // remove delete member
                    mGroupMemberAdapter.removeGroupChatMember(GroupChatMemberFunction.DELETE_MEMBER);
                } else if (TextUtils.equals(newOwner, JMClient.SINGLETON.getCurrentUsername())) {
                    // add delete member
                    mGroupMemberAdapter.addGroupChatMember(GroupChatMemberFunction.DELETE_MEMBER);
                }
                // A full refresh is used because the sort and the move can shift many positions at
                // once. If the new owner is not in the list, the loop finds no match and none of
                // these steps run.
                mGroupMemberAdapter.notifyDataSetChanged();
                break;
            }
        }

        @Override
        public void destroy(String groupId) {

        }
    };
    /**
     * Single click handler shared by the rows, dispatched on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_group_chat_name://群名称
                    //跳转群名称修改
                    UpdateNameFragment.start(getContext(), mGroupChatId, mGroupChatName, 1);
                    break;
                case R.id.ll_show_more://查看群聊群成员
                    GroupChatMemberFragment.start(getContext(), mGroupChatId);
                    break;
                case R.id.ll_manage://群管理
                    GroupChatManagerFragment.start(getContext(), mGroupChatId);
                    break;
                case R.id.ll_nickname://跳转到修改群昵称
                    // Passes the text currently shown, which may be your account nickname when no
                    // group nickname is set.
                    UpdateNameFragment.start(getContext(), mGroupChatId, mTvNickname.getText().toString(), 2);
                    break;
                case R.id.ll_clear_chat_history: // 清空聊天记录
                    showClearHistoryDialog();
                    break;
                case R.id.tv_exit: // 退出群聊
                    showExitConfirmDialog();
                    break;
                case R.id.rl_more_device://查看群聊设备
                    ManageMyDeviceFragment.start(getContext(), mGroupChatId);
                    break;
            }
        }
    };

    /**
     * The "groupChatId" key must match the key initData reads. The fragment is hosted by
     * ContainerActivity.
     */
    public static void start(Context context, String groupChatId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupChatId", groupChatId);
        context.startActivity(ContainerActivity.getJumpIntent(context, GroupChatSettingFragment.class, bundle));
    }

    @Override
    public void initJCView() {
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);
        mTvGroupChatName = (TextView) findViewByID(R.id.tv_group_chat_name);
        mTvNickname = (TextView) findViewByID(R.id.tv_nickname);
        mSwtDisturb = (SwitchButton) findViewByID(R.id.swt_disturb);
        mSwtShowNickname = (SwitchButton) findViewByID(R.id.swt_show_nickname);
        mLlShowMembers = (LinearLayout) findViewByID(R.id.ll_show_more);
        mLlShowWhenOwner = (LinearLayout) findViewByID(R.id.ll_show_when_owner);
        mRcvMember = (RecyclerView) findViewByID(R.id.rcv_member);
        // With fixed size set, adapter changes do not resize the RecyclerView by themselves, which
        // is why requestOnMeasureMember calls requestLayout when the row count may change. Nested
        // scrolling is off so the grid moves with the outer page.
        mRcvMember.setHasFixedSize(true);
        mRcvMember.setNestedScrollingEnabled(false);
        // Five columns: the member grid's row arithmetic (size % 5) and the 20-slot limits assume
        // this value.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        mRcvMember.setLayoutManager(gridLayoutManager);
        // The real adapter is attached in initData, once the group id is known.
        mRcvMember.setAdapter(null);

        mLlDevice = (LinearLayout) findViewByID(R.id.ll_device);
        mRcvDevice = (RecyclerView) findViewByID(R.id.rcv_device);
        mDeviceMore = findViewByID(R.id.rl_more_device);
        // Device rows get a divider indented from the left by the px142 dimension.
        DividerDecoration itemDecoration = new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .build();
        mRcvDevice.addItemDecoration(itemDecoration);
        mDeviceAdapter = new RcvFriendHumanAdapter(getContext(), false, false);

        mRcvDevice.setAdapter(mDeviceAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_chat_setting;
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftImageOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        findViewByID(R.id.ll_group_chat_name).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_manage).setOnClickListener(mOnClickListener);
        mLlShowMembers.setOnClickListener(mOnClickListener);
        mSwtDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                // Only user toggles reach the presenter. Values sent are 1 for on and 0 for off,
                // and the failure callbacks flip the switch back.
                if (!fromUser) {
                    return;
                }
                getPresenter().setDoNotDisturb(mGroupChatId, isChecked ? 1 : 0);
            }
        });
        findViewByID(R.id.ll_nickname).setOnClickListener(mOnClickListener);
        mSwtShowNickname.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                getPresenter().setDisplayMemberName(mGroupChatId, isChecked ? 1 : 0);
            }
        });
        findViewByID(R.id.ll_clear_chat_history).setOnClickListener(mOnClickListener);
        findViewByID(R.id.tv_exit).setOnClickListener(mOnClickListener);
        // Must stay paired with the removal in onDestroy, because the singleton keeps the listener
        // and would otherwise keep calling into this fragment.
        JMClient.SINGLETON.addOnGroupChatStatusListener(mGroupChatStatusListener);
        mDeviceMore.setOnClickListener(mOnClickListener);
        //群聊设备Item点击监听
        mDeviceAdapter.setOnItemClickListener(new IOnItemClickListener<SortedUserDetailBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, SortedUserDetailBean data, int position) {
                GroupChatDeviceSettingFragment.start(getContext(), mGroupChatId, data);
            }
        });
    }

    @Override
    public void initData() {
        // Without arguments nothing is loaded and the member adapter stays unset.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mGroupChatId = arguments.getString("groupChatId");
        mGroupMemberAdapter = new RcvGroupChatSettingAdapter(getContext(), mGroupChatId);
        mRcvMember.setAdapter(mGroupMemberAdapter);
        //请求网络 获取群聊信息、群聊成员信息、群设备信息
        getPresenter().getGroupChatInfo(mGroupChatId);
        getPresenter().getMemberList(mGroupChatId);
        getPresenter().getDeviceInfo(mGroupChatId);
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        // Only the device-refresh event is handled here, and its data must be a
        // SortedUserDetailBean.
        if (event.getType() == EventBean.Type.REFRESH_GROUP_CHAT_SETTING_DEVICE_LIST) {
            updateItemInfo((SortedUserDetailBean) event.getData());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMClient.SINGLETON.removeOnGroupChatStatusListener(mGroupChatStatusListener);
    }

    @Override
    public void getGroupChatInfoSuccess(GroupChatBean groupChatBean) {
        // Ownership is decided by comparing the group's owner id with the current username, and it
        // controls the owner-only section.
        mOwner = TextUtils.equals(groupChatBean.getOwnerId(), JMClient.SINGLETON.getCurrentUsername());
        mLlShowWhenOwner.setVisibility(mOwner ? View.VISIBLE : View.GONE);
        mGroupChatName = groupChatBean.getNickname();
        if (TextUtils.isEmpty(mGroupChatName)) {
            mTvGroupChatName.setText(getString(R.string.group_chat_setting_unnamed_text));
        } else {
            mTvGroupChatName.setText(mGroupChatName);
        }
        // A stored value of 1 means on. Any other value leaves the switch off.
        mSwtDisturb.setChecked(groupChatBean.getDoNotDisturb() == 1);
        mSwtShowNickname.setChecked(groupChatBean.getShowGroupChatMemberNickname() == 1);
        groupChatBean.getNicknameInGroupChat();
        // An empty group nickname falls back to your account nickname.
        String showName = TextUtils.isEmpty(groupChatBean.getNicknameInGroupChat()) ? JMClient.SINGLETON.getUserDetailBean().getNickname() : groupChatBean.getNicknameInGroupChat();
        mTvNickname.setText(showName);
    }

    @Override
    public void getGroupChatInfoFailed(Exception e) {

    }

    @Override
    public void getMemberListSuccess(List<UserDetailBean> memberList) {
        if (memberList == null) {
            return;
        }
        if (mTitleBar == null) {
            return;
        }
        // Copies the list so inserting tiles does not change the presenter's list.
        List<Object> data = new ArrayList<Object>(memberList);
        // mOwner is read here, so the tiles depend on whether getGroupChatInfoSuccess has already
        // run.
        if (mOwner) {
            // 群主：添加、删除成员入口
            if (data.size() >= 19) {
                data.add(18, GroupChatMemberFunction.ADD_MEMBER);
            } else {
                data.add(GroupChatMemberFunction.ADD_MEMBER);
            }

            if (data.size() >= 20) {
                data.add(19, GroupChatMemberFunction.DELETE_MEMBER);
            } else {
                data.add(GroupChatMemberFunction.DELETE_MEMBER);
            }
        } else {
            // A non-owner gets only ADD_MEMBER: at index 19 when there are 20 or more items,
            // otherwise at the end.
            if (data.size() >= 20) {
                data.add(19, GroupChatMemberFunction.ADD_MEMBER);
            } else {
                data.add(GroupChatMemberFunction.ADD_MEMBER);
            }
        }
        mGroupMemberAdapter.setDataList(data);
        updateGroupChatMemberCount();
    }

    @Override
    public void getMemberListFailure(Exception e) {

    }

    @Override
    public void getDeviceInfoSuccess(List<SortedUserDetailBean> userDetailBeanList) {
        // Keeps the presenter's list itself as mDeviceList, so later joins and removals change
        // that list.
        mDeviceList = userDetailBeanList;
        updateDeviceUI(userDetailBeanList);
    }

    @Override
    public void getDeviceInfoFailure(Exception e) {
        // On failure the whole device section is hidden.
        mLlDevice.setVisibility(View.GONE);
    }

    @Override
    public void setDoNotDisturbSuccess(int isDoNotDisturb) {
        // Tells other screens the new do-not-disturb value and asks the conversation list to
        // refresh.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_DO_NOT_DISTURB_STATUS, isDoNotDisturb));
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, null));
    }

    @Override
    public void setDoNotDisturbFailure(int isDoNotDisturb) {
        // Rolls the switch back: if turning it on (1) failed, it is set off again, and the reverse
        // for 0.
        mSwtDisturb.setChecked(isDoNotDisturb == 0);
    }

    @Override
    public void setDisplayMemberNameSuccess(int isDisplayMemberName) {
        // Other screens receive the new show-nickname value, 1 or 0.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_MEMBER_NICK_NAME_STATUS, isDisplayMemberName));
    }

    @Override
    public void setDisplayMemberNameFailure(int isDisplayMemberName) {
        // Restores the switch to the state it had before the failed request.
        mSwtShowNickname.setChecked(isDisplayMemberName == 0);
    }

    @Override
    public void exitSuccess() {
        // Hides the loading view opened by the exit dialog, clears this group's local history,
        // then opens MainActivity.
        showContentView();
        ToastUtil.show(getString(R.string.group_chat_leave_group_chat_success_text));
        getPresenter().clearChatHistory(mGroupChatId);
        startActivity(new Intent(getContext(), MainActivity.class));
    }

    @Override
    public void exitFailure(Exception e) {
        // Hides the loading view only; the user stays on this screen.
        showContentView();
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void clearChatHistorySuccess() {
        toastShort(getString(R.string.group_chat_clear_history_success_text));
        // Other screens are told that this group's history was cleared.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.CLEAR_CHAT_HISTORY));
    }

    private void updateGroupChatMemberCount() {
        List<Object> data = mGroupMemberAdapter.getDataList();
        // The "show more" row appears only when the grid holds more than 20 items, tiles included.
        if (data.size() > 20) {
            mLlShowMembers.setVisibility(View.VISIBLE);
        } else {
            mLlShowMembers.setVisibility(View.GONE);
        }
        // Tiles are not counted. Example: an owner's list of 27 items (25 members plus ADD and
        // DELETE) shows 25 in the title.
        int count = data.size();
        if (data.contains(GroupChatMemberFunction.ADD_MEMBER)) {
            count--;
        }
        if (data.contains(GroupChatMemberFunction.DELETE_MEMBER)) {
            count--;
        }
        mTitleBar.setTitleText(getString(R.string.group_chat_setting_title_count_text, count));
    }

    // 每行5个，行数可能变化时重新布局
    private void requestOnMeasureMember(int before, int after) {
        if (mRcvMember == null) {
            return;
        }
        // With five per row, the fill of the last row changes whenever the item count changes by
        // anything other than a multiple of 5. Example: 10 to 11 gives 0 vs 1 and triggers a
        // relayout, while 10 to 15 gives 0 vs 0 and does not.
        boolean flag = before % 5 != after % 5;
        if (flag) {
            mRcvMember.requestLayout();
        }
    }

    // 展示清空聊天记录
    private void showClearHistoryDialog() {
        // Confirming asks the presenter to clear this group's history, and clearChatHistorySuccess
        // reports the result.
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().clearChatHistory(mGroupChatId);
                    }
                })
                .setTitle(getString(R.string.group_chat_setting_clear_chat_history_text))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setMessage(getString(R.string.group_chat_clear_chat_history_content_text));
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }

    /**
     * 更新设备 Item 信息
     *
     * @param deviceBean
     */
    private void updateItemInfo(SortedUserDetailBean deviceBean) {
        // Updates the visible device rows and rebinds the changed one, then updates the matching
        // entry in mDeviceList. Both are matched by login name, which must not be null on the
        // incoming bean.
        List<SortedUserDetailBean> dataList = mDeviceAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            SortedUserDetailBean user = dataList.get(i);
            if (deviceBean.getLoginName().equals(user.getLoginName())) {
                user.setNicknameInGroupChat(deviceBean.getNicknameInGroupChat());
                user.setImgDoNotDisturb(deviceBean.getImgDoNotDisturb());
                user.setVideoDoNotDisturb(deviceBean.getVideoDoNotDisturb());
                user.setLiveDoNotDisturb(deviceBean.getLiveDoNotDisturb());
                user.setDoNotDisturb(deviceBean.getDoNotDisturb());
                mDeviceAdapter.notifyItemChanged(i);
                break;
            }
        }
        for (int i = 0; i < mDeviceList.size(); i++) {
            SortedUserDetailBean user = mDeviceList.get(i);
            if (deviceBean.getLoginName().equals(user.getLoginName())) {
                user.setNicknameInGroupChat(deviceBean.getNicknameInGroupChat());
                user.setImgDoNotDisturb(deviceBean.getImgDoNotDisturb());
                user.setVideoDoNotDisturb(deviceBean.getVideoDoNotDisturb());
                user.setLiveDoNotDisturb(deviceBean.getLiveDoNotDisturb());
                user.setDoNotDisturb(deviceBean.getDoNotDisturb());
                break;
            }
        }
    }

    /**
     * 更新群设备列表界面
     *
     * @param data
     */
    private void updateDeviceUI(List<SortedUserDetailBean> data) {
        // An empty list hides the section. With more than two devices, the "more" row appears and
        // only the first two are shown. Example: three devices show subList(0, 2) with "more"
        // visible.
        if (data.size() > 0) {
            mLlDevice.setVisibility(View.VISIBLE);
            mDeviceMore.setVisibility(data.size() > 2 ? View.VISIBLE : View.GONE);
            List<SortedUserDetailBean> subData = data.size() > 2 ? data.subList(0, 2) : data;
            mDeviceAdapter.setDataList(subData);
        } else {
            mLlDevice.setVisibility(View.GONE);
        }
    }

    private void updateDeviceList(String username) {
        if (mDeviceList != null) {
            // Only the first entry with a matching login name is removed. The break right after
            // remove matters, because a for-each loop that keeps going after a removal makes its
            // iterator throw ConcurrentModificationException.
            for (SortedUserDetailBean deviceBean : mDeviceList) {
                ShowLogUtil.error("updateDeviceList---->" + deviceBean + "  \n" + username);
                if (deviceBean.getLoginName().equals(username)) {
                    mDeviceList.remove(deviceBean);
                    break;
                }
            }
            // Redraws even when no entry matched, so the section matches mDeviceList.
            updateDeviceUI(mDeviceList);
        }
    }

    // 更新群组设备成员昵称
    private void updateDeviceInfo(String username, String nickname) {
        // The visible rows are updated and rebound first, then the full list, so the nickname
        // stays right when the rows are rebuilt from mDeviceList later.
        List<SortedUserDetailBean> dataList = mDeviceAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            SortedUserDetailBean deviceBean = dataList.get(i);
            if (deviceBean.getLoginName().equals(username)) {
                deviceBean.setNicknameInGroupChat(nickname);
                mDeviceAdapter.notifyItemChanged(i);
                break;
            }
        }
        for (SortedUserDetailBean deviceBean : mDeviceList) {
            if (deviceBean.getLoginName().equals(username)) {
                deviceBean.setNicknameInGroupChat(nickname);
                break;
            }
        }
    }

    private void showExitConfirmDialog() {
        // The default message is used unless another human member remains. Device members, tiles
        // and yourself are skipped, and the first other human switches to the message that names
        // the group, or the generic group text when the name is empty.
        String message = getString(R.string.group_chat_leave_group_chat_message2_text);
        List<Object> dataList = mGroupMemberAdapter.getDataList();
        // 是否存在普通成员
        for (Object object : dataList) {
            if (!(object instanceof UserDetailBean)) {
                continue;
            }
            UserDetailBean userDetailBean = (UserDetailBean) object;
            if (userDetailBean.getType() != UserType.HUMAN.getCode()) {
                continue;
            }
            if (TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), userDetailBean.getLoginName())) {
                continue;
            }
            message = getString(R.string.group_chat_leave_group_chat_message_text, TextUtils.isEmpty(mGroupChatName) ? getString(R.string.group_chat_text) : mGroupChatName);
            break;
        }

        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getString(R.string.group_chat_leave_group_chat_title_text))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setMessage(message)
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading view stays up until exitSuccess or exitFailure calls
                        // showContentView.
                        showLoadingView();
                        getPresenter().exit(mGroupChatId);
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }
}
