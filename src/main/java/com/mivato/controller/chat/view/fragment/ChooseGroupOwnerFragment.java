/*
 * Lets the user pick one group member to become the new group owner. initData reads the group id
 * and asks the presenter for the member list, which comes back through getMemberListSuccess (or
 * getMemberListFailure, with tryAgain to reload). Typing in the search box sends the query and the
 * full member list to the presenter, whose matches come back through searchResult; clearing the
 * box restores the full list. The chosen member is kept only as a login name in mCheckedLoginName
 * and is reapplied to the checked flags of whatever list is shown. The side bar scrolls the list
 * to a letter's section and shows that letter in a popup, and confirming opens a dialog that
 * starts the transfer and closes the screen.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IChooseGroupOwnerContract;
import com.mivato.controller.chat.presenter.ChooseGroupOwnerPresenter;
import com.mivato.controller.chat.view.adapter.RcvGroupChatChooseOwnerAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.MivatoUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description :  转让群主选择联系人界面
 */
public class ChooseGroupOwnerFragment extends JCFragment<ChooseGroupOwnerPresenter> implements IChooseGroupOwnerContract.IView {
    private ImageView mIvClear;
    private LinearLayout mLlInput;
    private LinearLayout mLlHint;
    private EditText mEtInput;
    private Button mBtnConfirm;
    private RecyclerView mRcvMember;
    private RcvGroupChatChooseOwnerAdapter mAdapter;
    private String mGroupId;
    private SideBarView mSideBarView;
    /**
     * Full member list from the last successful load; searches always filter this list, not the
     * one currently in the adapter.
     */
    private List<MivatoUserBean> mMemberList = new ArrayList<>();
    /**
     * Side bar letters for the full list, put back when the search text is cleared.
     */
    private List<String> mAllLetters = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private TextView mSelectText;
    /**
     * Login name of the chosen member, null until the first item click; it outlives filtering, so
     * a choice made in search results still holds after the query is cleared.
     */
    private String mCheckedLoginName;
    /**
     * Popup content, inflated and measured once on first touch; its measured size is reused for
     * every later placement.
     */
    private View mPupContentView;

