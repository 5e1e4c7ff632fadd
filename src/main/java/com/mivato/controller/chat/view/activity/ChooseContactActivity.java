/*
 * Lets the user pick contacts, either to start a group chat or to invite members into an existing
 * group. Chosen contacts appear as a horizontal strip of chips beside a search field; a container
 * below shows either the full contact list or search results, and each gets the current
 * selection's login names, the flag and the group id. Selection changes arrive as EventBus events
 * through handleEvent, and removing a chip posts an event back out. The finish button returns the
 * selection as an activity result when creating a group, or asks the presenter to add members when
 * inviting.
 */
package com.mivato.controller.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IChooseContactContract;
import com.mivato.controller.chat.presenter.ChooseContactPresenter;
import com.mivato.controller.chat.view.adapter.RcvChooseContactAdapter;
import com.mivato.controller.chat.view.fragment.AllContactFragment;
import com.mivato.controller.chat.view.fragment.SearchContactFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.FragmentUtil;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseContactActivity extends JCActivity<ChooseContactPresenter> implements IChooseContactContract.IView {

    /**
     * mFlag holds one of these two values; when the intent has no FLAG it defaults to -1, which
     * matches neither, and the finish button then only hides the keyboard.
     */
    public static final int FLAG_CREATE_GROUP = 1;//创建群聊
    public static final int FLAG_INVITE_MEMBER = 2;//邀请群成员
    /**
     * Intent and bundle keys shared with callers and the contact fragments.
     */
    public static final String CONTACT_INFO = "contactInfo";
    public static final String SELECTED_CONTACTS = "selectedContacts";
    public static final String GROUP_ID = "groupId";
    public static final String FLAG = "flag";
    private TextView mBtnFinish;
    private ImageView mTvClose;
    private LinearLayout mLlSearch;
    private EditText mEtInput;
    private RecyclerView mRcvInvitee;
    private RcvChooseContactAdapter mChooseContactAdapter;
    private PageType mPageType = PageType.ALL;
    private AllContactFragment mAllContactFragment;
    private SearchContactFragment mSearchFragment;
    private List<MivatoUserBean> mSelectedContacts;
    /**
     * Width of one chip, used to estimate how much room the chip strip takes.
     */
    private int mMRcvInviteeItemWidth;//参与聊天人的item宽度
    private int mScreenWidth;
    /**
     * Narrowest the search area may get; once the chips would squeeze it below this, the strip is
     * given a fixed width instead.
     */
    private int mSearchLlMinWidth;
    private String mGroupChatId;//群聊ID
    private int mFlag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_contact;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public void initJCView() {
        mGroupChatId = getIntent().getStringExtra(GROUP_ID);
        mFlag = getIntent().getIntExtra(FLAG,-1);
        mScreenWidth = SystemUtil.getScreenWidth(getContext());
        mSearchLlMinWidth = getResources().getDimensionPixelOffset(R.dimen.px195);
        mMRcvInviteeItemWidth = getResources().getDimensionPixelOffset(R.dimen.px106);
        mBtnFinish = (TextView) findViewByID(R.id.btn_finish);
        mTvClose = (ImageView) findViewByID(R.id.iv_close);
        mLlSearch = (LinearLayout) findViewByID(R.id.ll_search);
        mEtInput = (EditText) findViewByID(R.id.et_input);
        mRcvInvitee = (RecyclerView) findViewByID(R.id.rcv_invitee);
        // Horizontal layout so selected contacts form a single scrolling row of chips.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChooseContactActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcvInvitee.setLayoutManager(linearLayoutManager);
        mChooseContactAdapter = new RcvChooseContactAdapter(ChooseContactActivity.this);
        mRcvInvitee.setAdapter(mChooseContactAdapter);
        mAllContactFragment = new AllContactFragment();
        mSearchFragment = new SearchContactFragment();
    }

    @Override
    public void setListener() {
        mChooseContactAdapter.setOnItemClickListener(mChooseContactItemClickListener);
        mEtInput.addTextChangedListener(mTextWatcher);
        mBtnFinish.setOnClickListener(mSingleClickListener);
        mTvClose.setOnClickListener(mSingleClickListener);
        mLlSearch.setOnClickListener(mSingleClickListener);
        // Returning "" rejects the whole inserted chunk if any one character is outside letters,
        // digits, @, -, _ and .; pasting "ab c" inserts nothing at all. Returning null keeps the
        // input as typed.
        mEtInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    String temp = String.valueOf(source.charAt(index));
                    char currentChar = source.charAt(index);

                    //只允许字母、数字、@符号、-、_、.
                    if (!Character.isLetterOrDigit(currentChar)
                            && !"@".equals(temp)
                            && !"-".equals(temp)
                            && !"_".equals(temp)
                            && !".".equals(temp)
                            ) {
                        return "";
                    }
                }
                return null;
            }
        }});

        //item删除事件
        mChooseContactAdapter.setOnItemClickListener(new IOnItemClickListener<MivatoUserBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, MivatoUserBean mivatoUserBean, int position) {
                // Removed from the list before notifying the adapter, so the position still refers
                // to the tapped chip.
                mChooseContactAdapter.getDataList().remove(position);
                mChooseContactAdapter.notifyItemRemoved(position);
                updateContactView(false);
                changeFinishButtonStatus();
                //告知后续的事件 选中的人发生了变动
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.SELECTED_ITEM_DELETE, mivatoUserBean.getLoginName()));
            }
        });
    }

    @Override
    public void initData() {
        loadDataByFlag(getIntent(), mFlag);
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        if (eventBean != null) {
            // ITEM_ADD and ITEM_DELETE carry a MivatoUserBean in their data, which updateUI casts
            // and applies.
            if (eventBean.getType() == EventBean.Type.HIDE_SOFT_KEY_BOARD) {
                hideInputView();
            } else if (eventBean.getType() == EventBean.Type.ITEM_ADD) {
                updateUI((MivatoUserBean) eventBean.getData(), true);
            } else if (eventBean.getType() == EventBean.Type.ITEM_DELETE) {
                updateUI((MivatoUserBean) eventBean.getData(), false);
            }
        }
    }

    private void loadDataByFlag(Intent intent, int flag) {
        // Pre-filling happens before the contact page is shown, so the bundle built there already
        // carries these names; in invite mode the strip starts empty.
        if (flag == FLAG_CREATE_GROUP) {
            // Contacts already chosen by the caller arrive under "addedContacts" and seed the chip
            // strip.
            mSelectedContacts = (List<MivatoUserBean>) intent.getSerializableExtra("addedContacts");
            mChooseContactAdapter.getDataList().addAll(mSelectedContacts);
            changeFinishButtonStatus();
            mRcvInvitee.scrollToPosition(mChooseContactAdapter.getDataList().size() - 1);
            updateContactView(false);
        }

        //默认显示所有联系人页面
        showAllContactPage();
    }


    private void hideInputView() {
        // Clearing the text fires afterTextChanged with empty input, which also switches back to
        // the full contact page.
        mEtInput.setText(null);
        mEtInput.setVisibility(View.GONE);
        mLlSearch.setVisibility(View.VISIBLE);

        if (KeyboardUtil.isKeyboardShown(getActivity())) {
            KeyboardUtil.hideKeyboard(getActivity(), mEtInput);
        }
    }

    //显示所有联系人页面
    private void showAllContactPage() {
        if (mPageType != PageType.ALL) {
            mPageType = PageType.ALL;
        }

        // Only login names are handed over, rebuilt from the chip list at each switch so the shown
        // page sees the latest selection.
        ArrayList<String> selectedContactList = new ArrayList<>();
        for (MivatoUserBean contactBean : mChooseContactAdapter.getDataList()) {
            selectedContactList.add(contactBean.getLoginName());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SELECTED_CONTACTS, selectedContactList);
        bundle.putInt(FLAG, mFlag);
        bundle.putString(GROUP_ID, mGroupChatId);
        FragmentUtil.showFragment(getSupportFragmentManager(), R.id.fl_container, mAllContactFragment, bundle);
    }

    //显示搜索页面
    private void showSearchContactPage(String keyword) {
        if (mPageType != PageType.SEARCH) {
            mPageType = PageType.SEARCH;
        }

        ArrayList<String> selectedContactList = new ArrayList<>();
        for (MivatoUserBean contactBean : mChooseContactAdapter.getDataList()) {
            selectedContactList.add(contactBean.getLoginName());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SELECTED_CONTACTS, selectedContactList);
        bundle.putInt(FLAG, mFlag);
        bundle.putString(GROUP_ID, mGroupChatId);
        FragmentUtil.showFragment(getSupportFragmentManager(), R.id.fl_container, mSearchFragment, bundle);
        // Called after showFragment, on every text change, so the search page receives the current
        // selection before it runs the keyword.
        mSearchFragment.search(keyword);
    }

    /**
     * flag true adds the contact as a chip, false removes the chip with the same login name.
     */
    private void updateUI(MivatoUserBean flagUserInfo, boolean flag) {
        List<MivatoUserBean> chooseContactList = mChooseContactAdapter.getDataList();
        if (!flag) {
            int removeFlag = 0;
            for (int i = 0; i < chooseContactList.size(); i++) {
                /*
                  获取获取该对象在data中的位置
                 */
                if (TextUtils.equals(chooseContactList.get(i).getLoginName(), flagUserInfo.getLoginName())) {
                    removeFlag = i;
                    break;
                }
            }
            chooseContactList.remove(removeFlag);
            mChooseContactAdapter.notifyItemRemoved(removeFlag);
        } else {
            // Contacts are matched by login name, so an add event for an already chosen contact
            // changes nothing, not even the layout.
            for (MivatoUserBean userBean : mChooseContactAdapter.getDataList()) {
                //去重。判断当前的元素是否存在list中
                if (TextUtils.equals(userBean.getLoginName(), flagUserInfo.getLoginName())) {
                    return;
                }
            }
            chooseContactList.add(flagUserInfo);
            // The new chip is always last, so it is announced at the final index and scrolled into
            // view.
            mChooseContactAdapter.notifyItemInserted(mChooseContactAdapter.getDataList().size() - 1);
            mRcvInvitee.scrollToPosition(mChooseContactAdapter.getDataList().size() - 1);
        }
        // Layout and button are refreshed only after the list changed, since both read its size.
        updateContactView(flag);
        changeFinishButtonStatus();
    }

    private void changeFinishButtonStatus() {
        if (mChooseContactAdapter.getDataList().size() > 0) {
            mBtnFinish.setEnabled(true);
            // The finish label includes the count, e.g. three chips give the counted text
            // formatted with 3.
            mBtnFinish.setText(String.format(getString(R.string.choose_contact_title_finish_count), mChooseContactAdapter.getDataList().size()));
        } else {
            mBtnFinish.setEnabled(false);
            mBtnFinish.setText(getString(R.string.choose_contact_title_finish));
        }
    }

    /**
     * flag==true 是添加新成员;flag==false 是删除成员
     */
    private void updateContactView(boolean flag) {
        // Estimates the room left for search. Say the screen is 1000 px, a chip 100 px and the
        // minimum 200 px: removing down to 3 chips leaves 700, above 200, so the strip wraps its
        // content; 9 chips leave 100, so the strip is fixed at 800 px and scrolls.
        int searchMaxWidth;
        if (flag) {
            int rcvInviteeWidth = mRcvInvitee.getMeasuredWidth();
            // The measured width comes from the last layout pass, before the new chip is drawn, so
            // one more chip width is subtracted to account for it.
            searchMaxWidth = mScreenWidth - rcvInviteeWidth - mMRcvInviteeItemWidth;
        } else {
            // On removal the estimate is rebuilt from the chip count alone.
            searchMaxWidth = mScreenWidth - mMRcvInviteeItemWidth * mChooseContactAdapter.getDataList().size();
        }

        LinearLayout.LayoutParams rcvInviteeParam = (LinearLayout.LayoutParams) mRcvInvitee.getLayoutParams();
        if (searchMaxWidth > mSearchLlMinWidth) {
            // -2 is LayoutParams.WRAP_CONTENT.
            rcvInviteeParam.width = -2;
            rcvInviteeParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px32);
        } else {
            rcvInviteeParam.width = mScreenWidth - mSearchLlMinWidth;
            rcvInviteeParam.leftMargin = 0;
        }

        // With no chips the search bar and input sit flush left; otherwise both get a small gap
        // after the strip.
        if (mChooseContactAdapter.getDataList().size() == 0) {
            LinearLayout.LayoutParams llSearchParam = (LinearLayout.LayoutParams) mLlSearch.getLayoutParams();
            llSearchParam.leftMargin = 0;
            LinearLayout.LayoutParams etInputParam = (LinearLayout.LayoutParams) mEtInput.getLayoutParams();
            etInputParam.leftMargin = 0;
        } else {
            LinearLayout.LayoutParams llSearchParam = (LinearLayout.LayoutParams) mLlSearch.getLayoutParams();
            llSearchParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px15);
            LinearLayout.LayoutParams etInputParam = (LinearLayout.LayoutParams) mEtInput.getLayoutParams();
            etInputParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px15);
        }
    }


    private PreventRepeatOnClickListener mSingleClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_finish:
                    List<MivatoUserBean> chooseContacts = mChooseContactAdapter.getDataList();
                    // With nothing chosen only a toast is shown and the screen stays open.
                    if (chooseContacts.size() == 0) {
                        toastShort(getString(R.string.choose_contact_unselected_contact_text));
                    }else {
                        if (mFlag == FLAG_CREATE_GROUP){
                            Intent intent = new Intent();
                            // The adapter's own list is returned in the result, cast to
                            // Serializable for the intent.
                            intent.putExtra(CONTACT_INFO, (Serializable) chooseContacts);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if (mFlag == FLAG_INVITE_MEMBER){
                            List<String> loginNames = new ArrayList<>();
                            for (MivatoUserBean mivatoUserBean : chooseContacts){
                                loginNames.add(mivatoUserBean.getLoginName());
                            }
                            // The loading view stays until addMemberSuccess or addMemberFailure
                            // restores the content.
                            showLoadingView();
                            getPresenter().addMember(mGroupChatId,loginNames);
                        }
                    }
                    KeyboardUtil.hideKeyboard(getContext(), mEtInput);
                    break;
                case R.id.iv_close:
                    finish();
                    KeyboardUtil.hideKeyboard(getContext(), mEtInput);
                    break;
                case R.id.ll_search:
                    // Tapping the search bar swaps it for the text input and opens the keyboard on
                    // it.
                    mLlSearch.setVisibility(View.GONE);
                    mEtInput.setVisibility(View.VISIBLE);
                    mEtInput.requestFocus();
                    KeyboardUtil.showKeyboard(getContext(), mEtInput);
                    break;
            }
        }
    };

    //选择联系人点击事件
    private IOnItemClickListener<MivatoUserBean> mChooseContactItemClickListener = new IOnItemClickListener<MivatoUserBean>() {
        @Override
        public void onItemClick(BaseViewHolder baseViewHolder, MivatoUserBean contactBean, int Position) {

        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Emptying the input collapses it back into the search bar and returns to the full
            // contact list; any other text runs a search.
            if (TextUtils.isEmpty(editable)) {
                mEtInput.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard(getContext(), mEtInput);
                showAllContactPage();
            } else {
                showSearchContactPage(editable.toString());
            }
        }
    };

    @Override
    public void addMemberSuccess() {
        // Closes the screen only after the members were added.
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_success,getString(R.string.choose_contact_toast_success_text));
        finish();
    }

    @Override
    public void addMemberFailure() {
        // On failure the screen stays open with the selection intact, so the user can tap finish
        // again.
        showContentView();
        ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure,getString(R.string.choose_contact_toast_failure_text));
    }

    /**
     * Which content page was last requested, full list or search results.
     */
    public enum PageType {
        SEARCH, ALL
    }
}
