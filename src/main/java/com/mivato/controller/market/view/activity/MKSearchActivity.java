/*
 * Hosts the market search screen: a search box above two stacked fragments, search history at
 * index 0 and results at index 1, with only one visible at a time. Submitting a non-blank key
 * posts it on the EventBus as MARKET_SEARCH_KEY. handleEvent reacts to that event by filling the
 * box, hiding the keyboard and showing the results fragment. Clearing the box to blank switches
 * back to history.
 */
package com.mivato.controller.market.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.market.contract.IMKSearchContract;
import com.mivato.controller.market.presenter.MKSearchPresenter;
import com.mivato.controller.market.view.fragment.MKSearchHistoryFragment;
import com.mivato.controller.market.view.fragment.MKSearchResultFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MKSearchActivity extends JCActivity<MKSearchPresenter> implements IMKSearchContract.IView {
    private DeleteEditText mEtSearch;
    private TextView mTtSearch;
    /**
     * Fixed positions: 0 is the history fragment and 1 the results fragment, as added by
     * initFragment, and showFragment depends on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_search;
    }

    @Override
    public void initJCView() {
        mEtSearch = findViewByID(R.id.et_search);
        mTtSearch = findViewByID(R.id.tv_search);
    }

    @Override
    public void setListener() {
        mEtSearch.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only blank text switches back to history; typing a key does not search until the
                // search button is tapped.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showFragment(0);
                }
            }
        });
        mTtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is trimmed, so a box holding only spaces posts nothing and the current
                // fragment stays.
                String s = mEtSearch.getText().trim();
                if (!TextUtils.isEmpty(s)) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.MARKET_SEARCH_KEY, s));
                    showFragment(1);
                }
            }
        });

    }

    @Override
    public void initData() {
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's message queue so that focus, cursor placement at the end of the
        // text and the keyboard run after the current resume work.
        mEtSearch.post(new Runnable() {
            @Override
            public void run() {
                mEtSearch.getEtContent().requestFocus();
                mEtSearch.setSelection(mEtSearch.getText().length());
                KeyboardUtil.showKeyboard(getContext(), mEtSearch.getEtContent());
            }
        });
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        if (eventBean != null) {
            if (eventBean.getType() == EventBean.Type.MARKET_SEARCH_KEY) {
                String searchKey = (String)eventBean.getData();
                // Setting the text also runs the text watcher. A non-blank key leaves the fragment
                // switch to showFragment(1) below.
                mEtSearch.setText(searchKey);
                mEtSearch.setSelection(searchKey.length());
                KeyboardUtil.hideKeyboard(getContext(), mEtSearch.getEtContent());
                showFragment(1);
            }
            if (eventBean.getType() == EventBean.Type.MARKET_SEARCH_KEY_CLEAR) {
                KeyboardUtil.hideKeyboard(getContext(), mEtSearch.getEtContent());
            }
        }
    }

    private void initFragment() {
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragments.add(new MKSearchHistoryFragment());
        fragments.add(new MKSearchResultFragment());
        // Both fragments are added once to the same container and then toggled with hide and show,
        // so each keeps its state instead of being recreated.
        ft.add(R.id.fl_container, fragments.get(0));
        ft.add(R.id.fl_container, fragments.get(1));
        ft.hide(fragments.get(1));
        ft.show(fragments.get(0));
        ft.commit();
    }

    private void showFragment(int pos) {
        FragmentTransaction ft = fm.beginTransaction();
        // Hides the other of the two fragments, so pos must be 0 or 1. fm is set in initFragment,
        // which has to run first.
        ft.hide(fragments.get(pos == 0 ?1 : 0));
        ft.show(fragments.get(pos));
        ft.commit();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MKSearchActivity.class);
        context.startActivity(intent);
    }
}
