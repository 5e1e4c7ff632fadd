/*
 * Shows the devices of one group chat in a list with sticky headers, a letter sidebar for jumping
 * and a search box for filtering. start() puts the group id into the arguments, initData() reads
 * it and asks the presenter for devices, and the presenter answers through getDeviceInfoSuccess()
 * or searchResult(). mMemberList and mLetters keep the last full result so the list can be
 * restored whenever the search text is cleared, while the adapter holds whatever is currently
 * shown. Tapping a row opens the device settings page, and onStart() requests the list again once
 * a first result exists, so coming back from that page reloads it.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IManageMyDeviceContract;
import com.mivato.controller.chat.presenter.ManageMyDevicePresenter;
import com.mivato.controller.chat.view.adapter.RcvFriendHumanAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.util.MivatoUtil;

import java.util.List;

public class ManageMyDeviceFragment extends JCFragment<ManageMyDevicePresenter> implements IManageMyDeviceContract.IView {

    private EditText mEtInput;
    private LinearLayout mLlHint;
    private LinearLayout mLlInput;
    private ImageView mIvClear;

    private RecyclerView mRcvMember;
    private RcvFriendHumanAdapter mAdapter;
    private SideBarView mSidebar;
    private View mPupContentView;
    private TextView mSelectText;
    private PopupWindow mPopupWindow;

    /**
     * Full unfiltered device list from the last successful load; it is null until the first result
     * arrives, which both onStart() and the search watcher check before using it.
     */
    private List<SortedUserDetailBean> mMemberList;
    /**
     * Section letters that belong to mMemberList; they are put back on the sidebar when the search
     * text is cleared.
     */
    private List<String> mLetters;
    private String mGroupId;
    /**
     * Argument key shared by start(), which writes the group id, and initData(), which reads it
     * back.
     */
    private static final String GROUP_CHAT_ID = "groupId";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manage_my_device;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_status_content;
    }

    @Override
    public View initStatusViewEmptyView() {
        // Shown by showEmptyView() when a search finds nothing.
        return new EmptyView(getContext(), R.drawable.search_iv_empty_src, getString(R.string.search_tv_empty_text));
    }

    @Override
    public void initJCView() {
        mEtInput = findViewByID(R.id.et_input);
        mLlHint = findViewByID(R.id.ll_hint);
        mLlInput = findViewByID(R.id.ll_input);
        mIvClear = findViewByID(R.id.iv_clear);

        mRcvMember = findViewByID(R.id.rcv_device);
        //侧边导航
        mSidebar = findViewByID(R.id.sbv_device);

        mRcvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvMember.setAdapter(mAdapter = new RcvFriendHumanAdapter(getContext(), false, false));
        mRcvMember.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .setAppendBottom(true)
                .build());

        // The header label for a row comes from that row's getPt() value; positions outside the
        // current list return null.
        StickyDecoration decoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int pos) {
                if (pos < mAdapter.getDataList().size() && pos >= 0) {
                    return mAdapter.getDataList().get(pos).getPt();
                }
                return null;
            }
        };
        decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        decoration.setColor(0xFFF8F9FB);
        decoration.setTextColor(0xFF5C5F66);
        decoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px24));
        decoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        mRcvMember.addItemDecoration(decoration);
    }

    @Override
    public void setListener() {
        //管理设备
        mAdapter.setOnItemClickListener(new IOnItemClickListener<SortedUserDetailBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, SortedUserDetailBean bean, int position) {
                //跳转到设备设置页面
                GroupChatDeviceSettingFragment.start(getContext(), mGroupId, bean);
            }
        });

        // 搜索
        findViewByID(R.id.rcl_search).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Swaps the static hint for the real input field, then focuses it and raises the
                // keyboard on it.
                mLlHint.setVisibility(View.GONE);
                mLlInput.setVisibility(View.VISIBLE);
                mEtInput.requestFocus();
                KeyboardUtil.showKeyboard(getContext(), mEtInput);
            }
        });

        //清除
        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Setting null text fires mTextWatcher with empty content, which restores the full
                // list and hides this icon again.
                mEtInput.setText(null);
            }
        });

        //搜索
        mEtInput.addTextChangedListener(mTextWatcher);

        mRcvMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state closes the soft keyboard, so it does not cover the
                // list while browsing.
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });

        mSidebar.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {
            @Override
            public void onTouch(String letter, Boolean show, int height) {
                // The popup with the touched letter follows the finger while show is true and is
                // dismissed when show turns false.
                showPop(letter, height, show);
                // getPositionForSection() gives -1 when no row carries the letter; in that case
                // the list stays where it is, otherwise the returned row is scrolled to the top
                // with no offset.
                int postion = mAdapter.getPositionForSection(letter);
                // 滚动到指定位置
                if (postion != -1) {
                    ((LinearLayoutManager) mRcvMember.getLayoutManager()).scrollToPositionWithOffset(postion, 0);

                }
            }

            @Override
            public void onTopImageClick() {
                ShowLogUtil.error("onTopImageClick");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // mMemberList is only set by a successful load, so before the first result this does
        // nothing, and after it the list is requested again each time the fragment starts.
        if (mMemberList != null){
            initData();
        }
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be opened with a bundle,
        // as start() supplies.
        mGroupId = arguments.getString(GROUP_CHAT_ID);

        getPresenter().getDeviceInfo(mGroupId);
    }

    @Override
    public void getDeviceInfoSuccess(List<SortedUserDetailBean> data, List<String> letters) {
        // Stored before the search check, so that clearing the search later shows this newest
        // list.
        this.mMemberList = data;
        this.mLetters = letters;
        // While search text is present, the new data is filtered again and shown through
        // searchResult() instead of being shown whole.
        if (!TextUtils.isEmpty(mEtInput.getText())) {
            getPresenter().search(mEtInput.getText().toString(), data);
            return;
        }
        mAdapter.setDataList(data);

        // An empty list hides the sidebar but leaves the content view in place; the empty view
        // only appears for an empty search result.
        if (data.size() > 0) {
            mSidebar.setLetters(letters);
            mSidebar.setVisibility(View.VISIBLE);
        } else {
            mSidebar.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDeviceInfoFailure(Exception e) {

    }

    @Override
    public void searchResult(List<SortedUserDetailBean> list, List<String> letters) {
        // An empty result hides the sidebar and shows the empty view without clearing the adapter;
        // the next non-empty result or a cleared search replaces its rows.
        if (list.size() > 0) {
            mSidebar.setVisibility(View.VISIBLE);
            mSidebar.setLetters(letters);
            mAdapter.setDataList(list);
            showContentView();
        } else {
            mSidebar.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    //管理页面搜索框监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text restores the stored full list and letters, or hides the sidebar if
            // nothing was loaded, and in both cases returns from any empty view to the content
            // view.
            if (TextUtils.isEmpty(editable)) {
                if (mMemberList != null && mMemberList.size() > 0) {
                    mSidebar.setVisibility(View.VISIBLE);

                    mSidebar.setLetters(mLetters);
                    mAdapter.setDataList(mMemberList);
                } else {
                    mSidebar.setVisibility(View.GONE);
                }
                mRcvMember.setVisibility(View.VISIBLE);
                mIvClear.setVisibility(View.GONE);
                showContentView();
            } else {
                mIvClear.setVisibility(View.VISIBLE);
                // Before the first load there is nothing to filter; getDeviceInfoSuccess() runs
                // the search later using the text typed so far.
                if (mMemberList != null) {
                    getPresenter().search(editable.toString(), mMemberList);
                }
            }
        }
    };


    private void showPop(String text, int height, Boolean show) {
        if (show) {
            // The popup and its content view are created once and then reused; measuring with
            // UNSPECIFIED gives the natural size, which is used as the window width and height.
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow();
                mPupContentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_contract_side_view, null);
                mSelectText = mPupContentView.findViewById(R.id.tv_side_select);
                mPopupWindow.setContentView(mPupContentView);
                mPupContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
                mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mSelectText.setText(text);

            //偏移量，使中心点在手指的高度
            int popHeight = height + mPupContentView.getMeasuredHeight() / 2;
            // Subtracting the sidebar width moves the popup left of the x that
            // calculatePopWindowPos() returns, by the width of the bar.
            int sideBarWidth = mSidebar.getMeasuredWidth();
            //计算位置
            int[] pos = MivatoUtil.calculatePopWindowPos(mSidebar, mPupContentView);

            // A popup that is already open is moved with update(), so dragging does not reopen it;
            // otherwise it is shown at the same coordinates, counted from the top-start corner.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(pos[0] - sideBarWidth, pos[1] - popHeight, mPupContentView.getMeasuredWidth(), mPupContentView.getMeasuredHeight());
            } else {
                mPopupWindow.showAtLocation(mSidebar, Gravity.TOP | Gravity.START, pos[0] - sideBarWidth, pos[1] - popHeight);
            }
        } else {
            // Hiding before the popup was ever shown finds no window and does nothing.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Launches this fragment inside ContainerActivity, with the group id in the arguments that
     * initData() depends on.
     */
    public static void start(Context context, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_CHAT_ID, groupId);
        context.startActivity(ContainerActivity.getJumpIntent(context, ManageMyDeviceFragment.class, bundle));
    }
}
