/*
 * Lets the user type a keyword and look up a user with it through AddFriendPresenter, then opens
 * UserDetailFragment when the lookup succeeds. initJCView binds the views and raises the keyboard,
 * setListener wires the text field and the search button, and the presenter replies through
 * getUserInfoSuccess or getUserInfoFailure. The trimmed keyword is read from the field each time
 * it is needed, so a retry or a success uses whatever the field holds at that moment.
 */
package com.mivato.controller.chat.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IAddFriendContract;
import com.mivato.controller.chat.presenter.AddFriendPresenter;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.jmessagemodule.bean.UserDetailBean;

public class AddFriendFragment extends JCFragment<AddFriendPresenter> implements IAddFriendContract.IView {

    private DeleteEditText mDetKeyword;
    private ImageView mIvSearch;
    private Button mBtnSearch;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_friend;
    }

    @Override
    public void initJCView() {
        mBtnSearch = (Button) findViewByID(R.id.btn_search);
        mIvSearch = (ImageView) findViewByID(R.id.iv_search);
        mDetKeyword = (DeleteEditText) findViewByID(R.id.det_keyword);
        // Posted to the view's message queue so that focus and the keyboard are requested after
        // the view has been attached and laid out, not during view setup.
        mDetKeyword.post(new Runnable() {
            @Override
            public void run() {
                mDetKeyword.getEtContent().requestFocus();
                KeyboardUtil.showKeyboard(getContext(),mDetKeyword.getEtContent());
            }
        });


    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_back).setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDetKeyword.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the empty result view left by a failed search and brings the
                // content area back.
                showContentView();
                // Whitespace-only input counts as empty: "  " trims to "", so the search icon
                // stays visible and the button stays disabled.
                boolean isEmpty = TextUtils.isEmpty(mDetKeyword.getText().trim());
                mIvSearch.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                mBtnSearch.setEnabled(!isEmpty);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnSearch.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                // The trimmed text is sent, so " abc " is looked up as "abc"; the keyboard is
                // hidden only after the request has been issued.
                getPresenter().getUserInfo(mDetKeyword.getText().trim());
                KeyboardUtil.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public View initStatusViewEmptyView() {
        // Built for the status layer; it pairs a search illustration with a no-result message and
        // is what showEmptyView displays after a failed lookup.
        return new EmptyView(getContext(), R.drawable.search_iv_empty_src, getString(R.string.search_tv_empty_text));
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_empty_view;
    }
    @Override
    protected void tryAgain() {
        super.tryAgain();
        // Retries with the field's current text, which differs from the keyword that failed if the
        // user has edited it since.
        getPresenter().getUserInfo(mDetKeyword.getText().trim());
    }

    @Override
    public void getUserInfoSuccess(UserDetailBean userDetailBean) {
        ShowLogUtil.info("getUserInfoSuccess--->" + userDetailBean);
        // The detail screen receives the trimmed keyword, not the returned bean, which is only
        // logged here.
        UserDetailFragment.start(getContext(), mDetKeyword.getText().trim());
    }

    @Override
    public void getUserInfoFailure(Exception e) {
        ShowLogUtil.info("getUserInfoFailure--->" + e.getMessage());

        // When preHandleExceptionToast returns true it has dealt with the error itself, and the
        // empty view is not shown.
        if (preHandleExceptionToast(e)){
            return;
        }
        showEmptyView();
    }
}
