package com.mivato.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.view.fragment.ConversationFragment;
import com.mivato.controller.mine.view.fragment.MineFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.fragment.DeviceFragment;
import com.mivato.jmessagemodule.JMClient;

/**
 * 主界面：底部标签切换各个 Fragment（隐藏 / 显示，不重建）
 */
public class MainActivity extends JCActivity<AbsPresenter> {
    /**
     * 标签的 Fragment 和标题，顺序即底部标签的顺序
     */
    private static final Class<?>[] TAB_FRAGMENTS = {ConversationFragment.class, DeviceFragment.class, MineFragment.class};
    private static final int[] TAB_TITLES = {R.string.main_tab_conversation_text, R.string.main_tab_device_text,
            R.string.main_tab_mine_text};

    private LinearLayout mLlTabs;
    private int mCurrentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initJCView() {
        mLlTabs = findViewByID(R.id.ll_main_tabs);
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(android.view.Gravity.CENTER);
            mLlTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void setListener() {
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            final int index = i;
            mLlTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    @Override
    public void initData() {
        if (TAB_FRAGMENTS.length > 0) {
            showTab(0);
        }
    }

    /**
     * 消息标签的角标：未读消息总数
     */
    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        if (eventBean.getType() == EventBean.Type.UPDATE_UNREAD_COUNT && JMClient.SINGLETON.getConversationManager() != null) {
            int index = java.util.Arrays.asList(TAB_FRAGMENTS).indexOf(ConversationFragment.class);
            int count = JMClient.SINGLETON.getConversationManager().getTotalUnreadCount();
            String title = getString(TAB_TITLES[index]);
            ((TextView) mLlTabs.getChildAt(index)).setText(count > 0 ? getString(R.string.main_tab_badge_text, title, count) : title);
        }
    }

    private void showTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[i].getName());
            if (i == index) {
                if (fragment == null) {
                    fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[i].getName());
                    transaction.add(R.id.fl_main_content, fragment, TAB_FRAGMENTS[i].getName());
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            mLlTabs.getChildAt(i).setSelected(i == index);
        }
        mCurrentTab = index;
    }
}