    public static void start(Context context, String groupChatId) {
        Bundle bundle = new Bundle();
        // The "groupChatId" key must match the one read in initData.
        bundle.putString("groupChatId", groupChatId);
        context.startActivity(ContainerActivity.getJumpIntent(context, ChooseGroupOwnerFragment.class, bundle));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_group_owner;
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.search_iv_empty_src, getString(R.string.search_tv_empty_text));
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_status_view_content;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        mBtnConfirm = findViewByID(R.id.btn_confirm);
        mEtInput = findViewByID(R.id.et_input);
        mLlHint = findViewByID(R.id.ll_hint);
        mLlInput = findViewByID(R.id.ll_input);
        mIvClear = findViewByID(R.id.iv_clear);
        mRcvMember = findViewByID(R.id.rcv_member);
        mSideBarView = findViewByID(R.id.sbv_contract);
        mRcvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RcvGroupChatChooseOwnerAdapter(getContext());
        mRcvMember.setAdapter(mAdapter);
        mRcvMember.addItemDecoration(new DividerDecoration.Builder().setColor(getResources().getColor(R.color.divide_line_color_ffededed)).setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142)).build());
        // Sticky headers are the getPt value of the item at each position; positions outside the
        // adapter list get null.
        StickyDecoration stickyDecoration = new StickyDecoration() {

            @Override
            public String getStickyHeaderName(int pos) {
                if (pos >= mAdapter.getDataList().size() || pos < 0) {
                    return null;
                }
                return mAdapter.getDataList().get(pos).getPt();
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        stickyDecoration.setColor(Color.TRANSPARENT);
        stickyDecoration.setTextColor(getContext().getResources().getColor(R.color.text_color_ff5cff66));
        stickyDecoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px24));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        mRcvMember.addItemDecoration(stickyDecoration);
    }

    @Override
    public void setListener() {
        // Search input is limited by the filters MivatoUtil builds for 500.
        mEtInput.setFilters(MivatoUtil.getInputFilters(500));
        mAdapter.setOnItemClickListener(mItemClickListener);
        findViewByID(R.id.iv_back).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        findViewByID(R.id.rcl_search).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Tapping the search bar swaps the hint row for the real input and opens the
                // keyboard on it.
                mLlHint.setVisibility(View.GONE);
                mLlInput.setVisibility(View.VISIBLE);
                mEtInput.requestFocus();
                KeyboardUtil.showKeyboard(getContext(), mEtInput);
            }
        });
        mBtnConfirm.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The keyboard is hidden first so it is not left open behind the confirm dialog.
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getActivity(), mEtInput);
                }
                showTransferDialog();
            }
        });
        mEtInput.addTextChangedListener(mTextWatcher);
        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Setting empty text fires mTextWatcher, which restores the full list; the button
                // state is then reset from whether a member has been chosen.
                mEtInput.setText(null);
                mBtnConfirm.setEnabled(TextUtils.isEmpty(mCheckedLoginName) ? false : true);
            }
        });

        mSideBarView.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {
            @Override
            public void onTouch(String letter, Boolean isTouch, int y) {
                // The popup follows the finger; getPositionForSection returns -1 for a letter with
                // no section, and then nothing scrolls.
                showPop(letter, y, isTouch);
                int indexForSection = mAdapter.getPositionForSection(letter);
                if (indexForSection != -1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRcvMember.getLayoutManager();
                    // Offset 0 puts the section's first row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(indexForSection, 0);
                }
            }

            @Override
            public void onTopImageClick() {
                ShowLogUtil.error("onTopImageClick");
            }
        });
        // Any scroll state change hides an open keyboard so it does not cover the list.
        mRcvMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });
    }

    /**
     * Shows the touched letter in a popup beside the side bar while isTouch is true and dismisses
     * it on release; the window is built lazily on the first touch.
     */
    private void showPop(String letter, int y, Boolean isTouch) {
        if (isTouch) {
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow();
                mPupContentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_contract_side_view, null);
                mSelectText = mPupContentView.findViewById(R.id.tv_side_select);
                mPopupWindow.setContentView(mPupContentView);
                // measure(0, 0) measures with unspecified specs, so the popup takes the content's
                // own size.
                mPupContentView.measure(0, 0);
                mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
                mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mSelectText.setText(letter);
            // Example: a touch at y 300 with a popup 100 high gives y 350, so the popup's top is
            // placed 350 above location[1].
            y = y + mPupContentView.getMeasuredHeight() / 2;
            int sideBarViewMeasuredWidth = mSideBarView.getMeasuredWidth();
            int[] location = MivatoUtil.calculatePopWindowPos(mSideBarView, mPupContentView);
            // A showing popup is moved with update instead of being reopened, so dragging along
            // the side bar only repositions it.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(location[0] - sideBarViewMeasuredWidth, location[1] - y, mPupContentView.getMeasuredWidth(), mPupContentView.getMeasuredHeight());
            } else {
                // x is one side-bar width left of the computed position.
                mPopupWindow.showAtLocation(mSideBarView, Gravity.TOP | Gravity.START, location[0] - sideBarViewMeasuredWidth, location[1] - y);
            }
        } else {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty query: the full list comes back with the current choice reapplied by
            // getMemberList, and the search clear icon hides.
            if (TextUtils.isEmpty(s)) {
                mRcvMember.setVisibility(View.VISIBLE);
                if (mMemberList.size() > 0) {
                    mBtnConfirm.setEnabled(!TextUtils.isEmpty(mCheckedLoginName));
                    mSideBarView.setVisibility(View.VISIBLE);
                    mSideBarView.setLetters(mAllLetters);
                    mAdapter.setDataList(getMemberList());
                } else {
                    // With no members there is nothing to choose, so confirm stays disabled and
                    // the side bar is hidden.
                    mBtnConfirm.setEnabled(false);
                    mSideBarView.setVisibility(View.GONE);
                }
                mIvClear.setVisibility(View.GONE);
                showContentView();
            } else {
                mIvClear.setVisibility(View.VISIBLE);
                // Non-empty query: the presenter filters mMemberList and answers through
                // searchResult.
                getPresenter().search(s.toString(), mMemberList);
            }
        }
    };

    /**
     * Builds and shows the confirmation dialog; its positive button does nothing until a member is
     * chosen.
     */
    private void showTransferDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setMessage(getString(R.string.choose_group_confirm_content_text))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setMessageMarginTop(getResources().getDimensionPixelOffset(R.dimen.px36))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mCheckedLoginName)) {
                            return;
                        }
                        // The transfer is started, DESTROY_VIEW is posted and the screen closes at
                        // once, without waiting for the presenter's result.
                        getPresenter().transferOwner(mGroupId, mCheckedLoginName);
                        EventBus.getDefault().post(new EventBean<>(EventBean.Type.DESTROY_VIEW));
                        finish();
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }

    /**
     * Single choice: the clicked member's login name becomes mCheckedLoginName, that row is
     * checked and every other row in the adapter list is unchecked. Only rows now shown are
     * touched; for example, after choosing A and then B in filtered results, a hidden A keeps its
     * flag until getMemberList reapplies the choice when the query is cleared.
     */
    private IOnItemClickListener<MivatoUserBean> mItemClickListener = new IOnItemClickListener<MivatoUserBean>() {
        @Override
        public void onItemClick(BaseViewHolder holder, MivatoUserBean userDetailBean, int pos) {
            if (userDetailBean == null) {
                return;
            }
            if (KeyboardUtil.isKeyboardShown(getActivity())) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
            mCheckedLoginName = userDetailBean.getLoginName();
            List<MivatoUserBean> dataList = mAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                MivatoUserBean mivatoUserBean = dataList.get(i);
                if (TextUtils.equals(mCheckedLoginName, mivatoUserBean.getLoginName())) {
                    if (!mivatoUserBean.isChecked()) {
                        mivatoUserBean.setChecked(true);
                    }
                } else {
                    if (mivatoUserBean.isChecked()) {
                        mivatoUserBean.setChecked(false);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            mBtnConfirm.setEnabled(true);
        }
    };

    @Override
    public void initData() {
        // Arguments must carry groupChatId, as put there by start.
        mGroupId = getArguments().getString("groupChatId");
        getPresenter().getMemberList(mGroupId);
        showLoadingView();
    }


    /**
     * Stores the loaded list and letters for later searches; the adapter gets the same list
     * object, so flags set on it show in both.
     */
    @Override
    public void getMemberListSuccess(List<MivatoUserBean> userDetailBeanList, List<String> letters) {
        mAllLetters = letters;
        mMemberList = userDetailBeanList;
        // An empty group hides the side bar, but the content view is still shown.
        if (mMemberList.size() > 0) {
            mSideBarView.setVisibility(View.VISIBLE);
            mSideBarView.setLetters(letters);
        } else {
            mSideBarView.setVisibility(View.GONE);
        }
        mAdapter.setDataList(userDetailBeanList);
        showContentView();
    }

    @Override
    public void getMemberListFailure(Exception e) {
        mSideBarView.setVisibility(View.GONE);
        showFailureView();
    }

    @Override
    protected void tryAgain() {
        // Loading view comes back before the same group id is requested again.
        showLoadingView();
        getPresenter().getMemberList(mGroupId);
    }

    /**
     * Non-empty results get their checked flags reset from the stored login name, so a chosen
     * member stays marked inside the matches. Confirm is enabled only when a choice exists, even
     * if that member is not among the matches; no matches shows the empty view and disables
     * confirm.
     */
    @Override
    public void searchResult(List<MivatoUserBean> searchResult, List<String> letters) {
        if (searchResult.size() > 0) {
            if (!TextUtils.isEmpty(mCheckedLoginName)) {
                for (MivatoUserBean userDetailBean : searchResult) {
                    userDetailBean.setChecked(TextUtils.equals(mCheckedLoginName, userDetailBean.getLoginName()) ? true : false);
                }
            }
            mBtnConfirm.setEnabled(TextUtils.isEmpty(mCheckedLoginName) ? false : true);
            mSideBarView.setVisibility(View.VISIBLE);
            mSideBarView.setLetters(letters);
            mAdapter.setDataList(searchResult);
            showContentView();
        } else {
            mSideBarView.setVisibility(View.GONE);
            mBtnConfirm.setEnabled(false);
            showEmptyView();
        }
    }

    /**
     * Marks the chosen member and unmarks the rest directly in mMemberList, then returns that same
     * list; with no choice it is returned unchanged.
     */
    private List<MivatoUserBean> getMemberList() {
        if (TextUtils.isEmpty(mCheckedLoginName)) {
            return mMemberList;
        } else {
            for (MivatoUserBean userDetailBean : mMemberList) {
                if (TextUtils.equals(userDetailBean.getLoginName(), mCheckedLoginName)) {
                    userDetailBean.setChecked(true);
                } else {
                    userDetailBean.setChecked(false);
                }
            }
        }
        return mMemberList;
    }

}
