package com.mivato.controller.chat.view.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IRequestHistoryContract;
import com.mivato.controller.chat.presenter.RequestHistoryPresenter;
import com.mivato.controller.chat.view.adapter.RcvRequestHistoryAdapter;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Friend request history, loaded 20 per page. It also updates live from the friend status listener
 * and from EventBus updates to friends or user info.
 */
public class RequestHistoryFragment extends JCFragment<RequestHistoryPresenter> implements IRequestHistoryContract.IView {
    private RcvRequestHistoryAdapter mRcvRequestHistoryAdapter;
    private RefreshLayout mRefreshLayout;
    private int mPage = 1;

    private IOnFriendStatusListener mOnFriendStatusListener = new IOnFriendStatusListener() {
        @Override
        public void onError() {

        }

        @Override
        public void onSubscribed(String from_name) {

        }

        // Handles an incoming friend request. One row is kept per account, so a repeat request
        // only replaces that row's message. Any exception here, such as a non-numeric createTime,
        // is printed and the list is left as it was.
        @Override
        public void onSubscribe(String from_sysAccount, String message, String createTime) {
            UserDetailBean userDetailBean = JMClient.SINGLETON.
                    getUserManager().getUser(from_sysAccount);
            try {
                List<RequestHistoryBean> dataList = mRcvRequestHistoryAdapter.getDataList();
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(from_sysAccount, dataList.get(i).getSysAccount())) {
                        dataList.get(i).setAdditionalMsg(message);
                        mRcvRequestHistoryAdapter.notifyItemChanged(i);
                        // Stops at the first match, so the unread count is not cleared for a
                        // repeat request.
                        return;
                    }
                }
                RequestHistoryBean requestHistoryBean = new RequestHistoryBean();
                requestHistoryBean.setImgUrl(userDetailBean.getHeadImg());
                requestHistoryBean.setAdditionalMsg(message);
                requestHistoryBean.setResult(0);
                requestHistoryBean.setSysAccount(userDetailBean.getLoginName());
                // The sticky header compares this with System.currentTimeMillis(), so createTime
                // is treated as epoch milliseconds.
                requestHistoryBean.setCreateTime(Long.parseLong(createTime));
                requestHistoryBean.setNickname(userDetailBean.getNickname());
                requestHistoryBean.setRemarkName(userDetailBean.getRemark());
                requestHistoryBean.setSourceText(userDetailBean.getSourceText());
                // Inserting at index 0 keeps the newest request on top. Every position shifts, so
                // the whole data set is refreshed instead of a single item.
                dataList.add(0,requestHistoryBean);
                mRcvRequestHistoryAdapter.notifyDataSetChanged();
                // The request is already visible on this screen, so the stored unread count is
                // cleared.
                resetFriendRequestHistoryUnreadCount();
                // Switches away from the loading or empty status view, which may still show if the
                // list had no rows.
                showContentView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnsubscribe(String from_name) {

        }

        @Override
        public void onUnsubscribed(String from_name) {

        }

        @Override
        public void onOnline(String account) {

        }

        @Override
        public void onOffline(String account) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_request_history;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.refresh_layout;
    }

    @Override
    public void initJCView() {
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        RecyclerView recyclerView = findViewByID(R.id.rcv_request_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvRequestHistoryAdapter = new RcvRequestHistoryAdapter(getContext());
        recyclerView.setAdapter(mRcvRequestHistoryAdapter);
        StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) { // 获取悬停分组的名字
                if (position < mRcvRequestHistoryAdapter.getDataList().size() && position >= 0) {
                    RequestHistoryBean bean = mRcvRequestHistoryAdapter.getDataList().get(position);
                    // 3*24*60*60*1000 = 259,200,000 ms, which fits in an int. Rows newer than that
                    // share one header and older rows share the other. Positions outside the list
                    // get null.
                    return System.currentTimeMillis() - bean.getCreateTime() < 3*24 * 60 * 60 * 1000 ? "近三天" : "三天前";
                }
                return null;
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px70));
        stickyDecoration.setColor(getContext().getResources().getColor(R.color.bg_color_fff3f4f7));
        stickyDecoration.setTextColor(getContext().getResources().getColor(R.color.text_color_ff5cff66));
        stickyDecoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px24));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        recyclerView.addItemDecoration(stickyDecoration);

        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .setAppendBottom(true)
                .build();
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void setListener() {
        // Registered here and removed in onDestroyView, so the callback never touches a destroyed
        // view.
        JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes getRequestHistorySuccess pass true to addDataList.
                mPage = 1;
                getPresenter().getRequestHistory(mPage, 20);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the success callback sees a value
                // other than 1.
                mPage++;
                getPresenter().getRequestHistory(mPage, 20);
            }
        });
        TitleBar titleBar = findViewByID(R.id.title_bar);
        titleBar.setRightTextOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(ContainerActivity.getJumpIntent(getContext(), AddFriendFragment.class));
            }
        });
    }

    @Override
    public void initData() {
        showLoadingView();
        getPresenter().getRequestHistory(mPage, 20);
        // Opening this screen counts as reading every pending request.
        resetFriendRequestHistoryUnreadCount();
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // Only the first row with the same login name gets the new friend result and remark.
        if (eventBean.getType() == EventBean.Type.UPDATE_FRIEND_LIST
                || eventBean.getType() == EventBean.Type.UPDATE_USER_INFO) {
            UserDetailBean friend = (UserDetailBean) eventBean.getData();
            List<RequestHistoryBean> dataList = mRcvRequestHistoryAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.equals(dataList.get(i).getSysAccount(), friend.getLoginName())) {
                    dataList.get(i).setResult(friend.getIsFriend());
                    dataList.get(i).setRemarkName(friend.getRemark());
                    mRcvRequestHistoryAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }
    @Override
    protected void tryAgain() {
        super.tryAgain();
        initData();
    }

    @Override
    public void getRequestHistorySuccess(List<RequestHistoryBean> requestHistoryBeans) {
        // Stops both indicators, because the response does not say whether it came from a refresh
        // or a load-more.
        mRefreshLayout.stopRefreshAndLoadMore();
        showContentView();
        // The flag is true only on the first page, for the initial load or a refresh.
        mRcvRequestHistoryAdapter.addDataList(requestHistoryBeans, mPage == 1);
    }

    @Override
    public void getRequestHistoryFailure(Exception e) {
        // When the base class reports the exception as handled, the indicators and status view are
        // left untouched.
        if (preHandleException(e)) return;
        mRefreshLayout.stopRefreshAndLoadMore();
        showContentView();
    }

    /**
     * Removes the stored counter and broadcasts the change so other screens can refresh their
     * badge. Nothing happens when no preferences helper is available.
     */
    private void resetFriendRequestHistoryUnreadCount() {
        SharedPreferencesHelper spHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
        if (spHelper == null) return;
        spHelper.remove("friendRequestHistoryUnreadCount");
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_FRIEND_REQUEST_HISTORY_UNREAD_COUNT));
    }
}
