/*
 * Shows the members of one group chat as three tabbed pages (human, device and application
 * members) with a search box above them. start puts the group id into the arguments, and initData
 * reads it back, asks the presenter for the member list and arms a 10-second timeout on a
 * main-looper Handler. On success the timeout is cancelled, the list is bucketed by type code, and
 * initViewPager builds one tab and one page fragment per TabItem, handing each page its bucket
 * under CONTACT_LIST. Typing in the search box swaps the tab area for a result list that the
 * presenter fills through searchResult.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IGroupChatMemberContract;
import com.mivato.controller.chat.presenter.GroupChatMemberPresenter;
import com.mivato.controller.chat.view.adapter.RcvSearchContactSampleAdapter;
import com.mivato.controller.chat.view.adapter.VpFriendAdapter;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading, content and failure states come from the base class. initStatusViewContentViewId names
 * the view those states are drawn in.
 */
public class GroupChatMemberFragment extends JCFragment<GroupChatMemberPresenter> implements IGroupChatMemberContract.IView {
    /**
     * Bundle key under which each page fragment receives its member list. The pages read their
     * data back with this same key.
     */
    public static final String CONTACT_LIST = "contactList";

    //加载超时时间 (ms)，超时后显示加载失败界面
    private static final int MAX_TIME = 10000;
    /**
     * The timeout message's "what" code. removeMessages uses it to cancel only the timeout,
     * without touching other messages.
     */
    private static final int MAX_TIME_WHAT = 1;

