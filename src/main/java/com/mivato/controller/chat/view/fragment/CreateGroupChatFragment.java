/*
 * Builds a group chat from contacts picked on another screen. The add-member row opens
 * ChooseContactActivity. The returned list goes through updateUI to the presenter, which fills the
 * sticky-header, letter-indexed member list through updateView. Confirm sends the typed name and
 * the members' login names, without the current user, to the presenter, which answers through
 * createGroupChatSuccess or createGroupChatFailure. The app bar offset listener keeps
 * mCurHeadState, mHeadCollapsed and mMaxTotalHeight current, and the side bar touch handler reads
 * them to scroll the list and place a letter popup. mCreating marks a request in flight, so a
 * disconnect during creation closes the screen; the connect listener is added in setListener and
 * removed in onDestroy.
 */
package com.mivato.controller.chat.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.ICreateGroupChatContract;
import com.mivato.controller.chat.presenter.CreateGroupChatPresenter;
import com.mivato.controller.chat.view.activity.ChooseContactActivity;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.controller.chat.view.adapter.RcvGroupChatMemberForCreateAdapter;
import com.mivato.controller.chat.view.dialog.CreateGroupChatFailureDialogDialog;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnConnectListener;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupChatFragment extends JCFragment<CreateGroupChatPresenter>
        implements ICreateGroupChatContract.IView {
    /**
     * Request code passed to ActivityResultUtil; the result callback ignores any other code and
     * any result that is not RESULT_OK.
     */
    private static final int OPEN_CHOOSE_CONTACT_REQUEST_CODE = 0x01001;
    /**
     * Extra key under which the members currently shown are handed to ChooseContactActivity.
     */
    public static final String ADDED_CONTACTS = "addedContacts";

    // 视图相关
    private AppBarLayout mAblView;
    private ImageView mIvUserIcon;
    private TextView mTvUserNickName;
    private TextView mTvUserType;
    private TextView mTvAddMember;
    private TextView mTvGroupNumbers;
    private EditText mEdtGroupName;
    private Button mBtnConfirm;
    private SideBarView mSbView;
    private RecyclerView mRcvGroupChatMember;
    private RcvGroupChatMemberForCreateAdapter mRcvGroupChatMemberForCreateAdapter;
    private PopupWindow mPopupWindow;
    private View mPupContentView;
    private TextView mSelectText;
    /**
     * One listener serves close, confirm and add-member, dispatching on the clicked view's id.
     */
    private PreventRepeatOnClickListener onClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    createGroupChat();
                    break;
                case R.id.tv_close:
                    finish();
                    break;
                case R.id.rl_add_member:
                    Intent intent = new Intent(getActivity(), ChooseContactActivity.class);
                    intent.putExtra("flag", 1);
                    // The adapter's current list is sent along, so the picker receives the members
                    // already on this screen.
                    intent.putExtra(ADDED_CONTACTS, getCurrentSelectContacts());
                    ActivityResultUtil.startActivityForResult(getActivity(), intent
                            , OPEN_CHOOSE_CONTACT_REQUEST_CODE
                            , new OnActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (requestCode == OPEN_CHOOSE_CONTACT_REQUEST_CODE
                                            && resultCode == Activity.RESULT_OK) {
                                        // The result under "contactInfo" is cast without a check,
                                        // and the whole returned list is handed to updateUI.
                                        List<MivatoUserBean> selectedContacts = (List<MivatoUserBean>) data
                                                .getSerializableExtra("contactInfo");
                                        updateUI(selectedContacts);
                                    }
                                }
                            });
                    break;
            }
        }
    };

    // app bar相关
    private int mHeadCollapsed;
    /**
     * Total scroll range of the app bar, refreshed on every offset callback; it stays 0 until the
     * first callback arrives.
     */
    private int mMaxTotalHeight;
    private HeadState mCurHeadState = HeadState.EXPANDED;
    /**
     * True from the moment createGroupChat sends a request until success or failure clears it;
     * onDisconnected reads it.
     */
    private boolean mCreating;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_group_chat;
    }

    // 初始化相关
    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public void initJCView() {
        // init views
        mBtnConfirm = (Button) findViewByID(R.id.btn_confirm);
        mEdtGroupName = (EditText) findViewByID(R.id.edt_group_name);
        mAblView = (AppBarLayout) findViewByID(R.id.abl_status);
        mIvUserIcon = (ImageView) findViewByID(R.id.iv_head_img);
        mTvUserNickName = (TextView) findViewByID(R.id.tv_nickname);
        mTvUserType = (TextView) findViewByID(R.id.tv_user_type);
        mTvAddMember = (TextView) findViewByID(R.id.tv_member_count);
        mTvGroupNumbers = (TextView) findViewByID(R.id.tv_group_number);
        mSbView = (SideBarView) findViewByID(R.id.sbv_contract);
        mRcvGroupChatMember = (RecyclerView) findViewByID(R.id.rcv_group_chat_member);
        mRcvGroupChatMember.setLayoutManager(new LinearLayoutManager(getContext()));

        // 分割线
        DividerDecoration dividerDecoration;
        StickyDecoration decoration;
        dividerDecoration = new DividerDecoration.Builder()
                .setShowFirst(false)
                .setColor(0xFFF2F2F2)
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px144)).build();
        mRcvGroupChatMember.addItemDecoration(dividerDecoration);

        // 悬浮头布局
        decoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) {
                // The cast assumes the adapter set in initJCView. An empty list or a position
                // outside 0..size-1 yields null; any other position yields that member's getPt
                // value as the header text.
                RcvGroupChatMemberForCreateAdapter adapter = (RcvGroupChatMemberForCreateAdapter) mRcvGroupChatMember.getAdapter();
                if (adapter.getDataList().size() == 0) return null;
                if (position >= adapter.getDataList().size()) return null;
                if (position < 0) return null;

                return adapter.getDataList().get(position).getPt();
            }
        };
        decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px56));
        decoration.setColor(getResources().getColor(R.color.bg_color_fff8f9fb));
        decoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        decoration.setTextColor(0xFF666666);
        decoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px34));
        mRcvGroupChatMember.addItemDecoration(decoration);

        mRcvGroupChatMemberForCreateAdapter = new RcvGroupChatMemberForCreateAdapter(getContext());
        mRcvGroupChatMember.setAdapter(mRcvGroupChatMemberForCreateAdapter);
        // The adapter's initial list sets the app bar scroll flags; when that list is empty the
        // flags are 0 and the bar does not scroll.
        updateScrollState(mRcvGroupChatMemberForCreateAdapter.getDataList(), mAblView);

        // 软键盘弹出时不调整布局
        KeyboardUtil.setSoftInputAdjustNothing(getActivity());
    }

    /**
     * Only onDisconnected acts: if a create request is in flight, it shows a toast and closes the
     * screen; the other callbacks only log or do nothing.
     */
    private IOnConnectListener mOnConnectListener = new IOnConnectListener() {
        @Override
        public void onConnected() {
            ShowLogUtil.info("connected");
        }

        @Override
        public void onDisconnected() {
            if (mCreating) {
                toastShort("连接失败");
                finish();
            }
        }

        @Override
        public void onConnectFailure(Exception e) {

        }

        @Override
        public void onAuthenticated() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in setListener, so the JMClient singleton no longer calls
        // back into a destroyed fragment.
        JMClient.SINGLETON.removeOnConnectListener(mOnConnectListener);
    }

    @Override
    public void setListener() {
        JMClient.SINGLETON.addOnConnectListener(mOnConnectListener);
        // Caps the group name input using the filters MivatoUtil builds for 50.
        mEdtGroupName.setFilters(MivatoUtil.getInputFilters(50));
        // 关闭
        findViewByID(R.id.tv_close).setOnClickListener(onClickListener);
        // 创建群聊
        mBtnConfirm.setOnClickListener(onClickListener);
        // appbar listener
        mAblView.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Read on each callback, since the scroll range can differ once the bar's content
                // changes.
                mMaxTotalHeight = appBarLayout.getTotalScrollRange();
                // 折叠和展开时 offset的值会直接出现 0 和 -mMaxTotalHeight ,其他时候都会得到一个介于 0 和 mMaxTotalHeight 的值
                if (verticalOffset == 0) {// 展开
                    mCurHeadState = HeadState.EXPANDED;
                    mHeadCollapsed = 0;
                    mSbView.setScrollable(false);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {// 折叠
                    mCurHeadState = HeadState.COLLAPSED;
                    mHeadCollapsed = mMaxTotalHeight;
                    mSbView.setScrollable(true);
                } else {
                    mCurHeadState = HeadState.IDLE;
                    mHeadCollapsed = Math.abs(verticalOffset);
                }
            }
        });
        // right
        mSbView.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {
            @Override
            public void onTouch(String target, Boolean isTouch, int touchY) {
                // Scrolls the list so the first member of the touched section sits at the top.
                int i = mRcvGroupChatMemberForCreateAdapter.getPositionForSection(target);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRcvGroupChatMember.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                // 收起应用栏
                if (mCurHeadState != HeadState.COLLAPSED) {
                    mAblView.setExpanded(false, false);
                    if (mCurHeadState == HeadState.EXPANDED)
                        showPop(mSbView, target, touchY + mMaxTotalHeight, isTouch);
                    else
                        showPop(mSbView, target, touchY + (mMaxTotalHeight - mHeadCollapsed), isTouch);
                } else {
                    // Already collapsed, so the raw touch position is used.
                    showPop(mSbView, target, touchY, isTouch);
                }
            }

            @Override
            public void onTopImageClick() {
                // 展开
                mAblView.setExpanded(true);
            }
        });
        // add member
        findViewByID(R.id.rl_add_member).setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // 我的信息
        UserDetailBean userDetailBean = JMClient.SINGLETON.getUserDetailBean();
        if (userDetailBean != null) {
            MivatoUtil.loadIMIcon(userDetailBean.getHeadImg(), mIvUserIcon);
            mTvUserNickName.setText(userDetailBean.getNickname());
            mTvUserType.setText(getResources().getString(R.string.create_group_chat_tv_username_text_me));
        }

    }
    // 组件功能相关

    @Override
    public void updateView(List<MivatoUserBean> data, List<String> letters) {
        // With an empty letters list the side bar keeps its previous visibility and letters, while
        // the member list is still replaced.
        if (letters.size() > 0) {
            mSbView.setVisibility(View.VISIBLE);
            mSbView.setLetters(letters);
        }
        mRcvGroupChatMemberForCreateAdapter.setDataList(data);
    }

    @Override
    public void createGroupChatSuccess(NonFriendsBean nonFriendsBean) {
        // The flag is cleared before closing so a later disconnect shows no toast; the new group's
        // localpart becomes the groupChatId extra.
        mCreating = false;
        Intent intent = new Intent(getContext(), GroupChatActivity.class);
        intent.putExtra("groupChatId", nonFriendsBean.getLocalpart());
        startActivity(intent);
        finish();
    }

    @Override
    public void createGroupChatFailure(Exception e) {
        // Re-enables the confirm button disabled in createGroupChat and shows the failure dialog;
        // the screen stays open for another try.
        mCreating = false;
        mBtnConfirm.setEnabled(true);
        CreateGroupChatFailureDialogDialog.start(getChildFragmentManager());
    }

    @Override
    public void networkError() {
        // Only shows a toast; the button state and mCreating are left as they are.
        toastShort(getString(R.string.common_toast_network_unavailable_text));
    }

    // 控制器内部逻辑

    private void createGroupChat() {
        KeyboardUtil.hideSoftKeyboard(getActivity());
        String groupName = mEdtGroupName.getText().toString().trim();
        List<String> strings = new ArrayList<>();
        // The current user is skipped by login name, so only the other members are sent.
        for (MivatoUserBean imFriendBean : mRcvGroupChatMemberForCreateAdapter.getDataList()) {
            if (TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), imFriendBean.getLoginName()))
                continue;
            strings.add(imFriendBean.getLoginName());
        }
        // At least two other members are required, which makes three people counting the creator.
        if (strings.size() < 2) {
            toastShort(getString(R.string.create_group_chat_toast_group_chat_member_must_greater_than_3_text));
            return;
        }
        // The button is disabled so a second tap cannot send another request while this one runs.
        mBtnConfirm.setEnabled(false);
        getPresenter().createGroupChat(groupName, strings);
        mCreating = true;
    }

    /**
     * 此处控制应用栏的拖动
     */
    private <T> void updateScrollState(List<T> list, AppBarLayout appBarLayout) {
        // 设置默认状态
        View barChild = appBarLayout.getChildAt(0);
        // The first child of the app bar scrolls and collapses only when the list is non-empty;
        // scroll flags of 0 keep it fixed.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
        if (list.size() > 0) params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        else params.setScrollFlags(0);
        barChild.setLayoutParams(params);
    }

    private void showPop(final SideBarView mSideBarView, String target, int y
            , Boolean isShow) {
        if (isShow) {
            // The popup is built on first use and then reused. measure(0, 0) uses unspecified
            // specs, so the content gets its natural size, which is used for both the window size
            // and the offsets.
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow();
                mPupContentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_contract_side_view, null);
                mSelectText = mPupContentView.findViewById(R.id.tv_side_select);

                mPopupWindow.setContentView(mPupContentView);
                mPupContentView.measure(0, 0);
                mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
                mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mSelectText.setText(target);
            // Example: a popup 100 wide and 80 tall, y 230, and pos (1000, 600) give x = 1000 -
            // 100 = 900 and y = 600 - (230 + 40) = 330.
            y = y + mPupContentView.getMeasuredHeight() / 2;

            int x = mPupContentView.getMeasuredWidth();
            int[] pos = MivatoUtil.calculatePopWindowPos(mSideBarView, mPupContentView);
            // An already visible popup is moved with update rather than shown again.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(pos[0] - x, pos[1] - y, mPupContentView.getMeasuredWidth(),
                        mPupContentView.getMeasuredHeight());
            } else
                mPopupWindow.showAtLocation(mSideBarView, Gravity.TOP | Gravity.START, pos[0] - x, pos[1] - y);
        } else {
            // Releasing the touch dismisses the popup if one was ever created.
            if (mPopupWindow != null) mPopupWindow.dismiss();
        }
    }

    private ArrayList<MivatoUserBean> getCurrentSelectContacts() {
        // The cast assumes the adapter keeps its data in an ArrayList, which the intent extra
        // needs as a Serializable.
        return (ArrayList<MivatoUserBean>) mRcvGroupChatMemberForCreateAdapter.getDataList();
    }

    private void updateUI(List<MivatoUserBean> selectedContacts) {
        // The scroll flags and button state follow the returned list: a non-empty list shows its
        // count and enables confirm, an empty one restores the plain label and disables it.
        updateScrollState(selectedContacts, mAblView);
        if (selectedContacts.size() > 0) {
            mTvAddMember.setText(String.format(getResources().getString(R.string.create_group_chat_btn_add_group_chat_member_count_text)
                    , String.valueOf(selectedContacts.size())));
            mBtnConfirm.setEnabled(true);
        } else {
            mTvAddMember.setText(getResources().getString(R.string.create_group_chat_btn_add_group_chat_member_text));
            mBtnConfirm.setEnabled(false);
        }
        // The adapter is not filled here; its list changes only when the presenter calls
        // updateView.
        getPresenter().dealWithData(selectedContacts);
    }

    // 内部类
    private enum HeadState {
        EXPANDED, COLLAPSED, IDLE
    }
}
