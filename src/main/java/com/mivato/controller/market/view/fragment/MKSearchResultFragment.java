/*
 * Shows search results for a key that arrives as a MARKET_SEARCH_KEY event, the event the history
 * fragment posts when a label is tapped. initData loads nothing, so handleEvent starts each
 * search: it clears old results, shows the loading view and asks the presenter with the key, which
 * it also keeps for tryAgain. Results go to the adapter or switch to the empty view, and tapping a
 * row opens that app's detail screen.
 */
package com.mivato.controller.market.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKSearchResultContract;
import com.mivato.controller.market.presenter.MKSearchResultPresenter;
import com.mivato.controller.market.view.adapter.MKRcvSearchResultAdapter;

import java.util.List;

/**
 * 搜索结果
 */

public class MKSearchResultFragment extends JCFragment<MKSearchResultPresenter>
        implements IMKSearchResultContract.IView {

    private RecyclerView mRvSearchResult;
    private MKRcvSearchResultAdapter mAdapter;
    private List<MKAppBean> mAppBeans;
    private String key;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initJCView() {
        mRvSearchResult = (RecyclerView) findViewByID(R.id.rv_search_result);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider uses an opaque ARGB color and a left inset.
        mRvSearchResult.addItemDecoration(new DividerDecoration.Builder()
                .setColor(0xffEDEDED)
                .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px190))
                .setAppendBottom(true)
                .build());

        mAdapter = new MKRcvSearchResultAdapter(getContext());
        mRvSearchResult.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener<MKAppBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, MKAppBean mkAppBean, int i) {
                MKAppDetailFragment.start(getContext(), mkAppBean.getAppId());
            }
        });
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rv_search_result;
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(),  R.drawable.search_iv_empty_src, getString(R.string.common_contact_search_empty_text));
    }

    @Override
    protected void tryAgain() {
        // Retries with the last key from handleEvent; before any event it is null.
        getPresenter().getSearchResult(key);
    }

    @Override
    public void getSearchResultSuccess(List<MKAppBean> searchResult) {
        // The content view is shown first and replaced by the empty view when nothing matched.
        showContentView();
        if (searchResult == null || searchResult.size() == 0) {
            showEmptyView();
            return;
        }
        // The list is kept so handleEvent can clear it before the next search.
        mAppBeans = searchResult;
        mAdapter.setDataList(searchResult);
    }

    @Override
    public void getSearchResultFailure(Exception e) {
        showContentView();
        // When preHandleExceptionToast returns false, the empty view and the exception message are
        // shown.
        if (!preHandleExceptionToast(e)) {
            showEmptyView();
            toastShort(e.getMessage());
        }
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        // The base class handling runs first for every event.
        super.handleEvent(eventBean);
        if (eventBean != null){
            if (eventBean.getType() == EventBean.Type.MARKET_SEARCH_KEY){
                if (mAppBeans != null){
                    // Clears the previous results and notifies the adapter before the new search
                    // starts.
                    mAppBeans.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // The loading view's text is set to the loading string each time before it is
                // shown.
                TextView tv_loading = (TextView) getLoadingView().findViewById(R.id.tv_loading);
                tv_loading.setVisibility(View.VISIBLE);
                tv_loading.setText(getString(R.string.dialog_loading));
                showLoadingView();
                // Event data is cast to String, so MARKET_SEARCH_KEY events must carry a String
                // key.
                key = (String) eventBean.getData();
                getPresenter().getSearchResult(key);
            }
        }
    }
}
