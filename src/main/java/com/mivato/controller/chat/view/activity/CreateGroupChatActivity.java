/*
 * Runs the screen for creating a group chat. Members come back from ChooseContactActivity and go
 * to updateUI, which updates the header and the confirm button and hands the list to the
 * presenter's dealWithData; updateView then fills the list and the side-bar letters. Confirm shows
 * the loading view, collects the members' login names without the current user's, and posts the
 * presenter's createGroupChat through mCreateHandler 500 ms later. mCreating and mPendingCreate
 * are shared by that delayed request, the back key and the connection listener. The app-bar state
 * fields record how far the header is collapsed, which positions the side-bar letter popup.
 */
package com.mivato.controller.chat.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.ICreateGroupChatContract;
import com.mivato.controller.chat.presenter.CreateGroupChatPresenter;
import com.mivato.controller.chat.view.adapter.RcvGroupChatMemberForCreateAdapter;
import com.mivato.controller.chat.view.dialog.CreateGroupChatFailureDialogDialog;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.common.view.widget.StatusView;
import com.mivato.controller.exception.CreateGroupChatMemberCountLessThan3Exception;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnConnectListener;

import java.util.ArrayList;
import java.util.List;

/*
 创建群
 */
public class CreateGroupChatActivity extends JCActivity<CreateGroupChatPresenter> implements ICreateGroupChatContract.IView {

