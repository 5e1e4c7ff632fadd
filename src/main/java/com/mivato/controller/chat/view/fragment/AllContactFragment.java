/*
 * Shows a tabbed contact picker with one page per name in a string array. Each page except the
 * last lists contacts with sticky letter headers and a letter side bar, and the last page lists
 * applications in expandable groups. initJCView builds the tabs and pages, setListener links tabs,
 * pager, side bars and item clicks, and initData asks the presenter for each page's data, which
 * comes back through getContactListSuccess and getApplicationListSuccess. mSelectedContacts holds
 * the selected login names: clicks and incoming events update it first, and changeSelectStatus
 * then copies it onto the row beans and the per-tab counters.
 */
package com.mivato.controller.chat.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.ApplicationGroupBean;
import com.mivato.controller.chat.bean.ExpandableBean;
import com.mivato.controller.chat.bean.GroupItemBean;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.bean.SubItemBean;
import com.mivato.controller.login.view.adapter.VpGuideAdapter;
import com.mivato.controller.chat.contract.IAllContactContract;
import com.mivato.controller.chat.presenter.AllContactPresenter;
import com.mivato.controller.chat.view.adapter.RcvAllContactAdapter;
import com.mivato.controller.chat.view.adapter.RcvApplicationAdapter;
import com.mivato.controller.chat.view.base.BaseExpandableAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllContactFragment extends JCFragment<AllContactPresenter> implements IAllContactContract.IView {

    private TabLayout mTlNavigation;
    private ViewPager mVpController;
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Indexed by tab position, one list per tab, with the application list last.
     */
    private ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();
    /**
     * Keyed by tab index and filled only for contact tabs, so keys run 0 to tab count minus 2 with
     * no gaps. The side-bar loop in setListener relies on this when it treats the index as the
     * key.
     */
    private SparseArrayCompat<SideBarView> mSideBarViews = new SparseArrayCompat<>();

    private PopupWindow mPopupWindow;
    private View mPupContentView;
    private TextView mSelectText;
    private RcvApplicationAdapter mApplicationAdapter;
    /**
     * Login names of the selected users. This is the source for the row check marks and the tab
     * counters, and updateSelectList keeps it free of duplicates.
     */
    private ArrayList<String> mSelectedContacts = new ArrayList<>();
    /**
     * Read from the "flag" argument. 1 allows any row to be toggled and 2 allows only rows with an
     * empty join timestamp; an absent key reads as 0, and then no click toggles anything.
     */
    private int mFlag;
    private String mGroupId;
    private IOnItemClickListener mItemClickListener = new IOnItemClickListener<MivatoUserBean>() {
        @Override
        public void onItemClick(BaseViewHolder holder, MivatoUserBean data, int position) {
            if (mFlag == 1 || (mFlag == 2 && TextUtils.isEmpty(data.getJoinTimestamp()))) {
                // The event type is taken from the state before the toggle: an unchecked row posts
                // ITEM_ADD. The list and the row beans are then updated with the flipped value
                // before the event is posted.
                EventBean.Type type = data.isChecked() ? EventBean.Type.ITEM_DELETE : EventBean.Type.ITEM_ADD;
                updateSelectList(!data.isChecked(), data.getLoginName());
                changeSelectStatus(!data.isChecked(), data.getLoginName());
                EventBus.getDefault().post(new EventBean<MivatoUserBean>(type, data));
            }
        }
    };
    /**
     * Unlike the contact-list listener, this one changes no local state; it only posts ITEM_ADD or
     * ITEM_DELETE based on the row's current check state, under the same mFlag rule.
     */
    private BaseExpandableAdapter.OnItemClickListener<ApplicationGroupBean, MivatoUserBean> mApplicationItemClickListener = new BaseExpandableAdapter.OnItemClickListener<ApplicationGroupBean, MivatoUserBean>() {
        @Override
        public void onGroupItemClick(View view, GroupItemBean<ApplicationGroupBean, MivatoUserBean> groupItemBean, boolean isChecked) {
            ShowLogUtil.error("onGroupItemClick----->" + isChecked);
        }

        @Override
        public void onSubItemClick(View view, SubItemBean<MivatoUserBean> subItemBean, int position, int subPosition) {
            ShowLogUtil.error("position----->" + position + "       subPosition--->" + subPosition);
            MivatoUserBean mivatoUserBean = subItemBean.getData();
            if (mFlag == 1 || (mFlag == 2 && TextUtils.isEmpty(mivatoUserBean.getJoinTimestamp()))) {
                EventBus.getDefault().post(new EventBean<MivatoUserBean>(mivatoUserBean.isChecked() ? EventBean.Type.ITEM_DELETE : EventBean.Type.ITEM_ADD, mivatoUserBean));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_contact;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        // mFlag must be set here, before the adapters below are created, because each adapter is
        // given it in its constructor.
        mFlag = getArguments().getInt("flag");

        mTlNavigation = (TabLayout) findViewByID(R.id.tl_all_navigation);
        mVpController = (ViewPager) findViewByID(R.id.vp_all_contact);

        String[] stringArray = getResources().getStringArray(R.array.choose_contact_tab_name_text);
        for (int i = 0; i < stringArray.length; i++) {
            TabLayout.Tab tab = mTlNavigation.newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_all_contact_type, null);
            TextView textView = view.findViewById(R.id.tv_tab);
            textView.setText(stringArray[i]);
            tab.setCustomView(view);
            // Only the first tab (i == 0) is added as selected, which matches the
            // changeTabState(0) call that follows.
            mTlNavigation.addTab(tab, i == 0);
        }

        changeTabState(0);

        for (int i = 0; i < mTlNavigation.getTabCount(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_contract_list, null);
            RecyclerView rcvContract = view.findViewById(R.id.rcv_contract);
            SideBarView sbvContract = view.findViewById(R.id.sbv_contract);
            // Change animations are turned off so that notifyItemChanged, fired on every check
            // toggle, rebinds the row without a cross-fade.
            rcvContract.setLayoutManager(new LinearLayoutManager(getContext()));
            ((DefaultItemAnimator) rcvContract.getItemAnimator()).setSupportsChangeAnimations(false);

            // The last tab gets the expandable application adapter, and its divider is inset by a
            // different margin with no offset.
            if (i == mTlNavigation.getTabCount() - 1) {
                mApplicationAdapter = new RcvApplicationAdapter(getContext(), mFlag);
                rcvContract.setAdapter(mApplicationAdapter);
                rcvContract.addItemDecoration(new DividerDecoration.Builder().
                        setWidth(getResources().getDimensionPixelSize(R.dimen.px1)).
                        setColor(getResources().getColor(R.color.divide_line_color_ffededed)).
                        setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px244)).
                        setShowFirst(false).setOffset(false).
                        build());
            } else {
                rcvContract.setAdapter(new RcvAllContactAdapter(getContext(), mFlag));
                rcvContract.addItemDecoration(new DividerDecoration.Builder().
                        setWidth(getResources().getDimensionPixelSize(R.dimen.px1)).
                        setColor(getResources().getColor(R.color.divide_line_color_ffededed)).
                        setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px213)).
                        setShowFirst(false).build());
                StickyDecoration decoration = new StickyDecoration() {
                    @Override
                    public String getStickyHeaderName(int position) {
                        // The sticky header text is the item's getPt value. Positions outside the
                        // adapter's data return null instead of throwing.
                        RcvAllContactAdapter adapter = (RcvAllContactAdapter) rcvContract.getAdapter();
                        if (position >= 0 && position < adapter.getDataList().size()) {
                            return adapter.getDataList().get(position).getPt();
                        }
                        return null;
                    }
                };
                decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
                decoration.setColor(getResources().getColor(R.color.bg_color_fff3f4f7));
                decoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
                decoration.setTextColor(getResources().getColor(R.color.text_color_ff5cff66));
                decoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px32));
                rcvContract.addItemDecoration(decoration);
            }

            mRecyclerViews.add(rcvContract);

            // Side bars are kept only for contact pages; the last page's side bar is never stored,
            // so it is never wired or shown.
            if (i < stringArray.length - 1) {
                mSideBarViews.put(i, sbvContract);
            }

            mViews.add(view);
        }
    }

    @Override
    public void setListener() {
        mTlNavigation.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                changeTabState(position);
                mVpController.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab iTab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab iTab) {

            }
        });

        // Pager swipes select the matching tab, and tab selection moves the pager, so the two stay
        // in step whichever the user touches.
        mVpController.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                TabLayout.Tab tabAt = mTlNavigation.getTabAt(i);
                if (tabAt == null) {
                    return;
                }
                tabAt.select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        for (int i = 0; i < mSideBarViews.size(); i++) {
            SideBarView sideBarView = mSideBarViews.get(i);
            // The loop variable is copied into an effectively final local so that the anonymous
            // listener can capture it.
            int finalI = i;
            sideBarView.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {
                @Override
                public void onTouch(String letter, Boolean isShow, int moveY) {
                    RecyclerView recyclerView = mRecyclerViews.get(finalI);
                    RcvAllContactAdapter adapter = (RcvAllContactAdapter) recyclerView.getAdapter();
                    // The touched letter is mapped to the first adapter position of that section.
                    // Scrolling with offset 0 puts that section at the top of the list before the
                    // letter popup is positioned.
                    int position = adapter.getPositionForSection(letter);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    //计算选中的弹出框坐标
                    showPop(sideBarView, letter, moveY, isShow);
                }

                @Override
                public void onTopImageClick() {

                }
            });
        }

        for (int i = 0; i < mRecyclerViews.size(); i++) {
            RecyclerView recyclerView = mRecyclerViews.get(i);
            // The last list is the application page and uses mApplicationAdapter; every other list
            // is cast to RcvAllContactAdapter, which matches how initJCView created them.
            if (i == mRecyclerViews.size() - 1) {
                mApplicationAdapter.setOnItemClickListener(mApplicationItemClickListener);
            } else {
                RcvAllContactAdapter mAdapter = (RcvAllContactAdapter) recyclerView.getAdapter();
                mAdapter.setOnItemClickListener(mItemClickListener);
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any scroll state change while the keyboard is up posts HIDE_SOFT_KEY_BOARD
                    // instead of hiding the keyboard here.
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        EventBus.getDefault().post(new EventBean<Object>(EventBean.Type.HIDE_SOFT_KEY_BOARD));
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<String> selectedContacts = arguments.getStringArrayList("selectedContacts");
        // Preselected login names passed in by the caller are appended, so rows loaded later start
        // checked and tabs show counts.
        mSelectedContacts.addAll(mSelectedContacts.size(), selectedContacts);
        mGroupId = arguments.getString("groupId");
        // The offscreen limit equals the tab count, so every page view stays alive;
        // changeSelectStatus updates adapters on all pages, not only the visible one.
        mVpController.setOffscreenPageLimit(mTlNavigation.getTabCount());
        mVpController.setAdapter(new VpGuideAdapter(mViews));
        // One contact request per contact tab, keyed by tab index; the last tab's data comes from
        // the separate getAppList call below.
        for (int i = 0; i < mTlNavigation.getTabCount() - 1; i++) {
            getPresenter().getContactListByType(i, mFlag, mGroupId);
        }

        getPresenter().getAppList(UserType.APPLICATION.getCode(), mFlag, mGroupId);
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        if (event != null) {
            ShowLogUtil.error("handleEvent---->" + event);
            // ITEM_DELETE and ITEM_ADD carry a MivatoUserBean, while SELECTED_ITEM_DELETE carries
            // only the login name as a String. Each branch updates mSelectedContacts before
            // refreshing the rows.
            if (event.getType() == EventBean.Type.ITEM_DELETE) {
                MivatoUserBean userBean = (MivatoUserBean) event.getData();
                updateSelectList(false, userBean.getLoginName());
                changeSelectStatus(false, userBean.getLoginName());
            } else if (event.getType() == EventBean.Type.ITEM_ADD) {
                MivatoUserBean userBean = (MivatoUserBean) event.getData();
                updateSelectList(true, userBean.getLoginName());
                changeSelectStatus(true, userBean.getLoginName());
            } else if (event.getType() == EventBean.Type.SELECTED_ITEM_DELETE) {
                String loginName = (String) event.getData();
                updateSelectList(false, loginName);
                changeSelectStatus(false, loginName);
            }
        }
    }

    /**
     * Walks the tabs in order. Each contact tab has its counter refreshed from mSelectedContacts
     * and the matching row flipped. The application tab flips matches in both group sub-lists and
     * standalone sub-item rows, then counts across all its sub-items.
     */
    private void changeSelectStatus(boolean isSelect, String identification) {
        for (int i = 0; i < mTlNavigation.getTabCount(); i++) {
            if (i != mTlNavigation.getTabCount() - 1) {
                RecyclerView recyclerView = mRecyclerViews.get(i);
                RcvAllContactAdapter mAdapter = (RcvAllContactAdapter) recyclerView.getAdapter();
                List<MivatoUserBean> dataSet = mAdapter.getDataList();
                // The counter is refreshed before the row search, so it reflects the list already
                // changed by updateSelectList.
                updateSelectCount(i, dataSet);
                for (int j = 0; j < dataSet.size(); j++) {
                    MivatoUserBean userBean = dataSet.get(j);
                    if (TextUtils.equals(userBean.getLoginName(), identification)) {
                        userBean.setChecked(isSelect);
                        mAdapter.notifyItemChanged(j);
                        // This return ends the whole method at the first contact row with that
                        // login name, so later tabs, including the application tab, are not
                        // visited in that call.
                        return;
                    }
                }
            } else {
                List<ExpandableBean<ApplicationGroupBean, MivatoUserBean>> dataSet = mApplicationAdapter.getDataList();
                ArrayList<MivatoUserBean> subItemBeans = new ArrayList<>();
                for (ExpandableBean<ApplicationGroupBean, MivatoUserBean> expandableBean : dataSet) {
                    // Item type 1 is a group row whose sub-items are collected for the count. A
                    // match here is flipped without a notify; any other row type carries a single
                    // sub-item, which is flipped and redrawn at its own adapter position.
                    if (expandableBean.getItemType() == 1) {
                        List<MivatoUserBean> subData = expandableBean.getData().getSubItemData();
                        subItemBeans.addAll(subItemBeans.size(), subData);
                        for (MivatoUserBean userBean : subData) {
                            if (TextUtils.equals(userBean.getLoginName(), identification)) {
                                userBean.setChecked(isSelect);
                                break;
                            }
                        }
                    } else {
                        SubItemBean<MivatoUserBean> subData = expandableBean.getSubData();
                        if (subData != null) {
                            MivatoUserBean userBean = subData.getData();
                            if (TextUtils.equals(userBean.getLoginName(), identification)) {
                                userBean.setChecked(isSelect);
                                mApplicationAdapter.notifyItemChanged(subData.getItemPosition());
                            }
                        }
                    }
                }
                updateSelectCount(i, subItemBeans);
            }
        }
    }

    /**
     * Marks only the tab at selectPosition as selected on its tv_tab label. Tabs or custom views
     * that are missing are skipped.
     */
    private void changeTabState(int selectPosition) {
        for (int i = 0; i < mTlNavigation.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTlNavigation.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            View customView = tabAt.getCustomView();
            if (customView == null) {
                continue;
            }
            TextView topDot = customView.findViewById(R.id.tv_tab);
            if (topDot != null) {
                topDot.setSelected(i == selectPosition);
            }
        }
    }

    @Override
    public void getContactListSuccess(int position, List<MivatoUserBean> mivatoUserBeans, List<String> titles) {
        // Rows whose login name is in mSelectedContacts are checked before the data reaches the
        // adapter, so preselected users appear checked on first display.
        for (MivatoUserBean mivatoUserBean : mivatoUserBeans) {
            for (String selectIdentification : mSelectedContacts) {
                if (selectIdentification.equals(mivatoUserBean.getLoginName())) {
                    mivatoUserBean.setChecked(true);
                }
            }
        }
        updateSelectCount(position, mivatoUserBeans);
        // The side bar stays hidden for an empty list. mSideBarViews.get(position) assumes that
        // position is a contact tab, which holds for the indices requested in initData.
        if (mivatoUserBeans.size() > 0) {
            SideBarView sideBarView = mSideBarViews.get(position);
            sideBarView.setVisibility(View.VISIBLE);
            sideBarView.setLetters(titles);
        }

        RecyclerView recyclerView = mRecyclerViews.get(position);
        RcvAllContactAdapter mAdapter = (RcvAllContactAdapter) recyclerView.getAdapter();
        mAdapter.setDataList(mivatoUserBeans);
        // The pager is made visible as soon as any contact list arrives.
        mVpController.setVisibility(View.VISIBLE);
    }

    @Override
    public void getContactListFailure(Exception e) {

    }

    @Override
    public void getApplicationListSuccess(List<ExpandableBean<ApplicationGroupBean, MivatoUserBean>> expandableBeans) {
        ArrayList<MivatoUserBean> subItemBeans = new ArrayList<>();
        for (ExpandableBean<ApplicationGroupBean, MivatoUserBean> expandableBean : expandableBeans) {
            // Every expandable bean is read as a group here via getData().getSubItemData(), and
            // all sub-items are flattened into one list for the counter.
            List<MivatoUserBean> subData = expandableBean.getData().getSubItemData();
            subItemBeans.addAll(subItemBeans.size(), subData);
            for (MivatoUserBean mivatoUserBean : subData) {
                for (String selectIdentification : mSelectedContacts) {
                    if (selectIdentification.equals(mivatoUserBean.getLoginName())) {
                        mivatoUserBean.setChecked(true);
                    }
                }
            }
        }
        // The counter goes to tab index 2, which is the application tab only when the tab name
        // array has exactly three entries.
        updateSelectCount(2, subItemBeans);
        mApplicationAdapter.setData(expandableBeans);
    }

    private void showPop(SideBarView sbvContract, String selectStr, int moveY, Boolean isShow) {
        if (isShow) {
            // The popup is created once and reused. measure(0, 0) measures the content with
            // unspecified size, and that natural size becomes the popup's width and height.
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

            mSelectText.setText(selectStr);

            Rect bounds = new Rect();
            TextPaint paint = mSelectText.getPaint();
            paint.getTextBounds(selectStr, 0, selectStr.length(), bounds);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectText.getLayoutParams();
            // Centers the letter around the px40 offset: if px40 resolves to 40 px and the glyph
            // bounds are 20 px wide, the left margin becomes 40 - 10 = 30.
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px40) - bounds.width() / 2;
            mSelectText.setLayoutParams(layoutParams);

            // marginTop puts the popup's vertical middle at the touch offset moveY, and
            // marginRight moves it left of the side bar by the bar's width plus px20.
            int marginTop = mPupContentView.getMeasuredHeight() / 2 + moveY;
            int marginRight = sbvContract.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.px20);
            int[] xy = MivatoUtil.calculatePopWindowPos(sbvContract, mPupContentView);
            // An open popup is moved and resized with update instead of being shown again.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(xy[0] - marginRight, xy[1] - marginTop, mPupContentView.getMeasuredWidth(), mPupContentView.getMeasuredHeight());
            } else {
                mPopupWindow.showAtLocation(sbvContract, Gravity.TOP | Gravity.START, xy[0] - marginRight, xy[1] - marginTop);
            }
        } else {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    private void updateSelectList(boolean isSelected, String indentifier) {
        if (isSelected) {
            // Adding a name that is already present does nothing, so a repeated ITEM_ADD does not
            // inflate the counters.
            if (!mSelectedContacts.contains(indentifier)) {
                mSelectedContacts.add(indentifier);
            }
        } else {
            mSelectedContacts.remove(indentifier);
        }
    }

    /**
     * Counts the users whose login name appears in mSelectedContacts, by nested loops over both
     * lists. With 5 users of whom 2 are selected the badge shows "2", and a count of 0 hides it. A
     * user listed twice in the given list counts twice.
     */
    private void updateSelectCount(int alphaIndex, List<MivatoUserBean> mivatoUserBeans) {
        TabLayout.Tab tabAt = mTlNavigation.getTabAt(alphaIndex);
        View customView = tabAt.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tvSelectCount = customView.findViewById(R.id.tv_select_count);
        int selectCount = 0;
        for (MivatoUserBean mivatoUserBean : mivatoUserBeans) {
            for (String selectIdentification : mSelectedContacts) {
                if (TextUtils.equals(mivatoUserBean.getLoginName(), selectIdentification)) {
                    selectCount++;
                }
            }
        }
        if (selectCount == 0) {
            tvSelectCount.setVisibility(View.GONE);
        } else {
            tvSelectCount.setVisibility(View.VISIBLE);
            tvSelectCount.setText(String.valueOf(selectCount));
        }
    }

}