    /**
     * Runs on the main looper, so a late timeout can touch views directly. Reaching handleMessage
     * means no success arrived within MAX_TIME since the last arming.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MAX_TIME_WHAT) {
                //显示加载失败界面
                showFailureView();
            }
        }
    };

    //群聊id
    private String mGroupId;

    //所有群成员
    private List<SortedUserDetailBean> mMemberList;
    //按联系人类型分类过后的列表
    private SparseArrayCompat<ArrayList<SortedUserDetailBean>> mClassifiedList;

    private LinearLayout mLlHint;
    private LinearLayout mLlInput;
    private EditText mEtInput;
    private ImageView mIvClear;
    private TitleBar mTitleBar;
    private TabLayout mTlContactType;
    private ViewPager mVpContact;
    private VpFriendAdapter mVpAdapter;
    private LinearLayout mLlTabMember;
    private RecyclerView mRcvMemberSearch;
    private RcvSearchContactSampleAdapter mRcvSearchAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_chat_member;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_fff8f9fb);
    }

    @Override
    public void initJCView() {
        mLlHint = (LinearLayout) findViewByID(R.id.ll_hint);
        mLlInput = (LinearLayout) findViewByID(R.id.ll_input);
        mEtInput = (EditText) findViewByID(R.id.et_input);
        mIvClear = (ImageView) findViewByID(R.id.iv_clear);
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar);
        mTlContactType = (TabLayout) findViewByID(R.id.tl_type);
        mVpContact = (ViewPager) findViewByID(R.id.vp_contact);
        mLlTabMember = (LinearLayout) findViewByID(R.id.ll_tab_member);
        // Uses the child fragment manager because the page fragments live inside this fragment.
        mVpAdapter = new VpFriendAdapter(getChildFragmentManager());
        mVpContact.setAdapter(mVpAdapter);
        //搜索结果列表
        mRcvMemberSearch = (RecyclerView) findViewByID(R.id.rcv_member_search);
        mRcvMemberSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvSearchAdapter = new RcvSearchContactSampleAdapter(getContext());
        mRcvMemberSearch.setAdapter(mRcvSearchAdapter);
        DividerDecoration decoration = new DividerDecoration.Builder()
                .setColor(0xFFF2F2F2)
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .setAppendBottom(true)
                .build();
        mRcvMemberSearch.addItemDecoration(decoration);
        // Section headers for the search results. Each row's type code picks a label: 1 is friend,
        // 2 is device and 3 is application.
        StickyDecoration stickyDecoration = new StickyDecoration() {

            @Override
            public String getStickyHeaderName(int position) {
                // Guards against positions outside the current result list, for example -1 or any
                // index at or past the list size.
                if (position >= 0 && position < mRcvSearchAdapter.getDataList().size()) {
                    //根据 type 显示不同的标签
                    int type = mRcvSearchAdapter.getDataList().get(position).getType();
                    switch (type) {
                        case 1:
                            return getString(R.string.common_friend_text);
                        case 2:
                            return getString(R.string.common_device_text);
                        case 3:
                            return getString(R.string.common_application_text);
                        default:
                            // An unknown type code gets an empty label, which differs from the
                            // null returned for an out-of-range position.
                            return "";
                    }
                } else {
                    return null;
                }
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        stickyDecoration.setColor(0xFFF8F9FB);
        stickyDecoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        stickyDecoration.setTextColor(getResources().getColor(R.color.common_color_5c5f66));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px32));
        mRcvMemberSearch.addItemDecoration(stickyDecoration);
    }

    @Override
    public void setListener() {
        mEtInput.addTextChangedListener(mTextWatcher);
        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Clearing the text also runs afterTextChanged with empty content. That already
                // restores the tab area, so the lines below repeat the same state.
                mEtInput.setText(null);
                mIvClear.setVisibility(View.GONE);
                mLlTabMember.setVisibility(View.VISIBLE);
                mRcvMemberSearch.setVisibility(View.GONE);
            }
        });
        // Toggles between the hint bar and the input row. Opening the input focuses the field and
        // raises the keyboard, and closing it drops focus from the field.
        mLlHint.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (mLlInput.getVisibility() == View.VISIBLE) {
                    mEtInput.clearFocus();
                    mLlInput.setVisibility(View.GONE);
                    mLlHint.setVisibility(View.VISIBLE);
                } else {
                    mLlHint.setVisibility(View.GONE);
                    mLlInput.setVisibility(View.VISIBLE);
                    mEtInput.requestFocus();
                    KeyboardUtil.showKeyboard(getContext(), mEtInput);
                }
            }
        });
        mTlContactType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Highlights the tab label before moving the pager, so a tap updates both the
                // label and the page.
                changeTabState(position);
                mVpContact.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mVpContact.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 同步选中对应的 Tab
                TabLayout.Tab tabAt = mTlContactType.getTabAt(position);
                // getTabAt returns null when there is no tab at that index, for example before
                // initViewPager has added any.
                if (tabAt == null) {
                    return;
                }
                tabAt.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // With no arguments the method returns before any request or timeout is started, so the
        // screen stays in whatever state the base class set.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mGroupId = arguments.getString("groupChatId");
        getPresenter().getMemberList(mGroupId);
        showLoadingView();
        // If getMemberListSuccess is not called within 10000 ms, the handler shows the failure
        // view. A success at, say, 4 s removes the message first.
        mHandler.sendEmptyMessageDelayed(MAX_TIME_WHAT, MAX_TIME);
    }

    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        // Builds tabs and pages in ordinal order, so tab i, page i and list key i + 1 line up. For
        // example, ordinal 2 (FRIEND_APP) reads the list stored under key 3.
        for (int i = 0; i < TabItem.values().length; i++) {
            TabItem tabItem = TabItem.getByOrdinal(i);
            if (tabItem == null) {
                continue;
            }
            TabLayout.Tab tab = mTlContactType.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item_in_friend, null);
            TextView tvType = tabView.findViewById(R.id.tv_type);
            tvType.setText(tabItem.mText);
            tab.setCustomView(tabView);
            // Only the first tab is added as selected.
            mTlContactType.addTab(tab, i == 0);
            Fragment fragment = tabItem.createFragment();
            Bundle bundle = new Bundle();
            if (tabItem == TabItem.FRIEND_APP) {
                // Application pages get their members plus each application's owner, so the list
                // type changes from SortedUserDetailBean to UserDetailBean.
                ArrayList<UserDetailBean> appList = formatAppUserDetailBeanList(mClassifiedList.get(i + 1));
                bundle.putSerializable(CONTACT_LIST, appList);
            } else {
                bundle.putSerializable(CONTACT_LIST, mClassifiedList.get(i + 1));
            }
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        mVpAdapter.setData(list);
    }

    /**
     * 将应用成员数据转换为 ArrayList<UserDetailBean> 类型，并补充各应用的所有者
     *
     * @param classifiedList 应用类型的群成员列表
     */
    private ArrayList<UserDetailBean> formatAppUserDetailBeanList(ArrayList<SortedUserDetailBean> classifiedList) {
        if (classifiedList == null) {
            classifiedList = new ArrayList<>();
        }
        // Starts as a copy of the application members, so owners are appended after them.
        // SortedUserDetailBean must be a UserDetailBean subtype for this copy to compile.
        ArrayList<UserDetailBean> resultList = new ArrayList<>(classifiedList);
        for (UserDetailBean bean : classifiedList) {
            // Without a user manager, owners cannot be looked up, and the result is just the
            // copied members.
            if (JMClient.SINGLETON.getUserManager() == null) {
                continue;
            }
            UserDetailBean owner = JMClient.SINGLETON.getUserManager().getUser(bean.getAppOwner());
            // De-duplicates by login name against everything added so far. Two applications with
            // the same owner add that owner once, and an owner already in the list is not added
            // again.
            boolean isContain = false;
            for (UserDetailBean userInfo : resultList) {
                if (TextUtils.equals(userInfo.getLoginName(), owner.getLoginName())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                resultList.add(owner);
            }
        }
        return resultList;
    }

    /**
     * Despite the parameter name, type is a tab index. The label at that index is marked selected
     * and every other label is cleared. An index with no TabItem, such as 3, changes nothing.
     */
    private void changeTabState(int type) {
        TabItem tabItem = TabItem.getByOrdinal(type);
        if (tabItem == null) {
            return;
        }
        for (int i = 0; i < mTlContactType.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTlContactType.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            View customView = tabAt.getCustomView();
            if (customView == null) {
                continue;
            }
            TextView tvType = customView.findViewById(R.id.tv_type);
            if (tvType == null) {
                continue;
            }
            tvType.setSelected(i == type);
        }
    }

    @Override
    public void getMemberListSuccess(List<SortedUserDetailBean> memberList) {
        // Cancels the pending timeout first, so it cannot replace the content view with the
        // failure view.
        mHandler.removeMessages(MAX_TIME_WHAT);
        // The full list is kept because each search passes it to the presenter.
        mMemberList = memberList;
        // Must run before initViewPager, which reads the buckets this call fills.
        classifyListByContactType(memberList);
        // The title's format argument is the total member count, including members of any type
        // that no bucket accepts.
        mTitleBar.setTitleText(getString(R.string.group_chat_member_title_text, memberList.size()));
        initViewPager();
        showContentView();
    }

    @Override
    public void getMemberListFailure(Exception e) {
        showFailureView();
    }

    @Override
    public void onDestroy() {
        // Drops the timeout and any other pending message, so showFailureView never runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void tryAgain() {
        // Removing first keeps at most one timeout pending. A retry then gets a fresh 10000 ms
        // window from now.
        mHandler.removeMessages(MAX_TIME_WHAT);
        mHandler.sendEmptyMessageDelayed(MAX_TIME_WHAT, MAX_TIME);
        getPresenter().getMemberList(mGroupId);
        showLoadingView();
    }

    @Override
    public void searchResult(List<SortedUserDetailBean> list) {
        // Results come from the presenter's searchContact call, made in afterTextChanged below.
        mRcvSearchAdapter.setDataList(list);
    }

    /**
     * 搜索框文字改变监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // The emptiness check is on the raw text. Text of only spaces counts as non-empty,
            // shows the result list, and is searched as an empty string after trim.
            if (TextUtils.isEmpty(content)) {
                mIvClear.setVisibility(View.GONE);
                mLlTabMember.setVisibility(View.VISIBLE);
                mRcvMemberSearch.setVisibility(View.GONE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
                mLlTabMember.setVisibility(View.GONE);
                mRcvMemberSearch.setVisibility(View.VISIBLE);
                // Every keystroke with non-empty text starts a new search over the full member
                // list.
                getPresenter().searchContact(mMemberList, content.trim());
            }
        }
    };

    /**
     * Splits members into three lists keyed by their UserType code. A member whose type matches
     * none of the three is dropped.
     */
    private void classifyListByContactType(List<SortedUserDetailBean> memberList) {
        mClassifiedList = new SparseArrayCompat<>();
        ArrayList<SortedUserDetailBean> humanList = new ArrayList<>();
        ArrayList<SortedUserDetailBean> deviceList = new ArrayList<>();
        ArrayList<SortedUserDetailBean> appList = new ArrayList<>();
        for (SortedUserDetailBean bean : memberList) {
            if (bean.getType() == UserType.HUMAN.getCode()) {
                humanList.add(bean);
                continue;
            }
            if (bean.getType() == UserType.DEVICE.getCode()) {
                deviceList.add(bean);
                continue;
            }
            if (bean.getType() == UserType.APPLICATION.getCode()) {
                appList.add(bean);
            }
        }
        // All three keys are always stored, even when a list is empty, so initViewPager never gets
        // null for these codes.
        mClassifiedList.put(UserType.HUMAN.getCode(), humanList);
        mClassifiedList.put(UserType.DEVICE.getCode(), deviceList);
        mClassifiedList.put(UserType.APPLICATION.getCode(), appList);
    }

    /**
     * Each constant builds its fragment once, when the enum is first used. Every opening of this
     * screen gets new page fragments from createFragment, whose arguments initViewPager sets.
     */
    private enum TabItem {
        FRIEND_HUMAN(App.getInstance().getResources().getString(R.string.friend_tv_friend_text), new FriendHumanFragment()),
        FRIEND_DEVICE(App.getInstance().getResources().getString(R.string.friend_tv_device_text), new FriendDeviceFragment()),
        FRIEND_APP(App.getInstance().getResources().getString(R.string.friend_tv_application_text), new FriendAppFragment());

        private String mText;
        private Fragment mFragment;

        TabItem(String text, Fragment fragment) {
            mText = text;
            mFragment = fragment;
        }

        /**
         * Returns a new fragment on each call, so every screen gets its own page instances. Any
         * constant not listed, which here is FRIEND_HUMAN, falls to the human page.
         */
        private Fragment createFragment() {
            switch (this) {
                case FRIEND_DEVICE:
                    return new FriendDeviceFragment();
                case FRIEND_APP:
                    return new FriendAppFragment();
                default:
                    return new FriendHumanFragment();
            }
        }

        /**
         * Linear scan over the constants. Any ordinal outside 0 to 2 returns null, and callers
         * skip that tab.
         */
        private static TabItem getByOrdinal(int ordinal) {
            for (TabItem tabItem : TabItem.values()) {
                if (ordinal == tabItem.ordinal()) {
                    return tabItem;
                }
            }
            return null;
        }
    }

    /**
     * Opens this fragment inside ContainerActivity. The key "groupChatId" must match the one
     * initData reads.
     */
    public static void start(Context context, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupChatId", groupId);
        context.startActivity(ContainerActivity.getJumpIntent(context, GroupChatMemberFragment.class, bundle));
    }
}
