/*
 * Shows the list of apps that have updates and drives their update flow through
 * MKAppUpdatePresenter. Each getAppUpdate result replaces the adapter data and recounts which app
 * ids are tracked in mUpdateAppList, which decides whether the update-all button shows. It also
 * picks the first app with status 4 or 5 to poll. Polling runs on a CountDownHelper whose ticks
 * call getAppStatus with the saved index, appId and appVersion, and each status reply either
 * patches one row or ends polling with a reload. Because startTimer does nothing while a helper
 * exists, each path here that stops polling to reload calls stopTimer first, so the next load can
 * start a fresh poll.
 */
package com.mivato.controller.market.view.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKAppUpdateContract;
import com.mivato.controller.market.presenter.MKAppUpdatePresenter;
import com.mivato.controller.market.view.adapter.MKRcvAppUpdateAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc ：应用更新列表
 */

public class MKAppUpdateFragment extends JCFragment<MKAppUpdatePresenter>
        implements IMKAppUpdateContract.IView {

    private RefreshLayout mRefreshLayout;
    private TextView mTvUpdateAllApp;
    private MKRcvAppUpdateAdapter mAdapter;
    private CountDownHelper mCountDownHelper;
    /**
     * Ids of apps counted toward hiding the update-all button. Ids no longer in a loaded list are
     * dropped on each load.
     */
    private ArrayList<Long> mUpdateAppList = new ArrayList<>();
    /**
     * Row position of the app being polled; getAppStatus sends it and getAppStatusSuccess gets it
     * back to pick the row in mUpdateAppBeans.
     */
    private int index;
    private List<MKAppBean> mUpdateAppBeans;
    /**
     * Id of the polled app; 0 means none, and timer ticks then send no status request.
     */
    private long appId;
    private String appVersion;
    /**
     * Event list from the previous getEventAppListSuccess call, kept so the next call can compare
     * statuses against it.
     */
    private List<MKAppBean> mEventAppBeans;

    //第一次加载数据
    private boolean mLoadData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_app_update;
    }

    @Override
    public void initJCView() {
        mRefreshLayout = (RefreshLayout) findViewByID(R.id.rl_app_update);
        RecyclerView recyclerView = (RecyclerView) findViewByID(R.id.rv_app_update);
        mTvUpdateAllApp = (TextView) findViewByID(R.id.tv_update_all_app);

        recyclerView.addItemDecoration(
                new DividerDecoration.Builder()
                        .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                        .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                        .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px190))
                        .setAppendBottom(true)
                        .build());

        mAdapter = new MKRcvAppUpdateAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLoadData turns true only after a successful load, so the first fetch comes from
        // initData and only later resumes reload the list.
        if (mLoadData) {
            getPresenter().getAppUpdate();
        }
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener<MKAppBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, MKAppBean mkAppBean, int i) {
                MKAppDetailFragment.start(getContext(), mkAppBean.getAppId());
            }
        });

        mAdapter.setOnUpdateApp(new MKRcvAppUpdateAdapter.IOnUpdateApp() {
            @Override
            public void updateApp(MKAppBean mkAppBean) {
                getPresenter().updateSingleApp(mkAppBean.getAppId(), mkAppBean.getAppKey());
            }
        });

        mTvUpdateAllApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().updateAllApp();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Stopping first lets the coming getAppUpdateSuccess create a new timer for
                // whichever app it finds to poll.
                stopTimer();
                getPresenter().getAppUpdate();
            }
        });
    }

    @Override
    public void initData() {
        getPresenter().getAppUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling ticks so they no longer call the presenter after the fragment is
        // destroyed.
        stopTimer();
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_update_all_app;
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.update_empty_icon, getString(R.string.empty_app_update));
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void getAppUpdateSuccess(List<MKAppBean> appUpdate) {
        mLoadData = true;
        showContentView();
        // The refresh indicator is stopped before the empty check, so it also ends when the list
        // is empty.
        mRefreshLayout.stopRefreshAndLoadMore();

        if (appUpdate == null || appUpdate.size() == 0) {
            showEmptyView();
            return;
        }
        mUpdateAppBeans = appUpdate;
        mAdapter.setDataList(appUpdate);

        ArrayList<Long> currentIds = new ArrayList<>();
        for (MKAppBean appBean : appUpdate) {
            currentIds.add(appBean.getAppId());
            if (appBean.getStatus() == 7
                    || appBean.getStatus() == 4
                    || appBean.getStatus() == 1) {
                // Each id is added once, so repeated loads don't grow the list past the number of
                // apps.
                if (!mUpdateAppList.contains(appBean.getAppId())) {
                    mUpdateAppList.add(appBean.getAppId());
                }
            }
        }
        // Drops ids of apps no longer returned, so the count below compares only against the
        // current list.
        mUpdateAppList.retainAll(currentIds);
        // Example: with three apps and two tracked ids, 2 < 3 keeps the update-all button visible;
        // once all three are tracked it becomes invisible.
        mTvUpdateAllApp.setVisibility(mUpdateAppList.size() >= mUpdateAppBeans.size() ? View.INVISIBLE : View.VISIBLE);

        boolean visibility = false;
        // Reset so that, when no row has status 4 or 5, any running timer's ticks send no request.
        appId = 0;
        for (int i = 0; i < appUpdate.size(); i++) {
            if (appUpdate.get(i).getStatus() == 4
                    || appUpdate.get(i).getStatus() == 5) {
                // Only the first row with status 4 or 5 is polled; the return skips later rows,
                // including the status 7 check, so no immediate reload happens in that case.
                index = i;
                appId = appUpdate.get(i).getAppId();
                appVersion = appUpdate.get(i).getVersion();
                startTimer();
                return;
            }
            if (appUpdate.get(i).getStatus() == 7) {
                visibility = true;
            }
        }
        // With no row to poll but one at status 7, the list is requested again at once instead of
        // waiting for a timer.
        if (visibility){
            getPresenter().getAppUpdate();
        }
    }

    @Override
    public void getAppUpdateFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // When preHandleException returns false, the empty view and the exception message are
        // shown.
        if (!preHandleException(e)) {
            showEmptyView();
            toastShort(e.getMessage());
        }
    }

    @Override
    public void updateAllAppSuccess() {
        // The button is hidden at once; the reload below then recounts and may show it again.
        mTvUpdateAllApp.setVisibility(View.INVISIBLE);
        stopTimer();
        getPresenter().getAppUpdate();
    }

    @Override
    public void updateAllAppFailure(Exception e) {
        if (!preHandleExceptionToast(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void updateSingleAppSuccess(long appId) {
        if (!mUpdateAppList.contains(appId)) {
            mUpdateAppList.add(appId);
        }
        // Compares with the adapter's current row count; the reload that follows recomputes
        // visibility from fresh data.
        if (mUpdateAppList.size() >= mAdapter.getDataList().size()) {
            mTvUpdateAllApp.setVisibility(View.INVISIBLE);
        }
        stopTimer();
        getPresenter().getAppUpdate();
    }

    @Override
    public void updateSingleAppFailure(Exception e) {
        if (!preHandleExceptionToast(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void getEventAppListSuccess(List<MKAppBean> eventAppBeans) {
        if (eventAppBeans != null && eventAppBeans.size() > 0) {
            if (mEventAppBeans != null && mEventAppBeans.size() > 0) {
                for (MKAppBean mkAppBean : eventAppBeans) {
                    // This local index shadows the field of the same name; the lookup relies on
                    // MKAppBean equality.
                    int index = mEventAppBeans.indexOf(mkAppBean);
                    // Only apps present in both lists whose status changed get their row updated.
                    if (index >= 0 && mEventAppBeans.get(index).getStatus() != mkAppBean.getStatus()) {
                        //刷新首页数据
                        refreshHomeData(mkAppBean.getAppId(), mkAppBean.getStatus());
                    }
                }
            }
            // startTimer keeps an existing helper, so this only creates one when none runs; ticks
            // still poll only when appId is non-zero.
            startTimer();
        } else {
            stopTimer();
        }
        if (mEventAppBeans != null) {
            // What remains are apps that were in the previous event list but are missing from the
            // new one; each is removed from mUpdateAppBeans.
            mEventAppBeans.removeAll(eventAppBeans);
            if (mEventAppBeans != null && mEventAppBeans.size() > 0) {
                for (MKAppBean mkAppBean : mEventAppBeans) {
                    if (mUpdateAppBeans != null) {
                        mUpdateAppBeans.remove(mkAppBean);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        mEventAppBeans = eventAppBeans;
    }

    @Override
    public void getEventAppListFailure(Exception e) {

    }

    @Override
    public void getAppStatusSuccess(int index, MKAppBean appBean) {
        // Guards against an index from a poll made before the list got shorter; mUpdateAppBeans
        // must already be set by a non-empty load.
        if (index < mUpdateAppBeans.size()) {
            MKAppBean mkAppBean = mUpdateAppBeans.get(index);
            if (appBean.getStatus() == 4) {
                int appSchedule = appBean.getSchedule();
                int schedule = mkAppBean.getSchedule();
                // Progress only moves forward: if the row shows 40 and the reply says 30, nothing
                // changes; a reply of 55 updates the row.
                if (appSchedule >= schedule) {
                    mkAppBean.setSchedule(appSchedule);
                    mAdapter.notifyItemChanged(index);
                }
            } else if (appBean.getStatus() == 5) {
                mkAppBean.setStatus(appBean.getStatus());
                mAdapter.notifyItemChanged(index);
            } else {
                // Any status other than 4 or 5 ends polling and reloads the list, so the next app
                // to poll is chosen afresh.
                stopTimer();
                getPresenter().getAppUpdate();
            }
        }
    }

    @Override
    public void getAppStatusFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    /**
     * 刷新首页数据
     */
    private void refreshHomeData(long appId, int Status) {
        // Builds a bean from the id alone, so contains and indexOf find the row only if MKAppBean
        // equality depends on the id.
        MKAppBean messageBean = new MKAppBean(appId);
        if (mUpdateAppBeans != null && mUpdateAppBeans.contains(messageBean)) {
            int index = mUpdateAppBeans.indexOf(messageBean);
            if (index >= 0) {
                mUpdateAppBeans.get(index).setStatus(Status);
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    private void startTimer() {
        // A running helper is kept as is, so polling never doubles; callers wanting a restart must
        // call stopTimer first.
        if (mCountDownHelper == null) {
            // Constructed with 60000 ms and 2000 ms; each tick polls the app stored in index,
            // appId and appVersion.
            mCountDownHelper = new CountDownHelper(60000L, 2 * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (appId != 0) {
                        getPresenter().getAppStatus(index, appId, appVersion);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownHelper.start();
        }
    }

    private void stopTimer() {
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
            // Clearing the reference is what lets the next startTimer build a new helper.
            mCountDownHelper = null;
        }
    }

    public static void start(Context context) {
        // Opens this fragment inside ContainerActivity through its jump intent.
        context.startActivity(ContainerActivity.getJumpIntent(context, MKAppUpdateFragment.class));
    }
}
