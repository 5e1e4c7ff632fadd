/*
 * Lets the user run a search and keeps a history of past keywords, stored as a JSON string list
 * under the preference key "searchHistory" with the newest first. initData reads that list and
 * rebuilds the tappable keyword chips, and it hides the history panel and the result list when
 * nothing is stored. search() moves the trimmed keyword to the front of the stored list, hides the
 * keyboard and history, shows the result list and passes the keyword to the presenter. The
 * presenter replies through searchSuccess or searchFailure. Returning the input to blank, or
 * clearing history, calls initData again so that chips replace the results.
 */
package com.mivato.controller.chat.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SearchResultBean;
import com.mivato.controller.chat.contract.ISearchContract;
import com.mivato.controller.chat.presenter.SearchPresenter;
import com.mivato.controller.chat.view.adapter.RcvSearchResultAdapter;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends JCFragment<SearchPresenter> implements ISearchContract.IView {
    private DeleteEditText mDetKeyword;
    private LinearLayout mLlSearchHistory;
    private TextView mTvClearSearchHistory;
    private FlowLayout mFlSearchHistory;
    private RecyclerView mRcvSearchResult;
    private RcvSearchResultAdapter mRcvSearchResultAdapter;

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        mDetKeyword = findViewByID(R.id.det_keyword);
        mFlSearchHistory = findViewByID(R.id.fl_search_history);
        mTvClearSearchHistory = findViewByID(R.id.tv_clear_search_history);
        mLlSearchHistory = findViewByID(R.id.ll_search_history);

        mRcvSearchResult = findViewByID(R.id.rcv_search_result);
        mRcvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvSearchResultAdapter = new RcvSearchResultAdapter(getContext());
        mRcvSearchResult.setAdapter(mRcvSearchResultAdapter);
        mRcvSearchResult.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .build());
        // Section headers for the result list: each position maps to a fixed label chosen by its
        // SearchResultBean type (group chat, human, device, application). Positions outside the
        // adapter's current list, and any other type, return null, so the lookup never reads past
        // the list.
        final StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) {
                if (position >= mRcvSearchResultAdapter.getDataList().size() || position < 0) {
                    return null;
                }
                final SearchResultBean searchResultBean = mRcvSearchResultAdapter.getDataList().get(position);
                if (searchResultBean.getType() == SearchResultBean.Type.GROUP_CHAT) {
                    return "群聊";
                } else if (searchResultBean.getType() == SearchResultBean.Type.HUMAN) {
                    return "好友";
                } else if (searchResultBean.getType() == SearchResultBean.Type.DEVICE) {
                    return "设备";
                } else if (searchResultBean.getType() == SearchResultBean.Type.APPLICATION) {
                    return "应用";
                }
                return null;
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px56));
        stickyDecoration.setColor(0xfff0f1f4);
        stickyDecoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        stickyDecoration.setTextColor(0xff666666);
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px34));
        mRcvSearchResult.addItemDecoration(stickyDecoration);

        // Focusing the input and opening the keyboard is posted to the view's message queue, so it
        // runs after the current initialisation work has finished rather than during it.
        mDetKeyword.post(new Runnable() {
            @Override
            public void run() {
                mDetKeyword.getEtContent().requestFocus();
                KeyboardUtil.showKeyboard(getContext(), mDetKeyword.getEtContent());
            }
        });
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        mDetKeyword.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole trimmed input rather than the changed span, so whitespace-only
                // text counts as blank. initData then reloads the chips and hides the result list,
                // and showContentView replaces any empty-state view left from an earlier search.
                if (TextUtils.isEmpty(mDetKeyword.getText().trim())) {
                    initData();
                    showContentView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mDetKeyword.getEtContent().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning true consumes that
                // action, while other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mTvClearSearchHistory.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
                // Without a preferences helper nothing can be cleared, so the tap is ignored.
                if (sharedPreferencesHelper == null) {
                    return;
                }
                // Once the key is removed, initData reads null and hides both the history panel
                // and the clear button.
                sharedPreferencesHelper.remove("searchHistory");
                initData();
                toastShort(getString(R.string.search_toast_clear_search_history_text));
            }
        });
    }

    @Override
    public void initData() {
        SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
        // Returns early when no preferences helper is available, leaving the existing chips and
        // visibility as they were.
        if (sharedPreferencesHelper == null) {
            return;
        }
        final String searchHistoryStr = sharedPreferencesHelper.getString("searchHistory", null);
        // Old chips are removed and the result list is hidden first, so each call rebuilds history
        // from scratch and history replaces any shown results.
        mFlSearchHistory.removeAllViews();
        mRcvSearchResult.setVisibility(View.GONE);
        TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
        };
        // There are two empty cases: no stored string at all, and a stored list with no items,
        // such as "[]", which is caught by the size check below.
        if (TextUtils.isEmpty(searchHistoryStr)) {
            //隐藏掉搜索历史
            mLlSearchHistory.setVisibility(View.GONE);
            //隐藏掉清空历史
            mTvClearSearchHistory.setVisibility(View.GONE);
            return;
        }
        mLlSearchHistory.setVisibility(View.VISIBLE);
        mTvClearSearchHistory.setVisibility(View.VISIBLE);
        List<String> searchHistory = new Gson().fromJson(searchHistoryStr, typeToken.getType());
        if (searchHistory.size() == 0) {
            //隐藏掉搜索历史
            mLlSearchHistory.setVisibility(View.GONE);
            //隐藏掉清空历史
            mTvClearSearchHistory.setVisibility(View.GONE);
            return;
        } else {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            mTvClearSearchHistory.setVisibility(View.VISIBLE);
        }
        // One chip per stored keyword, in stored order, so the newest keyword appears first.
        for (int i = 0; i < searchHistory.size(); i++) {
            final TextView textView = new TextView(getContext());
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.search_tv_keyword_bg);
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_ff999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px24));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.px24),
                    getContext().getResources().getDimensionPixelSize(R.dimen.px12),
                    getContext().getResources().getDimensionPixelSize(R.dimen.px23),
                    getContext().getResources().getDimensionPixelSize(R.dimen.px13));
            textView.setText(searchHistory.get(i));
            textView.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    // Fills the input and searches at once. search() moves this keyword to the
                    // front of stored history, but the chips keep their current order until
                    // initData runs again.
                    mDetKeyword.setText(textView.getText());
                    search();
                    // Moving the cursor to the end is posted so it runs after the current click
                    // handling has finished.
                    mDetKeyword.post(new Runnable() {
                        @Override
                        public void run() {
                            mDetKeyword.setSelection(mDetKeyword.getText().length());
                        }
                    });
                }
            });
            mFlSearchHistory.addView(textView);
        }
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.search_iv_empty_src, getString(R.string.search_tv_empty_text));
    }

    @Override
    public void searchSuccess(List<SearchResultBean> searchResultBeanList) {
        // A null or empty list shows the empty-state view. In either case the adapter receives the
        // list, so rows from the previous search are replaced.
        if (searchResultBeanList == null || searchResultBeanList.size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
        mRcvSearchResultAdapter.setDataList(searchResultBeanList);
    }

    @Override
    public void searchFailure(Exception e) {
        // The exception is not inspected. A failure looks the same as an empty result, and the
        // adapter is cleared so old rows are not left behind.
        showEmptyView();
        mRcvSearchResultAdapter.setDataList(new ArrayList<SearchResultBean>());
    }

    /**
     * History is updated and saved before the presenter is called, so a keyword is remembered even
     * if the search then fails.
     */
    private void search() {
        SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
        if (sharedPreferencesHelper == null) {
            return;
        }
        final String searchHistoryStr = sharedPreferencesHelper.getString("searchHistory", null);
        List<String> searchHistoryList;
        if (TextUtils.isEmpty(searchHistoryStr)) {
            searchHistoryList = new ArrayList<>();
        } else {
            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            searchHistoryList = new Gson().fromJson(searchHistoryStr, typeToken.getType());
        }

        // The keyword is trimmed, so " a " and "a" count as the same entry. Example: with stored
        // ["b", "a"] and keyword "a", the list has fewer than ten entries, "a" is removed to give
        // ["b"], then inserted at the front to give ["a", "b"].
        final String keyword = mDetKeyword.getText().trim();
        // Keeps at most 10 entries. When 10 are stored and a new keyword will be added, the oldest
        // (last) one is dropped first, so 10 stored plus a new keyword gives 9 + 1 = 10.
        if (searchHistoryList.size() >= 10 && !TextUtils.isEmpty(keyword) && !searchHistoryList.contains(keyword)) {//只存储最近10个
            searchHistoryList.remove(searchHistoryList.size() - 1);
        }

        if (searchHistoryList.contains(keyword)) {//已经存在历史记录中，则删掉历史中的
            searchHistoryList.remove(keyword);
        }
        // A blank keyword is never stored, but the list is still written back and the presenter
        // still searches with the empty string.
        if (!TextUtils.isEmpty(keyword)) {
            searchHistoryList.add(0, keyword);//将输入的关键词放到第一个位置
        }
        sharedPreferencesHelper.putString("searchHistory", new Gson().toJson(searchHistoryList));

        //隐藏搜索历史
        KeyboardUtil.hideKeyboard(getActivity());
        mLlSearchHistory.setVisibility(View.GONE);
        mRcvSearchResult.setVisibility(View.VISIBLE);

        getPresenter().search(keyword);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_status_view_content;
    }
}
