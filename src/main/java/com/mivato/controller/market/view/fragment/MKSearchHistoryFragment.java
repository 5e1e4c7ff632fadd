/*
 * Shows past search keys as tappable labels and lets the user clear them. The presenter's
 * getHistorySearch runs from initData and each time the fragment is shown again, and its result
 * rebuilds the FlowLayout with one CheckBox per non-null key. Tapping a label posts a
 * MARKET_SEARCH_KEY event carrying that key on the default EventBus. The clear link posts
 * MARKET_SEARCH_KEY_CLEAR and opens a confirmation dialog whose positive button calls
 * clearHistorySearch; success empties the labels and hides the title.
 */
package com.mivato.controller.market.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.market.contract.IMKSearchHistoryContract;
import com.mivato.controller.market.presenter.MKSearchHistoryPresenter;
import com.mivato.controller.market.view.widget.FlowLayout;
import com.mivato.controller.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史搜索
 */

public class MKSearchHistoryFragment extends JCFragment<MKSearchHistoryPresenter>
        implements IMKSearchHistoryContract.IView {

    private ConstraintLayout mClTitle;
    private FlowLayout mFlowLayout;
    private TextView mTvHistoryClear;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        getPresenter().getHistorySearch();
    }

    @Override
    public void initJCView() {
        mClTitle = (ConstraintLayout) findViewByID(R.id.cl_history_search_title);
        mFlowLayout = (FlowLayout) findViewByID(R.id.fl_history_search);
        mTvHistoryClear = (TextView) findViewByID(R.id.tv_history_search_clear);
    }

    @Override
    public void setListener() {
        mTvHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear event is posted on tap, before the dialog and whether or not the user
                // confirms.
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.MARKET_SEARCH_KEY_CLEAR));
                showClearDialog();
            }
        });
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_history_search;
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on becoming visible again, so keys added while hidden appear.
        if (!hidden) {
            getPresenter().getHistorySearch();
        }
    }

    @Override
    public void getHistorySearchSuccess(List<String> historySearch) {
        showContentView();

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins are left 0, top 10, right 20, bottom 10; one params object is shared by
        // every label.
        labelParams.setMargins(0, 10, 20, 10);

        if (mFlowLayout != null) {
            // Old labels are removed first, so each load replaces the labels rather than appending
            // to them.
            mFlowLayout.removeAllViews();
        }

        if (historySearch != null && historySearch.size() > 0) {
            mClTitle.setVisibility(View.VISIBLE);

            for (final String key : historySearch) {
                final CheckBox checkBox = (CheckBox) View.inflate(getActivity(), R.layout.item_flowlayout, null);

                // Null keys get no label; an empty key still gets one, only without setText.
                if (key != null) {
                    if (!TextUtils.isEmpty(key)) {
                        checkBox.setText(key);
                    }
                    // The click is handled in onNotRepeatClick of PreventRepeatOnClickListener.
                    checkBox.setOnClickListener(new PreventRepeatOnClickListener() {
                        @Override
                        public void onNotRepeatClick(View v) {
                            // The key is captured per label, so each label posts its own text.
                            EventBus.getDefault().post(new EventBean<>(EventBean.Type.MARKET_SEARCH_KEY, key));
                        }
                    });

                    checkBox.setLayoutParams(labelParams);
                    mFlowLayout.addView(checkBox);
                }
            }
        } else {
            // An empty or null history hides the title row, leaving the cleared FlowLayout empty.
            mClTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void getHistorySearchFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void clearHistorySearchSuccess() {
        // The title is hidden only when the FlowLayout exists.
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
            mClTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearHistorySearchFailure(Exception e) {
        // Shows a fixed failure message with an icon, not the exception text.
        ToastUtil.showToastWithIcon(R.drawable.connect_loading_icon, getString(R.string.mk_search_clear_failure));
    }

    private void showClearDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.mk_search_dialog_message))
                .setBtnPositiveText(getString(R.string.mk_search_clear))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The history is cleared only after this confirmation.
                        getPresenter().clearHistorySearch();
                    }
                });
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        // Shown with the child fragment manager, which ties the dialog to this fragment.
        messageDialog.show(getChildFragmentManager());
    }
}
