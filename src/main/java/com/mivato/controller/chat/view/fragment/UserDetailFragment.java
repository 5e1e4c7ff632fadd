/*
 * Shows the profile page for one chat contact, which may be a person, a device or an app, and lets
 * the viewer add, accept, message, remark, rename or delete it. initData reads the start arguments
 * and asks the presenter for details. The presenter answers by calling one of the show*UI methods,
 * each of which first runs showCommonUI to store the bean in mUserDetailBean and fill the shared
 * header, then turns on the rows and button for its case. Click handlers and presenter callbacks
 * read mUserDetailBean, so they assume a detail load has finished. A friend-status listener lives
 * from setListener to onDestroyView, and EventBus events both trigger reloads here and announce
 * changes to other screens.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IUserDetailContract;
import com.mivato.controller.chat.presenter.UserDetailPresenter;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.activity.SetRemarkNameActivity;
import com.mivato.controller.chat.view.dialog.UserDetailMoreDialog;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.dialog.UpdateDeviceNameActivity;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.manager.ConversationManager;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the view side of IUserDetailContract; getPresenter() in this class returns the
 * UserDetailPresenter named in the type parameter, and its results come back through the interface
 * methods below.
 */
public class UserDetailFragment extends JCFragment<UserDetailPresenter>
        implements IUserDetailContract.IView {
    /**
     * Bundle keys written by start and read back by initData; any of the four values may be null
     * when a shorter start overload was used.
     */
    private static final String KEYWORD = "keyword";
    private static final String GROUP_CHAT_ID = "groupChatId";
    private static final String ADDITIONAL_MSG = "additionalMsg";
    private static final String SOURCE_TEXT = "sourceText";

    /**
     * Start arguments kept after initData so tryAgain and the REFRESH_DEVICE_LIST event can repeat
     * exactly the same detail request.
     */
    private String mKeyword;
    private String mGroupChatId;
    private String mAdditionalMsg;
    private String mSourceText;

    private TitleBar mTitleBar;
    private ImageView mIvUserType;
    private ImageView mIvHeadImg;
    private TextView mTvRemark;
    private TextView mTvUsernameTitle;
    private TextView mTvUsername;
    private TextView mTvNicknameTitle;
    private TextView mTvNickname;
    private TextView mTvGroupChatNicknameTitle;
    private TextView mTvGroupChatNickname;

    private LinearLayout mLlAdditionalMsg;
    private TextView mTvAdditionalMsg;

    private LinearLayout mLlSetRemark;

    private LinearLayout mLlPhoneNumber;
    private TextView mTvPhoneNumber;
    private LinearLayout mLlEmail;
    private TextView mTvEmail;

    private LinearLayout mLlSource;
    private TextView mTvSource;

    private LinearLayout mLlMachineOwner;
    private TextView mTvMachineOwner;
    private LinearLayout mLlMachineType;
    private TextView mTvMachineType;
    private LinearLayout mLlMachineAppCount;
    private TextView mTvMachineAppCount;

    private LinearLayout mLlAppOwner;
    private TextView mTvAppOwner;
    private LinearLayout mLlMachineOwner2;
    private TextView mTvMachineOwner2;
    private LinearLayout mLlAppType;
    private TextView mTvAppType;

    private Button mBtnAddFriend;
    private Button mBtnAcceptAdd;
    private Button mBtnSendMsg;

    /**
     * The contact currently shown; null until the first show*UI call reaches showCommonUI, and
     * replaced by every later one.
     */
    private UserDetailBean mUserDetailBean;

    /**
     * Unregisters the listener added in setListener so the client stops calling back into the
     * views of a layout that is being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
    }

    /**
     * Shared by the title bar's right image and the set-remark row; the repeat-preventing base
     * filters quick double taps before onNotRepeatClick runs.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_right:
                    // Reads mUserDetailBean, so this relies on details having loaded. By default
                    // the more dialog offers set remark and hides rename device.
                    UserType userType = UserType.getByCode(mUserDetailBean.getType());
                    int setRemarkNameVisibility = View.VISIBLE;
                    int updateMachineNameVisibility = View.GONE;
                    // The owner of a device may rename it instead of setting a remark
                    if (
                            userType == UserType.DEVICE
                                    && TextUtils.equals(mUserDetailBean.getMachineOwner(), UserManager.SINGLETON.getUserSystemAccount())
                    ) {
                        setRemarkNameVisibility = View.GONE;
                        updateMachineNameVisibility = View.VISIBLE;
                    }
                    // The third visibility is the delete-friend entry, shown only for a person
                    // whose isFriend flag is 1. Example: a device the viewer owns gets remark
                    // GONE, rename VISIBLE, delete GONE; a friend person gets remark VISIBLE,
                    // rename GONE, delete VISIBLE.
                    UserDetailMoreDialog.newInstance(
                            setRemarkNameVisibility,
                            updateMachineNameVisibility,
                            userType == UserType.HUMAN && mUserDetailBean.getIsFriend() == 1 ? View.VISIBLE : View.GONE
                    ).setOnDismissListener(new UserDetailMoreDialog.OnDismissListener() {
                        @Override
                        public void onDismiss(UserDetailMoreDialog.Type type) {
                            // Acts on the entry picked when the dialog closes; a dismissal whose
                            // type matches none of the three branches does nothing.
                            if (type == UserDetailMoreDialog.Type.SET_REMARK_NAME) {
                                // Passes the header text as the current value; for a person that
                                // text ends with the extra space added for the gender icon in
                                // getSpannableString.
                                SetRemarkNameActivity.start(getActivity(), UserDetailFragment.this.mTvRemark.getText().toString());
                            } else if (type == UserDetailMoreDialog.Type.UPDATE_MACHINE_NAME) {
                                // The rename screen takes a list plus an index; here a one-item
                                // list at index 0 describes this device, with its login name as
                                // machine code and its nickname as the current name.
                                List<DeviceBean> list = new ArrayList<>();
                                DeviceBean bean = new DeviceBean();
                                bean.setMachineCode(mUserDetailBean.getLoginName());
                                bean.setName(mUserDetailBean.getNickname());
                                list.add(bean);
                                UpdateDeviceNameActivity.start(getContext(), list, 0);
                            } else if (type == UserDetailMoreDialog.Type.DELETE_FRIEND) {
                                // Deleting waits for confirmation in showDeleteFriendConfirmDialog
                                // rather than calling the presenter directly.
                                showDeleteFriendConfirmDialog();
                            }
                        }
                    }).show(getChildFragmentManager());
                    break;
                case R.id.ll_set_remark:
                    SetRemarkNameActivity.start(getActivity(), mTvRemark.getText().toString());
                    break;
            }
        }
    };

    /**
     * Only onSubscribed reacts; the other callbacks have empty bodies.
     */
    private IOnFriendStatusListener mOnFriendStatusListener = new IOnFriendStatusListener() {
        @Override
        public void onSubscribe(String username, String nickname, String remark) {

        }

        // Ignores events that arrive before details load or that name another user, matching on
        // login name.
        @Override
        public void onSubscribed(final String username) {
            if (mUserDetailBean != null && TextUtils.equals(username, mUserDetailBean.getLoginName())) {
                // Reuses the add-friend button instead of showing mBtnAcceptAdd: it gets the
                // accept label, and its listener from setListener is replaced so a tap opens a
                // chat with that user.
                mBtnAddFriend.setText(getString(R.string.user_detail_btn_accept_add_text));
                mBtnAddFriend.setOnClickListener(new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        ChatActivity.start(getContext(), username);
                    }
                });
            }
        }

        @Override
        public void onUnsubscribe(String username) {

        }

        @Override
        public void onUnsubscribed(String username) {

        }

        @Override
        public void onOnline(String username) {

        }

        @Override
        public void onOffline(String username) {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * Binds every view field once; setListener, the show methods and the callbacks all dereference
     * these, so they depend on this having run first.
     */
    @Override
    public void initJCView() {
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);

        mIvUserType = (ImageView) findViewByID(R.id.iv_user_type);
        mIvHeadImg = (ImageView) findViewByID(R.id.iv_head_img);
        mTvRemark = (TextView) findViewByID(R.id.tv_remark);
        mTvUsernameTitle = (TextView) findViewByID(R.id.tv_username_title);
        mTvUsername = (TextView) findViewByID(R.id.tv_username);
        mTvNicknameTitle = (TextView) findViewByID(R.id.tv_nickname_title);
        mTvNickname = (TextView) findViewByID(R.id.tv_nickname);
        mTvGroupChatNicknameTitle = (TextView) findViewByID(R.id.tv_group_chat_nickname_title);
        mTvGroupChatNickname = (TextView) findViewByID(R.id.tv_group_chat_nickname);

        mLlAdditionalMsg = (LinearLayout) findViewByID(R.id.ll_additional_msg);
        mTvAdditionalMsg = (TextView) findViewByID(R.id.tv_additional_msg);
        mLlSetRemark = (LinearLayout) findViewByID(R.id.ll_set_remark);
        mLlPhoneNumber = (LinearLayout) findViewByID(R.id.ll_phone_number);
        mTvPhoneNumber = (TextView) findViewByID(R.id.tv_phone_number);
        mLlEmail = (LinearLayout) findViewByID(R.id.ll_email);
        mTvEmail = (TextView) findViewByID(R.id.tv_email);
        mLlSource = (LinearLayout) findViewByID(R.id.ll_source);
        mTvSource = (TextView) findViewByID(R.id.tv_source);

        mLlMachineOwner = (LinearLayout) findViewByID(R.id.ll_machine_owner);
        mTvMachineOwner = (TextView) findViewByID(R.id.tv_machine_owner);
        mLlMachineType = (LinearLayout) findViewByID(R.id.ll_machine_type);
        mTvMachineType = (TextView) findViewByID(R.id.tv_machine_model);
        mLlMachineAppCount = (LinearLayout) findViewByID(R.id.ll_machine_app_count);
        mTvMachineAppCount = (TextView) findViewByID(R.id.tv_machine_app_count);

        mLlAppOwner = (LinearLayout) findViewByID(R.id.ll_app_owner);
        mTvAppOwner = (TextView) findViewByID(R.id.tv_app_owner);
        mLlMachineOwner2 = (LinearLayout) findViewByID(R.id.ll_machine_owner_2);
        mTvMachineOwner2 = (TextView) findViewByID(R.id.tv_machine_owner_2);
        mLlAppType = (LinearLayout) findViewByID(R.id.ll_app_type);
        mTvAppType = (TextView) findViewByID(R.id.tv_app_type);

        mBtnAddFriend = (Button) findViewByID(R.id.btn_add_friend);
        mBtnAcceptAdd = (Button) findViewByID(R.id.btn_accept_add);
        mBtnSendMsg = (Button) findViewByID(R.id.btn_send_msg);
    }

    /**
     * The friend-status registration here is paired with the removal in onDestroyView.
     */
    @Override
    public void setListener() {
        JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        mTitleBar.setRightImageOnClickListener(mOnClickListener);
        mLlSetRemark.setOnClickListener(mOnClickListener);
        mBtnAddFriend.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Refuses a request to oneself by comparing the viewer's system account with the
                // shown login name.
                if (TextUtils.equals(UserManager.SINGLETON.getUserSystemAccount(), mUserDetailBean.getLoginName())) {
                    toastShort(getString(R.string.user_detail_toast_can_not_add_yourself_text));
                    return;
                }

                // The request is composed on SetAdditionalMsgFragment, which receives the login
                // name, current remark and source to carry along.
                SetAdditionalMsgFragment.start(getContext(), mUserDetailBean.getLoginName(), mUserDetailBean.getRemark(), mUserDetailBean.getSource());
            }
        });
        mBtnAcceptAdd.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The outcome comes back through agreeAddSuccess or agreeAddFailure.
                getPresenter().agreeAdd(mUserDetailBean.getLoginName());
            }
        });
        mBtnSendMsg.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                ChatActivity.start(getContext(), mUserDetailBean.getLoginName());
            }
        });
    }

    /**
     * Layout the base class uses as the empty view; getUserInfoFailure switches to it when loading
     * fails.
     */
    @Override
    public View initStatusViewEmptyView() {
        return View.inflate(getContext(), R.layout.layout_failure_view_for_load_error, null);
    }

    /**
     * Without arguments the method returns before showing the loading view, so no detail request
     * is made.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mKeyword = bundle.getString(KEYWORD);
        mGroupChatId = bundle.getString(GROUP_CHAT_ID);
        mAdditionalMsg = bundle.getString(ADDITIONAL_MSG);
        mSourceText = bundle.getString(SOURCE_TEXT);

        // The loading view is replaced by showContentView in showCommonUI on success, or by
        // showEmptyView on failure.
        showLoadingView();
        getPresenter().getUserDetail(mKeyword, this.mGroupChatId, this.mAdditionalMsg, this.mSourceText);
    }

    /**
     * Repeats the initial request with the stored arguments, without showing the loading view
     * again.
     */
    @Override
    protected void tryAgain() {
        getPresenter().getUserDetail(mKeyword, this.mGroupChatId, this.mAdditionalMsg, this.mSourceText);
    }

    /**
     * EXIT_CURRENT_PAGE closes the page, UPDATE_USER_DETAIL_NAME carries a new remark to save, and
     * REFRESH_DEVICE_LIST reloads details; the base class sees every event first.
     */
    @Override
    public void handleEvent(EventBean<Object> event) {
        super.handleEvent(event);

        if (event.getType() == EventBean.Type.EXIT_CURRENT_PAGE) {
            finish();
        } else if (event.getType() == EventBean.Type.UPDATE_USER_DETAIL_NAME) {
            // The cast assumes this event type always carries a String.
            updateRemarkName((String) event.getData());
        } else if (event.getType() == EventBean.Type.REFRESH_DEVICE_LIST) {
            getPresenter().getUserDetail(mKeyword, this.mGroupChatId, this.mAdditionalMsg, this.mSourceText);

        }
    }

    /**
     * Own profile: no more button and no action button, only the shared header plus phone and
     * email rows. An empty phone or email leaves that text view unchanged while its row stays
     * visible.
     */
    @Override
    public void showMySelfUI(UserDetailBean userDetailBean, String groupChatId) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_1);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_1);

        mLlPhoneNumber.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getPhoneNumber())) {
            mTvPhoneNumber.setText(userDetailBean.getPhoneNumber());
        }
        mLlEmail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getEmail())) {
            mTvEmail.setText(userDetailBean.getEmail());
        }
    }

    /**
     * Person who is not a friend: adds the remark, phone, email and source rows and the add-friend
     * button. Source comes from the bean here, whereas showWaitAcceptUI uses the sourceText
     * argument.
     */
    @Override
    public void showNotFriendUI(UserDetailBean userDetailBean, String groupChatId) {
        showCommonUI(userDetailBean, groupChatId);
        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_1);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_1);

        mLlSetRemark.setVisibility(View.VISIBLE);
        mLlPhoneNumber.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getPhoneNumber())) {
            mTvPhoneNumber.setText(userDetailBean.getPhoneNumber());
        }
        mLlEmail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getEmail())) {
            mTvEmail.setText(userDetailBean.getEmail());
        }
        mLlSource.setVisibility(View.VISIBLE);
        mTvSource.setText(userDetailBean.getSourceText());

        mBtnAddFriend.setVisibility(View.VISIBLE);
    }

    /**
     * Person who has sent the viewer a request: shows their additional message and the passed-in
     * source text, and offers accept instead of add.
     */
    @Override
    public void showWaitAcceptUI(UserDetailBean userDetailBean, String groupChatId, String additionalMsg, String sourceText) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_4);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_1);

        mLlAdditionalMsg.setVisibility(View.VISIBLE);
        mTvAdditionalMsg.setText(additionalMsg);

        mLlSetRemark.setVisibility(View.VISIBLE);
        mLlPhoneNumber.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getPhoneNumber())) {
            mTvPhoneNumber.setText(userDetailBean.getPhoneNumber());
        }
        mLlEmail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getEmail())) {
            mTvEmail.setText(userDetailBean.getEmail());
        }
        mLlSource.setVisibility(View.VISIBLE);
        mTvSource.setText(sourceText);

        mBtnAcceptAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Friend: same rows as the not-friend case with send message in place of add friend;
     * agreeAddSuccess also redraws through this method.
     */
    @Override
    public void showFriendUI(UserDetailBean userDetailBean, String groupChatId) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_1);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_1);

        mLlSetRemark.setVisibility(View.VISIBLE);
        mLlPhoneNumber.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getPhoneNumber())) {
            mTvPhoneNumber.setText(userDetailBean.getPhoneNumber());
        }
        mLlEmail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userDetailBean.getEmail())) {
            mTvEmail.setText(userDetailBean.getEmail());
        }
        mLlSource.setVisibility(View.VISIBLE);
        mTvSource.setText(userDetailBean.getSourceText());

        mBtnSendMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Device that is not a friend: the username title is relabelled, the owner name comes from the
     * separate owner bean, and model and app count are shown; no action button appears.
     */
    @Override
    public void showNotFriendDeviceUI(UserDetailBean userDetailBean, String groupChatId, UserDetailBean userDetailBeanMachineOwner) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_2);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_2);
        mTvUsernameTitle.setText(getString(R.string.user_detail_tv_username_text_2));

        mLlSetRemark.setVisibility(View.VISIBLE);

        mLlMachineOwner.setVisibility(View.VISIBLE);
        mTvMachineOwner.setText(userDetailBeanMachineOwner.getDisplayName());
        mLlMachineType.setVisibility(View.VISIBLE);
        mTvMachineType.setText(userDetailBean.getMachineType());
        mLlMachineAppCount.setVisibility(View.VISIBLE);
        mTvMachineAppCount.setText(getString(R.string.user_detail_tv_machine_app_count_text, userDetailBean.getMachineAppCount()));
    }

    /**
     * Friend device: like the not-friend device case without the owner and remark rows, plus send
     * message. The app count fills the placeholder of a string resource.
     */
    @Override
    public void showFriendDeviceUI(UserDetailBean userDetailBean, String groupChatId, UserDetailBean userDetailBeanMachineOwner) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_2);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_2);
        mTvUsernameTitle.setText(getString(R.string.user_detail_tv_username_text_2));

        mLlMachineType.setVisibility(View.VISIBLE);
        mTvMachineType.setText(userDetailBean.getMachineType());
        mLlMachineAppCount.setVisibility(View.VISIBLE);
        mTvMachineAppCount.setText(getString(R.string.user_detail_tv_machine_app_count_text, userDetailBean.getMachineAppCount()));

        mBtnSendMsg.setVisibility(View.VISIBLE);
    }

    /**
     * App that is not a friend: either owner bean may be null, in which case its row is still
     * shown but its text is left unchanged; the app type comes from the shown bean.
     */
    @Override
    public void showNotFriendAppUI(UserDetailBean userDetailBean, String groupChatId, UserDetailBean userDetailBeanMachineOwner, UserDetailBean userDetailBeanAppOwner) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_3);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_3);

        mLlSetRemark.setVisibility(View.VISIBLE);

        mLlAppOwner.setVisibility(View.VISIBLE);
        if (userDetailBeanAppOwner != null)
            mTvAppOwner.setText(userDetailBeanAppOwner.getDisplayName());
        mLlMachineOwner2.setVisibility(View.VISIBLE);
        if (userDetailBeanMachineOwner != null)
            mTvMachineOwner2.setText(userDetailBeanMachineOwner.getDisplayName());
        mLlAppType.setVisibility(View.VISIBLE);
        mTvAppType.setText(userDetailBean.getAppType());
    }

    /**
     * Friend app: app owner, app type and send message; the second machine-owner row is not turned
     * on here.
     */
    @Override
    public void showFriendAppUI(UserDetailBean userDetailBean, String groupChatId, UserDetailBean userDetailBeanMachineOwner, UserDetailBean userDetailBeanAppOwner) {
        showCommonUI(userDetailBean, groupChatId);

        mTitleBar.setTitleText(R.string.user_detail_tv_title_text_3);
        mTitleBar.setRightImageVisibility(View.VISIBLE);
        mIvUserType.setImageResource(R.drawable.user_detail_iv_user_type_src_3);

        mLlSetRemark.setVisibility(View.VISIBLE);

        mLlAppOwner.setVisibility(View.VISIBLE);
        if (userDetailBeanAppOwner != null)
            mTvAppOwner.setText(userDetailBeanAppOwner.getDisplayName());
        mLlAppType.setVisibility(View.VISIBLE);
        mTvAppType.setText(userDetailBean.getAppType());

        mBtnSendMsg.setVisibility(View.VISIBLE);
    }

    /**
     * When the base class's preHandleException reports the error as dealt with, nothing more
     * happens; otherwise the load-error empty view is shown.
     */
    @Override
    public void getUserInfoFailure(Exception e) {
        if (preHandleException(e)) return;

        showEmptyView();
    }

    /**
     * Sets isFriend to 1 before redrawing so showFriendUI and the more dialog see a friend, then
     * hides the request-message row that showFriendUI does not touch. Afterwards the user leaves
     * the request history, the friend list is notified with the bean, and a chat conversation is
     * created or updated before the conversation list is told to refresh.
     */
    @Override
    public void agreeAddSuccess(String username) {
        this.mUserDetailBean.setIsFriend(1);
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_success, getString(R.string.user_detail_toast_agree_add_friend_success_text));
        showFriendUI(this.mUserDetailBean, mGroupChatId);
        mLlAdditionalMsg.setVisibility(View.GONE);

        resetFriendHistory(username);
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_FRIEND_LIST, this.mUserDetailBean));
        updateChatConversation(username);
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST));
    }

    /**
     * Errors the base handler reports as handled get no second toast.
     */
    @Override
    public void agreeAddFailure(Exception e) {
        if (preHandleExceptionToast(e)) return;

        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure, getString(R.string.user_detail_toast_agree_add_friend_failure_text));
    }

    /**
     * Stores the new remark, then reruns only the shared part, which rebuilds the header name,
     * nickname row and username row from the changed bean.
     */
    @Override
    public void updateRemarkNameSuccess(String remark) {
        mUserDetailBean.setRemark(remark);
        showCommonUI(mUserDetailBean, this.mGroupChatId);
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_success, getString(R.string.user_detail_toast_set_remark_name_success_text));
    }

    @Override
    public void updateRemarkNameFailure(Exception e) {
        if (preHandleExceptionToast(e)) return;

        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure, getString(R.string.user_detail_toast_set_remark_name_failure_text));
    }

    /**
     * After deletion the app returns to MainActivity, the conversation list is told to refresh,
     * and the user is dropped from the request history.
     */
    @Override
    public void deleteFriendSuccess(String username) {
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_success, getString(R.string.user_detail_delete_friend_success_text));
        startActivity(new Intent(getContext(), MainActivity.class));
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST));
        resetFriendHistory(username);
    }

    /**
     * A lost network gets a plain short toast; any other error gets the failure toast with an
     * icon.
     */
    @Override
    public void deleteFriendFailure(Exception e) {
        if (e instanceof NetworkUnavailableException) {
            toastShort(getString(R.string.common_network_unavailable));
            return;
        }
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure, getString(R.string.user_detail_delete_friend_failure_text));
    }

    /**
     * Every show method passes through here first. It swaps the loading or empty view for content,
     * records the bean for the click handlers and callbacks, fills the header, and posts
     * UPDATE_USER_INFO with the bean on each call, including after a remark change.
     */
    private void showCommonUI(UserDetailBean userDetailBean, String groupChatId) {
        showContentView();
        this.mUserDetailBean = userDetailBean;
        //头像
        ImageLoadUtil.SINGLETON.loadImage(getContext(),
                userDetailBean.getHeadImg(),
                mIvHeadImg);

        SpannableString spannableString = getSpannableString(userDetailBean, userDetailBean.getDisplayName());

        mTvRemark.setText(spannableString);
        // The nickname row appears only when a remark is set.
        if (!TextUtils.isEmpty(userDetailBean.getRemark())) {
            mTvNicknameTitle.setVisibility(View.VISIBLE);
            mTvNickname.setVisibility(View.VISIBLE);
            mTvNickname.setText(userDetailBean.getNickname());
        } else {
            mTvNicknameTitle.setVisibility(View.GONE);
            mTvNickname.setVisibility(View.GONE);
        }
        // The group nickname appears only when the page was opened with a group chat id and the
        // bean has a nickname in that group.
        if (!TextUtils.isEmpty(groupChatId) && !TextUtils.isEmpty(userDetailBean.getNicknameInGroupChat())) {
            mTvGroupChatNicknameTitle.setVisibility(View.VISIBLE);
            mTvGroupChatNickname.setVisibility(View.VISIBLE);
            mTvGroupChatNickname.setText(userDetailBean.getNicknameInGroupChat());
        } else {
            mTvGroupChatNicknameTitle.setVisibility(View.GONE);
            mTvGroupChatNickname.setVisibility(View.GONE);
        }

        // The username row is hidden only when both a remark and a group nickname exist, and this
        // check does not look at groupChatId. Example: remark set and group nickname empty keeps
        // the row visible with the login name.
        if (!TextUtils.isEmpty(userDetailBean.getRemark()) && !TextUtils.isEmpty(userDetailBean.getNicknameInGroupChat())) {
            mTvUsernameTitle.setVisibility(View.GONE);
            mTvUsername.setVisibility(View.GONE);
        } else {
            mTvUsernameTitle.setVisibility(View.VISIBLE);
            mTvUsername.setVisibility(View.VISIBLE);
            mTvUsername.setText(userDetailBean.getLoginName());
        }
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_USER_INFO, this.mUserDetailBean));
    }

    private void updateChatConversation(String username) {
        // Looks up the one-to-one chat with this user by type code; an existing entry keeps its
        // other fields and only gets its user, type and timestamp rewritten before insertOrUpdate.
        ConversationManager manager = JMClient.SINGLETON.getConversationManager();
        ConversationBean bean = manager.getByTypeAndToUserId(MessageType.CHAT.getCode(), username);
        if (bean == null) {
            //新对话就添加
            bean = new ConversationBean();
        }
        bean.setToUserId(username);
        bean.setType(MessageType.CHAT.getCode());
        bean.setLastMsgTimestamp(System.currentTimeMillis());

        manager.insertOrUpdate(bean);
    }

    /**
     * For a person, builds the name plus one trailing space and places a gender icon over that
     * space: with displayName "Ann" the text is "Ann " and the span covers index 3 to 4. Gender 1
     * picks the female icon, any other value the male one; devices and apps get plain text.
     */
    private SpannableString getSpannableString(UserDetailBean userDetailBean, String displayName) {
        SpannableString spannableString = new SpannableString(userDetailBean.getDisplayName());
        if (UserType.HUMAN == UserType.getByCode(userDetailBean.getType())) {
            //用户
            spannableString = new SpannableString(displayName + " ");//拼接一个空格给图标
            Drawable drawable;
            if (userDetailBean.getGender() == 1) {
                drawable = getResources().getDrawable(R.drawable.iv_female_src);
            } else {
                drawable = getResources().getDrawable(R.drawable.iv_male_src);
            }
            // Both bounds use the intrinsic width, so the icon is drawn square at its natural
            // width.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(span, displayName.length(), displayName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //设备或应用
            spannableString = new SpannableString(displayName);
        }
        return spannableString;
    }

    /**
     * Removes one login name from the stored set of users tied to friend requests, reading and
     * writing under the same key; without a helper it returns quietly, and a name not in the set
     * leaves it unchanged.
     */
    private void resetFriendHistory(String username) {
        SharedPreferencesHelper helper = UserManager.SINGLETON.getSharedPreferencesHelper();
        if (helper == null)
            return;
        Set<String> set = helper.getStringSet("friendRequestHistoryUsernameSet", new HashSet<String>());

        set.remove(username);
        helper.putStringSet("friendRequestHistoryUsernameSet", set);
    }

    /**
     * Empty or null remarks are ignored, so an empty value from the remark screen sends no
     * request; otherwise the result arrives in updateRemarkNameSuccess or updateRemarkNameFailure.
     */
    private void updateRemarkName(String remark) {
        if (TextUtils.isEmpty(remark))
            return;

        getPresenter().updateRemarkName(mUserDetailBean.getLoginName(), remark);
    }

    /**
     * The shorter overloads pass null for the missing arguments, which initData later reads back
     * as null.
     */
    public static void start(Context context, String keyword) {
        start(context, keyword, null, null, null);
    }

    public static void start(Context context, String keyword, String groupChatId) {
        start(context, keyword, groupChatId, null, null);
    }

    /**
     * Packs the four arguments under the bundle keys and opens this fragment hosted inside
     * ContainerActivity.
     */
    public static void start(Context context, String keyword, String groupChatId, String additionalMsg, String sourceText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);
        bundle.putString(GROUP_CHAT_ID, groupChatId);
        bundle.putString(ADDITIONAL_MSG, additionalMsg);
        bundle.putString(SOURCE_TEXT, sourceText);
        Intent intent = ContainerActivity.getJumpIntent(context, UserDetailFragment.class, bundle);
        context.startActivity(intent);
    }

    /**
     * Only the message and positive button are set on the builder; tapping it sends the delete
     * request, and the outcome arrives in deleteFriendSuccess or deleteFriendFailure.
     */
    private void showDeleteFriendConfirmDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setMessage(getString(R.string.user_detail_tv_message_for_delete_friend_dialog_text))
                .setBtnPositiveText(getString(R.string.common_delete))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailFragment.this.getPresenter().deleteFriend(mUserDetailBean.getLoginName());
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }

    /**
     * Layout the base class inflates; it must contain every id bound in initJCView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_detail;
    }

    /**
     * Id of the view the base class treats as the content area when switching between loading,
     * empty and content states.
     */
    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

}