    /**
     * Extra key under which the current member list goes to ChooseContactActivity.
     */
    public static final String ADDED_CONTACTS = "addedContacts";
    private Button mBtnConfirm;
    private EditText mEdtGroupName;
    private AppBarLayout mAblView;
    private ImageView mIvUserIcon;
    private TextView mTvUserNickName;
    private TextView mTvUserType;
    private TextView mTvAddMember;
    private RecyclerView mRcvGroupChatMember;
    private RcvGroupChatMemberForCreateAdapter mRcvGroupChatMemberForCreateAdapter;
    private SideBarView mSbView;
    /**
     * Matched again inside the result callback before the returned list is read.
     */
    private static final int OPEN_CHOOSE_CONTACT_REQUEST_CODE = 0x1001;
    private TextView mTvGroupNumbers;
    /**
     * The app bar's total scroll range, re-read on every offset change, used to shift the letter
     * popup down while the header still shows.
     */
    private int mMaxTotalHeight;
    /**
     * EXPANDED means offset 0, COLLAPSED means the offset reaches the full scroll range, and IDLE
     * is anything in between.
     */
    private enum HeadState{
        EXPANDED,COLLAPSED,IDLE
    }
    private HeadState mCurHeadState=HeadState.EXPANDED;
    /**
     * Pixels of the header scrolled away: 0 when expanded, the full range when collapsed,
     * otherwise the absolute offset.
     */
    private int mHeadCollapsed;
    /**
     * Built on the first selected side-bar touch and reused afterwards; mPupContentView and
     * mSelectText belong to it.
     */
    private PopupWindow mPopupWindow;
    private View mPupContentView;
    private TextView mSelectText;
    /**
     * Set once a create request is scheduled and cleared on success, on failure or when back
     * cancels the waiting request; onDisconnected reads it.
     */
    private boolean mCreating;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so posted
     * work runs on that thread.
     */
    private final Handler mCreateHandler = new Handler();
    /**
     * The create request while it waits its 500 ms; null once it has gone out.
     */
    private Runnable mPendingCreate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_group_chat;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_root;
    }

    /**
     * Binds the views and sets up the member list with a divider and a sticky section header.
     */
    @Override
    public void initJCView() {
        mBtnConfirm = findViewByID(R.id.btn_confirm);
        mEdtGroupName = findViewByID(R.id.edt_group_name);
        mAblView = findViewByID(R.id.abl_status);
        mIvUserIcon = findViewByID(R.id.iv_head_img);
        mTvUserNickName = findViewByID(R.id.tv_nickname);
        mTvUserType = findViewByID(R.id.tv_user_type);
        mTvAddMember = findViewByID(R.id.tv_member_count);
        mTvGroupNumbers = findViewByID(R.id.tv_group_number);
        mSbView = findViewByID(R.id.sbv_contract);
        mRcvGroupChatMember = findViewByID(R.id.rcv_group_chat_member);
        mRcvGroupChatMember.setLayoutManager(new LinearLayoutManager(getContext()));
        // Dividers are one px1 wide, indented by px144, and not drawn before the first row.
        RecyclerView.ItemDecoration decoration = new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px144))
                .setShowFirst(false)
                .setOffset(false)
                .build();
        mRcvGroupChatMember.addItemDecoration(decoration);
        // The header text is getPt() of the item at pos; an empty list or a position outside it
        // yields null.
        StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int pos) {
                RcvGroupChatMemberForCreateAdapter adapter = (RcvGroupChatMemberForCreateAdapter) mRcvGroupChatMember.getAdapter();
                if (adapter.getDataList().size() == 0) {
                    return null;
                }
                if (pos >= adapter.getDataList().size() || pos < 0) {
                    return null;
                }
                return adapter.getDataList().get(pos).getPt();
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px56));
        stickyDecoration.setColor(getResources().getColor(R.color.bg_color_fff8f9fb));
        stickyDecoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        stickyDecoration.setTextColor(0xFF666666);
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px34));
        mRcvGroupChatMember.addItemDecoration(stickyDecoration);
        mRcvGroupChatMemberForCreateAdapter = new RcvGroupChatMemberForCreateAdapter(getContext());
        mRcvGroupChatMember.setAdapter(mRcvGroupChatMemberForCreateAdapter);
        // Applies the header scroll flags for the list the new adapter starts with.
        updateScrollState(mRcvGroupChatMemberForCreateAdapter.getDataList(), mAblView);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * With at least one member, the first app-bar child scrolls away with the list and re-enters
     * collapsed; with none, flags 0 pin it. The params must be set back for the new flags to
     * apply, and list must not be null.
     */
    private void updateScrollState(List list, AppBarLayout ablView) {
        View childAt = ablView.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        if (list.size() > 0) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
        childAt.setLayoutParams(params);
    }

    @Override
    public void setListener() {
        // Registered here and removed in onDestroy.
        JMClient.SINGLETON.addOnConnectListener(mOnConnectListener);
        mEdtGroupName.setFilters(MivatoUtil.getInputFilters(50));
        findViewByID(R.id.tv_close).setOnClickListener(onClickListener);
        mBtnConfirm.setOnClickListener(onClickListener);

        // Example: range 300 and offset -120 give IDLE with mHeadCollapsed 120. Only a fully
        // collapsed header makes the side bar scrollable.
        mAblView.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mMaxTotalHeight=appBarLayout.getTotalScrollRange();
                if (verticalOffset==0){
                    //EXPANDED
                    mCurHeadState=HeadState.EXPANDED;
                    mHeadCollapsed=0;
                    mSbView.setScrollable(false);
                }else if (Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                    //COLLAPSED
                    mCurHeadState=HeadState.COLLAPSED;
                    mHeadCollapsed=mMaxTotalHeight;
                    mSbView.setScrollable(true);
                }else {
                    //IDLE
                    mCurHeadState=HeadState.IDLE;
                    mSbView.setScrollable(false);
                    mHeadCollapsed=Math.abs(verticalOffset);
                }
            }
        });

        // Scrolls the list so the touched letter's first item is at the top. If the header still
        // shows, it collapses it without animation, using the state from before this collapse. It
        // then lowers the popup by the part of the header still visible. Example: with range 300
        // and 120 collapsed, 180 is added to sideBarViewTop.
        mSbView.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {
            @Override
            public void onTouch(String text, Boolean selected, int sideBarViewTop) {
                int firstLetterPos = mRcvGroupChatMemberForCreateAdapter.getPositionForSection(text);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRcvGroupChatMember.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(firstLetterPos, 0);
                }
                if (mCurHeadState!=HeadState.COLLAPSED) {
                    mAblView.setExpanded(false,false);
                    if (mCurHeadState==HeadState.EXPANDED){
                        //展开
                        showPop(mSbView, text, sideBarViewTop+mMaxTotalHeight, selected);
                    }else {
                        //半折叠
                        showPop(mSbView, text, sideBarViewTop+(mMaxTotalHeight-mHeadCollapsed), selected);
                    }
                }else {
                    //折叠
                    showPop(mSbView, text, sideBarViewTop, selected);
                }
            }

            // setExpanded(true) animates the header back open.
            @Override
            public void onTopImageClick() {
                mAblView.setExpanded(true);
            }
        });
        // Lets the list take focus and key events; the listener only logs the key code and returns
        // false, so the key goes on to other handlers.
        mRcvGroupChatMember.setFocusable(true);
        mRcvGroupChatMember.setFocusableInTouchMode(true);
        mRcvGroupChatMember.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ShowLogUtil.error("onKey---->"+keyCode);

                return false;
            }
        });
        findViewByID(R.id.rl_add_member).setOnClickListener(onClickListener);
    }

    /**
     * Shows the logged-in user's icon, nickname and the "me" label; nothing is filled in if no
     * user detail is loaded yet.
     */
    @Override
    public void initData() {
        UserDetailBean userDetailBean = JMClient.SINGLETON.getUserDetailBean();
        if (userDetailBean != null) {
            MivatoUtil.loadIMIcon(userDetailBean.getHeadImg(), mIvUserIcon);
            mTvUserNickName.setText(userDetailBean.getNickname());
            mTvUserType.setText(getResources().getString(R.string.create_group_chat_tv_username_text_me));
        }
    }

    /**
     * When selected, shows the bubble with the touched letter or moves it; otherwise dismisses any
     * bubble already built.
     */
    private void showPop(SideBarView sbView, String text, int sideBarViewTop, Boolean selected) {
        if (selected) {
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow();
                mPupContentView = LayoutInflater.from(CreateGroupChatActivity.this.getContext()).inflate(R.layout.ppw_contract_side_view, null);
                mSelectText = mPupContentView.findViewById(R.id.tv_side_select);
                mPopupWindow.setContentView(mPupContentView);
                // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's
                // natural size, which the popup then uses.
                mPupContentView.measure(0, 0);
                mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
                mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mSelectText.setText(text);
            // Half the bubble height is added before it is subtracted from the y position.
            // Example: bubble 100 tall and top 400 subtract 450. x sits one side-bar width left of
            // the computed position.
            sideBarViewTop = sideBarViewTop + (mPupContentView.getMeasuredHeight() / 2);
            int width = sbView.getMeasuredWidth();
            int[] location = MivatoUtil.calculatePopWindowPos(sbView, mPupContentView);
            // A visible popup is moved in place with update instead of being shown again.
            if (mPopupWindow.isShowing()) {
                //更新（x,y）坐标,宽高
                mPopupWindow.update(location[0] - width, location[1] - sideBarViewTop, mPupContentView.getMeasuredWidth(), mPupContentView.getMeasuredHeight());
            } else {
                mPopupWindow.showAtLocation(sbView, Gravity.START | Gravity.TOP, location[0] - width, location[1] - sideBarViewTop);
            }
        } else {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * The side bar is made visible only when letters are supplied and is not hidden here when they
     * are empty; the adapter data is always replaced.
     */
    @Override
    public void updateView(List<MivatoUserBean> list, List<String> letters) {
        if (letters.size() > 0) {
            mSbView.setVisibility(View.VISIBLE);
            mSbView.setLetters(letters);
        }
        mRcvGroupChatMemberForCreateAdapter.setDataList(list);
    }

    /**
     * Opens the new group with its localpart as "groupChatId" and finishes, so back does not
     * return to this screen.
     */
    @Override
    public void createGroupChatSuccess(NonFriendsBean nonFriendsBean) {
        showContentView();
        mCreating=false;
        Intent intent = new Intent(getContext(), GroupChatActivity.class);
        intent.putExtra("groupChatId", nonFriendsBean.getLocalpart());
        startActivity(intent);
        finish();
    }

    /**
     * A member-count exception shows its own message as a toast; any other error opens the failure
     * dialog. Either way confirm becomes usable again.
     */
    @Override
    public void createGroupChatFailure(Exception e) {
        mCreating=false;
        mBtnConfirm.setEnabled(true);
        showContentView();
        if (e instanceof CreateGroupChatMemberCountLessThan3Exception) {
            toastShort(e.getMessage());
        } else {
            CreateGroupChatFailureDialogDialog.start(getSupportFragmentManager());
        }
    }

    @Override
    public void networkError() {
        showContentView();
        toastShort(getString(R.string.common_network_unavailable));
    }

    /**
     * Back during loading cancels a request still in its 500 ms wait, restores the content view
     * and the button, and consumes the key so the activity stays. If the request has already gone
     * out, mPendingCreate is null, so only the view and the button are restored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getStatusView() != null) {
                if (getStatusView().getCurrentStatus() == StatusView.Status.LOADING) {
                    if (mPendingCreate != null) {
                        mCreateHandler.removeCallbacks(mPendingCreate);
                        mPendingCreate = null;
                        mCreating = false;
                    }
                    showContentView();
                    mBtnConfirm.setEnabled(true);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //===============================================点击事件=======================================================================
    private PreventRepeatOnClickListener onClickListener = new PreventRepeatOnClickListener() {

        // PreventRepeatOnClickListener filters repeated clicks before this runs; an unknown view
        // id throws IllegalStateException.
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_close:
                    //退出
                    CreateGroupChatActivity.this.finish();
                    break;
                case R.id.btn_confirm:
                    //确定,执行创建群聊
                    createGroupChat();
                    break;
                case R.id.rl_add_member:
                    // Passes flag 1 and the members already chosen so the chooser can start from
                    // them.
                    Intent contactIntent = new Intent(getActivity(), ChooseContactActivity.class);
                    contactIntent.putExtra("flag", 1);
                    contactIntent.putExtra(ADDED_CONTACTS, getCurrentSelectContacts());
                    ActivityResultUtil.startActivityForResult(getActivity(), contactIntent, OPEN_CHOOSE_CONTACT_REQUEST_CODE, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only RESULT_OK replaces the members with the returned "contactInfo"
                            // list; a cancel leaves them unchanged.
                            if (requestCode == OPEN_CHOOSE_CONTACT_REQUEST_CODE) {
                                if (resultCode == RESULT_OK) {
                                    List infosList = (List) data.getSerializableExtra("contactInfo");
                                    updateUI(infosList);
                                }
                            }
                        }
                    });
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + v.getId());
            }
        }
    };


    /**
     * Refreshes the header scroll flags and the member label, enables confirm only for a non-empty
     * list, then passes the list to the presenter. Example: 3 contacts put "3" into the count
     * text.
     */
    private void updateUI(List infosList) {
        updateScrollState(infosList, mAblView);
        if (infosList.size() > 0) {
            String text = String.format(getResources().getString(R.string.create_group_chat_btn_add_group_chat_member_count_text), String.valueOf(infosList.size()));
            mTvAddMember.setText(text);
            mBtnConfirm.setEnabled(true);
        } else {
            mTvAddMember.setText(getResources().getString(R.string.create_group_chat_btn_add_group_chat_member_text));
            mBtnConfirm.setEnabled(false);
        }
        getPresenter().dealWithData(infosList);
    }


    /**
     * Casts the adapter's list to ArrayList so it can be put in the intent as Serializable; a
     * different List type would throw ClassCastException.
     */
    private ArrayList<MivatoUserBean> getCurrentSelectContacts() {
        return (ArrayList<MivatoUserBean>) mRcvGroupChatMemberForCreateAdapter.getDataList();
    }


    /**
     * Example: members [me, a, b] send [a, b], because the current username is skipped. The name
     * is trimmed, and confirm is disabled before the request is scheduled so it cannot be
     * triggered twice.
     */
    private void createGroupChat() {
        showLoadingView();
        KeyboardUtil.hideKeyboard(getActivity());
        String groupChatName = mEdtGroupName.getText().toString().trim();
        List<String> members = new ArrayList<>();
        for (MivatoUserBean userInfo : mRcvGroupChatMemberForCreateAdapter.getDataList()) {
            if (TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), userInfo.getLoginName())) {
                continue;
            }
            members.add(userInfo.getLoginName());
        }
        mBtnConfirm.setEnabled(false);
        // The Handler is bound to the looper of the thread that built the activity, so the request
        // runs on that thread 500 ms later, after mCreating is set.
        mPendingCreate = new Runnable() {
            @Override
            public void run() {
                // Cleared first so the back key no longer treats the request as cancellable.
                mPendingCreate = null;
                getPresenter().createGroupChat(groupChatName, members);
            }
        };
        mCreateHandler.postDelayed(mPendingCreate, 500);
        mCreating=true;
    }

    /**
     * White status bar for this screen.
     */
    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * Only onDisconnected acts: during a create it shows a toast, restores the content view and
     * closes the screen.
     */
    private IOnConnectListener mOnConnectListener = new IOnConnectListener() {

        @Override
        public void onConnected() {
            ShowLogUtil.info("connected");
        }

        @Override
        public void onAuthenticated() {

        }

        @Override
        public void onDisconnected() {
            if (mCreating){
                toastShort("连接失败");
                showContentView();
                finish();
            }
        }

        @Override
        public void onConnectFailure(Exception e) {

        }
    };

    /**
     * removeCallbacksAndMessages(null) drops every pending post, so the delayed create cannot run
     * after destroy. Unregistering from the singleton client drops its reference to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCreateHandler.removeCallbacksAndMessages(null);
        JMClient.SINGLETON.removeOnConnectListener(mOnConnectListener);
    }
}
