package com.mivato.controller.chat.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IFriendContract;
import com.mivato.controller.chat.presenter.FriendPresenter;
import com.mivato.controller.chat.view.adapter.VpFriendAdapter;
import com.mivato.controller.chat.view.dialog.FriendMoreDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友
 */
public class FriendFragment extends JCFragment<FriendPresenter> implements IFriendContract.IView {
    private TabLayout mTlFriendType;
    private ViewPager mVpFriend;
    private VpFriendAdapter mVpFriendAdapter;
    //显示好友验证消息
    private View mMessageView;

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in setListener and removed only in onDestroy, so the listener outlives a
        // destroyed view until the fragment itself goes.
        JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
    }

    @Override
    public void initJCView() {
        mMessageView = findViewByID(R.id.message);
        mTlFriendType = (TabLayout) findViewByID(R.id.tl_friend_type);
        mVpFriend = (ViewPager) findViewByID(R.id.vp_friend);
        mVpFriendAdapter = new VpFriendAdapter(getChildFragmentManager());
        mVpFriend.setAdapter(mVpFriendAdapter);
        // A limit of 4 keeps all four tab pages alive, so switching tabs never recreates them.
        mVpFriend.setOffscreenPageLimit(4);
    }

    @Override
    public void setListener() {
        JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        findViewByID(R.id.iv_back).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        findViewByID(R.id.iv_menu).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                final View view = View.inflate(getContext(), R.layout.dialog_friend_more, null);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                FriendMoreDialog.newInstance()
                        .show(getChildFragmentManager());
            }
        });
        findViewByID(R.id.ll_search).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(ContainerActivity.getJumpIntent(getContext(), SearchFragment.class));
            }
        });
        mTlFriendType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab taps drive the pager; pager swipes select the tab below, which lands here
                // and sets the page the pager already shows, keeping the two in step.
                changeTabState(position);
                mVpFriend.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mVpFriend.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                TabLayout.Tab tabAt = mTlFriendType.getTabAt(i);
                if (tabAt == null) {
                    return;
                }
                tabAt.select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initData() {
        List<Fragment> fragments = new ArrayList<>();
        // Tab order, page order and enum order are the same; index i in fragments matches tab i.
        // Only the first tab is added as selected.
        for (int i = 0; i < TabItem.values().length; i++) {
            TabItem byOrdinal = TabItem.getByOrdinal(i);
            if (byOrdinal == null) {
                continue;
            }
            TabLayout.Tab tab = mTlFriendType.newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item_in_friend, null);
            ((TextView) view.findViewById(R.id.tv_type)).setText(byOrdinal.mText);
            tab.setCustomView(view);
            mTlFriendType.addTab(tab, i == 0);
            fragments.add(byOrdinal.mFragment);
        }
        mVpFriendAdapter.setData(fragments);
        //更新好友消息
        updateMessageView();
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        if (eventBean.getType() == EventBean.Type.UPDATE_FRIEND_REQUEST_HISTORY_UNREAD_COUNT) {
            //更新好友消息
            updateMessageView();
        }
    }

    private IOnFriendStatusListener mOnFriendStatusListener = new IOnFriendStatusListener() {

        @Override
        public void onSubscribe(String username, String nickname, String msg) {
            //更新好友消息
            updateMessageView();
        }

        @Override
        public void onSubscribed(String username) {

        }

        @Override
        public void onUnsubscribed(String username) {

        }

        @Override
        public void onUnsubscribe(String username) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onOnline(String username) {

        }

        @Override
        public void onOffline(String username) {

        }
    };

    /**
     * 更新好友消息
     */
    private void updateMessageView() {
        SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
        if (sharedPreferencesHelper == null) {
            return;
        }
        // A missing count reads as 0, and 0 or below hides the view. With no helper the view keeps
        // its current visibility.
        int friendRequestHistoryUnreadCount = sharedPreferencesHelper.getInt("friendRequestHistoryUnreadCount", 0);
        mMessageView.setVisibility(friendRequestHistoryUnreadCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks only the tab at position as selected; tabs without a custom view or tv_type are
     * skipped, and a position with no TabItem leaves every tab unchanged.
     */
    private void changeTabState(int position) {
        TabItem byOrdinal = TabItem.getByOrdinal(position);
        if (byOrdinal == null) {
            return;
        }
        for (int i = 0; i < mTlFriendType.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTlFriendType.getTabAt(i);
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
            tvType.setSelected(i == position);
        }

    }

    /**
     * Enum constants are created once per process on first use, so each page fragment here is a
     * single shared instance reused by every FriendFragment, and titles are read from resources
     * only at that moment.
     */
    private enum TabItem {
        GROUP_CHAT(App.getInstance().getResources().getString(R.string.friend_tv_group_chat_text), new FriendGroupChatFragment()),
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
         * Out-of-range ordinals return null instead of throwing like values()[ordinal].
         */
        private static TabItem getByOrdinal(int ordinal) {
            TabItem[] values = TabItem.values();
            for (TabItem value : values) {
                if (ordinal == value.ordinal()) {
                    return value;
                }
            }
            return null;
        }
    }

}
