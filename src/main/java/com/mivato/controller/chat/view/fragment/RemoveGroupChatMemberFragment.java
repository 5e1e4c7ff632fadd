/*
 * Lets the user pick members of a group chat and remove them. initData() reads the group id and
 * asks the presenter for members; the result fills a vertical list with sticky headers by member
 * type, and the search box filters that list through the presenter's search(). Tapping a member
 * row, or a chip in the horizontal strip of chosen members, runs updateSelectedMemberCount() and
 * then updateMemberCheckStatus(), which keep the strip and each row's checked flag in step. The
 * finish button sends the chosen login names to removeMember(); success closes the screen, and
 * failure shows a toast and keeps the selection.
 */
package com.mivato.controller.chat.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IRemoveGroupChatMemberContract;
import com.mivato.controller.chat.presenter.RemoveGroupChatMemberPresenter;
import com.mivato.controller.chat.view.adapter.RcvChooseContactAdapter;
import com.mivato.controller.chat.view.adapter.RcvRemoveGroupChatMemberAdapter;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveGroupChatMemberFragment extends JCFragment<RemoveGroupChatMemberPresenter> implements IRemoveGroupChatMemberContract.IView {

    private RecyclerView mRcvMember;
    private RcvRemoveGroupChatMemberAdapter mMemberAdapter;
    private RecyclerView mRcvSelected;
    private RcvChooseContactAdapter mSelectedAdapter;
    private EditText mEtInput;
    private LinearLayout mLlSearch;
    private Button mBtnFinish;
    /**
     * Full member list used for searching and for restoring the view; it starts empty, so a search
     * typed before the load runs over no members instead of over null.
     */
    private List<MivatoUserBean> mMemberList = new ArrayList<>();
    /**
     * Group id read from the "groupChatId" argument and passed to both presenter calls.
     */
    private String mGroupChatId;

    /**
     * Used together with the two widths below to decide when the strip of chosen members must stop
     * growing.
     */
    private int mScreenWidth;
    //搜索框最小宽度
    private int mSearchLlMinWidth;
    //RecylerView 每个Item的宽度+margin
    private int mMRcvInviteeItemWidth;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remove_group_chat_member;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        // These sizes are read once here and feed the strip sizing in updateSelectedMemberCount().
        mSearchLlMinWidth = getResources().getDimensionPixelOffset(R.dimen.px195);
        mMRcvInviteeItemWidth = getResources().getDimensionPixelOffset(R.dimen.px76);
        mScreenWidth = SystemUtil.getScreenWidth(getContext());
        mLlSearch = (LinearLayout) findViewByID(R.id.ll_search);
        mEtInput = (EditText) findViewByID(R.id.et_input);
        mRcvSelected = findViewByID(R.id.rcv_selected);
        mBtnFinish = findViewByID(R.id.btn_finish);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcvSelected.setLayoutManager(linearLayoutManager);
        mSelectedAdapter = new RcvChooseContactAdapter(getContext());
        mRcvSelected.setAdapter(mSelectedAdapter);
        mRcvMember = findViewByID(R.id.rcv_member);
        mRcvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvMember.addItemDecoration(new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px212))
                .setShowFirst(false)
                .setOffset(false)
                .build());

        // The header label depends on the row's type: 1, 2 and 3 map to the friend, device and
        // application strings, any other type gets an empty label, and positions outside the list
        // get null.
        StickyDecoration decoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int pos) {
                if (pos >= 0 && pos < mMemberAdapter.getDataList().size()) {
                    int type = mMemberAdapter.getDataList().get(pos).getType();

                    switch (type) {
                        case 1:
                            return getString(R.string.common_friend_text);
                        case 2:
                            return getString(R.string.common_device_text);
                        case 3:
                            return getString(R.string.common_application_text);
                        default:
                            return "";
                    }
                }
                return null;
            }
        };
        decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        decoration.setColor(0xFFF0F1F4);
        decoration.setTextColor(0xFF5C5F66);
        decoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px24));
        decoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        mRcvMember.addItemDecoration(decoration);
        // The adapter is assigned after the sticky decoration is added, which works because the
        // decoration reads mMemberAdapter only when it draws.
        mRcvMember.setAdapter(mMemberAdapter = new RcvRemoveGroupChatMemberAdapter(getContext()));
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_back).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        mMemberAdapter.setOnItemClickListener(mItemClickListener);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();

                // Clearing the text shows the full list again directly; non-empty text goes
                // through the presenter, which answers in searchResult().
                if (TextUtils.isEmpty(content)) {
                    mMemberAdapter.setDataList(mMemberList);
                } else {
                    getPresenter().search(content, mMemberList);
                }
            }
        });

        mLlSearch.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Replaces the search placeholder with the edit text, then focuses it and raises
                // the keyboard.
                mLlSearch.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                mEtInput.requestFocus();
                KeyboardUtil.showKeyboard(getContext(), mEtInput);
            }
        });

        mRcvMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state closes the keyboard, so it does not cover the list.
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getContext(), mEtInput);
                }
            }
        });

        mSelectedAdapter.setOnItemClickListener(mSelectedItemListener);

        mBtnFinish.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // With nobody chosen, the button only closes the screen and the presenter is not
                // called.
                if (mSelectedAdapter.getDataList() == null || mSelectedAdapter.getDataList().size() == 0) {
                    finish();
                    return;
                }

                List<MivatoUserBean> list = mSelectedAdapter.getDataList();
                ArrayList<String> contactList = new ArrayList<>();

                // Members are passed to removeMember() by login name only.
                for (MivatoUserBean mivatoUserBean : list) {
                    contactList.add(mivatoUserBean.getLoginName());
                }

                // The loading view stays until removeMemberSuccess() or removeMemberFailure()
                // calls showContentView().
                showLoadingView();
                getPresenter().removeMember(mGroupChatId, contactList);
            }
        });
    }

    @Override
    public void initData() {
        mGroupChatId = getArguments().getString("groupChatId");
        getPresenter().getMemberList(mGroupChatId);
    }

    @Override
    public void getMemberListSuccess(List<MivatoUserBean> list) {
        // The fetched list becomes the full list for search and restore, and it is shown
        // unfiltered even if search text was already typed.
        this.mMemberList = list;
        mMemberAdapter.setDataList(list);
    }

    @Override
    public void getMemberListFailure(Exception e) {

    }

    @Override
    public void searchResult(List<MivatoUserBean> list) {
        mMemberAdapter.setDataList(list);
    }

    @Override
    public void removeMemberSuccess() {
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_success, getString(R.string.remove_group_chat_member_toast_success_text));
        // The screen closes only on success; after a failure the chosen members stay in the strip.
        finish();
    }

    @Override
    public void removeMemberFailure() {
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure, getString(R.string.remove_group_chat_member_toast_failure_text));
    }

    //全局监听
    private IOnItemClickListener<MivatoUserBean> mItemClickListener = new IOnItemClickListener<MivatoUserBean>() {
        @Override
        public void onItemClick(BaseViewHolder holder, MivatoUserBean bean, int position) {
            // Order matters: updateSelectedMemberCount() reads isChecked() before
            // updateMemberCheckStatus() flips it, so a checked member is taken out of the strip
            // and an unchecked one is added.
            updateSelectedMemberCount(bean);
            updateMemberCheckStatus(bean);
        }
    };
    private IOnItemClickListener<MivatoUserBean> mSelectedItemListener = new IOnItemClickListener<MivatoUserBean>() {
        @Override
        public void onItemClick(BaseViewHolder holder, MivatoUserBean bean, int position) {
            //已选成员不需要判断逻辑，是上面删除，下面跟着删除
            updateSelectedMemberCount(bean);
            updateMemberCheckStatus(bean);
        }
    };


    //根据点击的位置，修改相应的选择状态
    private void updateMemberCheckStatus(MivatoUserBean bean) {
        List<MivatoUserBean> dataList = mMemberAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MivatoUserBean mivatoUserBean = dataList.get(i);
            // Matches by login name rather than by object, and toggles only the first match, looking
            // in the list currently shown first and then in the full member list.
            if (mivatoUserBean.getLoginName().equals(bean.getLoginName())) {
                mivatoUserBean.setChecked(!mivatoUserBean.isChecked());
                mMemberAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Only the first loop notifies the adapter; a match found only in mMemberList changes its
        // flag silently, and the change shows once the full list is displayed again.
        for (MivatoUserBean mivatoUserBean : mMemberList) {
            if (mivatoUserBean.getLoginName().equals(bean.getLoginName())) {
                mivatoUserBean.setChecked(!mivatoUserBean.isChecked());
                return;
            }
        }
    }

    //增加或减少选择的数量
    private void updateSelectedMemberCount(MivatoUserBean bean) {
        List<MivatoUserBean> dataList = mSelectedAdapter.getDataList();
        //非选中操作，需要遍历
        if (bean.isChecked()) {
            // Removal matches by login name, removes only the first match and scrolls to the new
            // last chip; if nothing matches, the strip is left unchanged.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getLoginName().equals(bean.getLoginName())) {
                    dataList.remove(i);
                    mSelectedAdapter.notifyItemRemoved(i);
                    mRcvSelected.scrollToPosition(dataList.size() - 1);
                    break;
                }
            }
        } else {
            //选中操作，直接增加
            dataList.add(dataList.size(), bean);
            mSelectedAdapter.notifyItemInserted(dataList.size() - 1);
            mRcvSelected.scrollToPosition(dataList.size() - 1);
        }

        //更改已选成员RecyclerView和中间的搜索框大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRcvSelected.getLayoutParams();
        //小于或等于这个值表明，超过屏幕
        int beyondScreenWidth = mScreenWidth - (mMRcvInviteeItemWidth * mSelectedAdapter.getDataList().size());

        if (beyondScreenWidth > mSearchLlMinWidth) {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px32);
        } else {
            layoutParams.width = mScreenWidth - mSearchLlMinWidth;
            layoutParams.leftMargin = 0;
        }

        // The search box and the input get a small left gap only when chips sit before them.
        if (mSelectedAdapter.getDataList().size() == 0) {
            ((LinearLayout.LayoutParams) mLlSearch.getLayoutParams()).leftMargin = 0;
            ((LinearLayout.LayoutParams) mEtInput.getLayoutParams()).leftMargin = 0;
        } else {
            ((LinearLayout.LayoutParams) mLlSearch.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.px15);
            ((LinearLayout.LayoutParams) mEtInput.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.px15);
        }

        // Finish is enabled only while at least one member is chosen.
        mBtnFinish.setEnabled(dataList.size() > 0);
    }
}
