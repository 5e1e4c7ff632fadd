/*
 * Shows a paged list of messages for one message type, using filters that start puts into the
 * arguments Bundle. initData reads those arguments, shows the loading view, asks for page 1 and
 * calls the presenter's readMessage. Pull-to-refresh resets to page 1 and load-more increments
 * pageNum, and each request is posted 500 ms later. The presenter answers through
 * getMessageListSuccess or getMessageListFailure, which read the same pageNum to decide whether to
 * replace or append items and to roll back a failed page. The title bar's right text opens a
 * confirmation dialog whose positive button asks the presenter to clear the messages; on success
 * the list reloads from page 1.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.market.view.widget.MivatoFooterView;
import com.mivato.controller.mine.adapter.RcvMessageListAdapter;
import com.mivato.controller.mine.bean.MessageListItemBean;
import com.mivato.controller.mine.contract.IMessageListContract;
import com.mivato.controller.mine.presenter.MessageListPresenter;

import java.util.List;

public class MessageListFragment extends JCFragment<MessageListPresenter> implements IMessageListContract.IView {

    /**
     * Keys shared by start, which writes them, and initData, which reads them, so a rename must be
     * made in both places.
     */
    private static final String MACHINE_CODE = "machine_code";
    private static final String BUSINESS_TAG = "business_tag";
    private static final String MESSAGE_TYPE = "message_type";
    private static final String MESSAGE_TYPE_NAME = "message_type_name";
    private static final String NOTIFI_TYPE = "notifi_type";
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RcvMessageListAdapter mRcvMsgListAdapter;
    private String machineCode = null;
    /**
     * Keeps this default only when the fragment has no arguments, because initData returns before
     * overwriting it.
     */
    private int businessTag = 3;
    private String msgType = null;
    private String notifiType = null;
    /**
     * 1-based page index shared by the request and both result callbacks; it is changed before a
     * request is sent.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private String msgTypeName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_message_list;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.refresh_layout;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        mRefreshLayout.setRefreshFooter(new MivatoFooterView(getContext()));
        mRecyclerView = findViewByID(R.id.rcv_message_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvMsgListAdapter = new RcvMessageListAdapter(getContext());
        mRecyclerView.setAdapter(mRcvMsgListAdapter);
    }

    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreList();
            }
        });
        mTitleBar.setRightTextOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                clearAllMessage();
            }
        });
    }

    @Override
    public void initData() {
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }
        machineCode = argument.getString(MACHINE_CODE);
        // getInt yields 0 for a missing key, but start always writes this key.
        businessTag = argument.getInt(BUSINESS_TAG);
        msgType = argument.getString(MESSAGE_TYPE);
        msgTypeName = argument.getString(MESSAGE_TYPE_NAME);
        notifiType = argument.getString(NOTIFI_TYPE);
        mTitleBar.setTitleText(msgTypeName);
        mTitleBar.getTvRight().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px40), 0);
        showLoadingView();
        refreshList();
        // The read call passes notifiType, while clearMessage in the dialog passes msgType.
        getPresenter().readMessage(machineCode, notifiType, businessTag);
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.message_list_iv_empty_src, getString(R.string.message_list_tv_empty_text));
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    private void requestList() {
        // The presenter call reads pageNum when the runnable runs, not when it is posted, so a
        // refresh followed quickly by a load-more sends both requests with the later pageNum.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getMessageList(machineCode, notifiType, pageNum, pageSize, businessTag);
            }
        }, 500);
    }

    private void refreshList() {
        // Re-enables load-more, which getMessageListSuccess may have switched off after an empty
        // page.
        mRefreshLayout.setNoMoreData(false);
        pageNum = 1;
        requestList();
    }

    private void loadMoreList() {
        // Advanced before the request; getMessageListFailure steps it back if the page fails.
        pageNum++;
        requestList();
    }

    private void clearAllMessage() {
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.mine_message_clear_message_tip))
                .setBtnPositiveText(getString(R.string.common_confirm_text_2))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().clearMessage(machineCode, msgType, businessTag);
                    }
                });
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getChildFragmentManager());
    }

    @Override
    public void getMessageListSuccess(List<MessageListItemBean> messageListItemBeans) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // Page 1 replaces the adapter's data and later pages append to it. For example, page 1
        // with 20 items shows 20, then page 2 with 5 items shows 25.
        mRcvMsgListAdapter.addDataList(messageListItemBeans, pageNum == 1);
        // Checks the adapter's total, not this page, so an empty later page still shows the
        // content view.
        if (mRcvMsgListAdapter.getDataList().size() > 0) {
            mTitleBar.getTvRight().setVisibility(View.VISIBLE);
            showContentView();
        } else {
            mTitleBar.getTvRight().setVisibility(View.INVISIBLE);
            showEmptyView();
            // Overwritten by the setNoMoreData call below, which gives the same result here
            // because an empty total means this page was also empty.
            mRefreshLayout.setNoMoreData(true);
        }
        // Load-more stops only after a page comes back empty. A short page of 5 items out of 20
        // leaves load-more enabled, and the next request returns nothing.
        mRefreshLayout.setNoMoreData(messageListItemBeans.size() == 0);
    }

    @Override
    public void getMessageListFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // When the base class handles the exception, the method returns here and pageNum keeps its
        // advanced value.
        if (preHandleException(e)) {
            return;
        }
        showContentView();
        // Steps the page back so the next load-more asks for the same page again. For example, a
        // failed page 3 sets pageNum to 2, and the next load-more requests 3.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void clearMessageSuccess() {
        // Hides the clear action straight away; the refresh then shows it again only if items
        // remain.
        mTitleBar.getTvRight().setVisibility(View.INVISIBLE);
        refreshList();
    }

    @Override
    public void clearMessageFailure() {
    }

    /**
     * Null arguments are left out of the Bundle, so initData reads them back as null. businessTag
     * is always written.
     */
    public static void start(Context context, String machineCode, String messageType, String notificationType, int businessTag, String msgTypeName) {
        Bundle bundle = new Bundle();
        if (machineCode != null) {
            bundle.putString(MACHINE_CODE, machineCode);
        }
        if (messageType != null) {
            bundle.putString(MESSAGE_TYPE, messageType);
        }
        if (notificationType != null) {
            bundle.putString(NOTIFI_TYPE, notificationType);
        }
        if (msgTypeName != null) {
            bundle.putString(MESSAGE_TYPE_NAME, msgTypeName);
        }
        bundle.putInt(BUSINESS_TAG, businessTag);
        context.startActivity(ContainerActivity.getJumpIntent(context, MessageListFragment.class, bundle));
    }
}
