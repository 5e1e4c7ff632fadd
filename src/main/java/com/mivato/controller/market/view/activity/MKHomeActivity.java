/*
 * Shows the app market home screen as one RecyclerView built from a fixed list of five row beans:
 * a banner, a recommend heading and list, and a new-apps heading and list. The presenter loads
 * each section asynchronously. Each success callback stores its data in the matching shared row
 * bean and hands the whole list back to the adapter. The new-apps list is paged through mPage and
 * PAGESIZE by pull-to-refresh and load-more. Apps whose status is an event status are gathered in
 * mEventAppBeans and polled by a timer until each reaches a final status, which refreshes just
 * that row.
 */
package com.mivato.controller.market.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.bean.UpdateableCountBean;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.market.bean.AppStatus;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.controller.market.bean.MKHomeBean;
import com.mivato.controller.market.contract.IMKHomeContract;
import com.mivato.controller.market.presenter.MKHomePresenter;
import com.mivato.controller.market.view.adapter.MKHomeAdapter;
import com.mivato.controller.market.view.fragment.MKAppUpdateFragment;
import com.mivato.controller.market.view.widget.MivatoFooterView;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MKHomeActivity extends JCActivity<MKHomePresenter> implements IMKHomeContract.IView {
    private DeviceSetTitleBar mTitleBar;
    private TextView mTvSearch;
    private ImageView mIvAppUpdate;
    private TextView mTvUpdateableCount;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mHomeRecyclerView;
    private MKHomeAdapter mHomeAdapter;
    /**
     * Row beans in display order. The same bean objects stay in this list and are changed in place
     * by the success callbacks, so re-setting the list on the adapter is enough to show new data.
     */
    private List<MKHomeBean> mHomeBeans;
    private MKHomeBean mBannerListBean;
    //小机推荐
    private MKHomeBean mRecommendTextBean;
    private MKHomeBean mRecommendListBean;
    private List<MKAppBean> mRecommendBeans;
    //新上架小机
    private MKHomeBean mNewTextBean;
    private MKHomeBean mNewListBean;
    private List<MKAppBean> mNewBeans;
    /**
     * Apps still waiting for a final status. addEventApp fills it, the timer polls it,
     * getAppStatusSuccess trims it, and it is cleared before each reload so stale positions are
     * not polled.
     */
    private List<MKAppBean> mEventAppBeans;
    private CountDownHelper mCountDownHelper;
    /**
     * One-based page of the new-apps list last requested; onResume uses it to reload every page
     * seen so far in one request.
     */
    private int mPage = 1;
    private final int PAGESIZE = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_home;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_mk_home;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mTvSearch = findViewByID(R.id.tv_market_search);
        mIvAppUpdate = findViewByID(R.id.iv_market_app_update);
        mTvUpdateableCount = findViewByID(R.id.tv_updateable_count);
        mRefreshLayout = findViewByID(R.id.rl_mk_hone);
        mHomeRecyclerView = findViewByID(R.id.rcv_mk_home);
        mHomeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setListener() {
        mTvSearch.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                MKSearchActivity.start(getContext());
            }
        });

        mIvAppUpdate.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                MKAppUpdateFragment.start(getContext());
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pending polls are dropped and the timer stopped before reloading, because the
                // reloaded lists give apps new positions that addEventApp records again.
                mEventAppBeans.clear();
                stopTimer();
                // mPage is reset to 1 inside the call, so the response takes the replace path in
                // getHomeNewSuccess.
                getPresenter().getHomeNew(mPage = 1, PAGESIZE);
                getPresenter().getHomeRecommend();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // The page advances before the request, so getHomeNewSuccess sees mPage above 1
                // and appends unless totalNum exceeds PAGESIZE.
                mPage++;
                getPresenter().getHomeNew(mPage, PAGESIZE);
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // This listener replaces the refresh listener above, so it does that one's work too.
                mEventAppBeans.clear();
                stopTimer();
                getPresenter().getHomeRecommend();
                mPage = 1;
                getPresenter().getHomeNew(mPage, PAGESIZE);
                //获取可升级插件数量
                getPresenter().getUpdateableCount();
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.findViewById(R.id.iv_left).setVisibility(View.GONE);
        MivatoFooterView footerView = new MivatoFooterView(getContext());
        mRefreshLayout.setRefreshFooter(footerView);

        mHomeAdapter = new MKHomeAdapter(getContext());
        mHomeRecyclerView.setAdapter(mHomeAdapter);

        mHomeBeans = new ArrayList<>();
        //banner
        mBannerListBean = new MKHomeBean();
        mBannerListBean.setType(MKHomeBean.Type.BANNER);

        //小机推荐
        mRecommendTextBean = new MKHomeBean();
        mRecommendTextBean.setType(MKHomeBean.Type.TEXT);
        mRecommendTextBean.setText(getString(R.string.mk_home_recommend));
        mRecommendListBean = new MKHomeBean();
        mRecommendListBean.setType(MKHomeBean.Type.RECOMMEND);
        mRecommendBeans = new ArrayList<>();

        //新上架小机
        mNewTextBean = new MKHomeBean();
        mNewTextBean.setType(MKHomeBean.Type.TEXT);
        mNewTextBean.setText(getString(R.string.mk_home_market_new));
        mNewListBean = new MKHomeBean();
        mNewListBean.setType(MKHomeBean.Type.NEW);
        mNewBeans = new ArrayList<>();

        mHomeBeans.add(mBannerListBean);
        //小机推荐
        mHomeBeans.add(mRecommendTextBean);
        mHomeBeans.add(mRecommendListBean);

        //新上架小机
        mHomeBeans.add(mNewTextBean);
        mHomeBeans.add(mNewListBean);

        // onResume and the refresh handlers clear this list, so it has to exist before the first
        // onResume.
        mEventAppBeans = new ArrayList<>();

        //初始化banner信息
        getPresenter().getHomeBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload starts at page 1 with a page size of mPage * PAGESIZE, so all rows loaded so
        // far come back in one request. For example, after two load-mores mPage is 3 and 30 items
        // are requested, while mPage keeps its value.
        mEventAppBeans.clear();
        //刷新获取新上架小机,返回和刷新重新刷新列表
        getPresenter().getHomeNew(1, mPage * PAGESIZE);
        //获取推荐小机
        getPresenter().getHomeRecommend();
        //获取可升级插件数量
        getPresenter().getUpdateableCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is hidden. onResume reloads the lists, and addEventApp
        // restarts the timer if any app still has an event status.
        stopTimer();
    }

    @Override
    protected void tryAgain() {
        //初始化banner和小机数据
        getPresenter().getHomeBanner();
        getPresenter().getHomeNew(mPage = 1, PAGESIZE);
        getPresenter().getHomeRecommend();
        //获取可升级插件数量
        getPresenter().getUpdateableCount();
    }

    @Override
    public void getHomeBannerSuccess(List<MKHomeBannerBean> bannerBeans) {
        showContentView();
        mBannerListBean.setBannerBeans(bannerBeans);
        mHomeAdapter.setDataList(mHomeBeans);

    }

    @Override
    public void getHomeBannerFailure(Exception exception) {
        if (!preHandleException(exception))
            toastShort(exception.getMessage());
    }

    @Override
    public void getHomeNewSuccess(int totalNum, List<MKAppBean> mKAppBeans) {
        showContentView();
        mRefreshLayout.stopRefreshAndLoadMore();
        //这里先判断是刷新和加载更多 ，因为加载更多不一定需要totalNum>10 故先判断是不是刷新，否则加载更多
        if (mPage == 1 || totalNum > PAGESIZE) {
            // Here mNewBeans becomes the very list the response returned, so addEventApp computes
            // indexes equal to positions in that list.
            mNewBeans = mKAppBeans;
            mNewListBean.setAppBeans(mNewBeans);
            mHomeAdapter.setDataList(mHomeBeans);
            //设置refreshLayout不是显示没有更多数据
            mRefreshLayout.setNoMoreData(false);
        } else {
            //加载更多
            mNewBeans.addAll(mKAppBeans);
            mHomeAdapter.setDataList(mHomeBeans);
        }
        //没有返回数据时,没有更多数据
        if(mKAppBeans == null || mKAppBeans.size()== 0 ){
            mRefreshLayout.setNoMoreData(true);
        }
        //如果现在的数据个数小于pagesize
        if (mNewBeans.size()< PAGESIZE) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.canLoadMore(false);
        }

        // Runs after mNewBeans is updated, because the index it records for an appended page
        // depends on the new total size.
        addEventApp(mKAppBeans, true);
    }

    @Override
    public void getHomeNewFailure(Exception exception) {
        mRefreshLayout.stopRefreshAndLoadMore();
        if (!preHandleException(exception))
            toastShort(exception.getMessage());
    }

    @Override
    public void getHomeRecommendSuccess(List<MKAppBean> mKAppBeans) {
        showContentView();
        mRefreshLayout.stopRefreshAndLoadMore();
        // The recommend list is always replaced whole with no paging, so its polling indexes are
        // plain positions in this response.
        mRecommendBeans = mKAppBeans;
        mRecommendListBean.setAppBeans(mRecommendBeans);
        mHomeAdapter.setDataList(mHomeBeans);
        addEventApp(mKAppBeans, false);
    }

    @Override
    public void getHomeRecommendFailure(Exception exception) {
        mRefreshLayout.stopRefreshAndLoadMore();
        if (!preHandleException(exception))
            toastShort(exception.getMessage());
    }

    @Override
    public void getAppStatusSuccess(boolean isNew, int index, MKAppBean mkAppBean) {
        // isNew and index are the values addEventApp recorded and getAppStatus sent, and they pick
        // the list and row to update.
        if (isNew) {
            // The index check skips replies for a position the list no longer has, for example
            // after a reload returned fewer rows. Only a changed status refreshes the single item.
            if (index < mNewBeans.size()) {
                if (mNewBeans.get(index).getStatus() != mkAppBean.getStatus()) {
                    mNewBeans.get(index).setStatus(mkAppBean.getStatus());
                    mHomeAdapter.setRefreshItem(isNew ? MKHomeBean.Type.NEW : MKHomeBean.Type.RECOMMEND, index);
                }
            }

        } else {
            if (index < mRecommendBeans.size()) {
                if (mRecommendBeans.get(index).getStatus() != mkAppBean.getStatus()) {
                    mRecommendBeans.get(index).setStatus(mkAppBean.getStatus());
                    mHomeAdapter.setRefreshItem(isNew ? MKHomeBean.Type.NEW : MKHomeBean.Type.RECOMMEND, index);
                }
            }
        }

        // Once the status is final the app leaves polling, matched by equals against the reply's
        // bean. Non-final statuses stay and are polled again on the next tick.
        if (AppStatus.isFinalStatus(mkAppBean.getStatus())) {
            mEventAppBeans.remove(mkAppBean);
        }
    }

    @Override
    public void getAppStatusFailure(Exception exception) {
        if (!preHandleException(exception)) {
            toastShort(exception.getMessage());
        }
    }

    @Override
    public void getUpdateableCountSuccess(UpdateableCountBean updateableCountBean) {
        // 0 hides the badge, 1 to 99 show the number and anything larger shows 99+, so 150 appears
        // as 99+.
        if (updateableCountBean.getUpdateableCount() == 0){
            mTvUpdateableCount.setText("");
            mTvUpdateableCount.setVisibility(View.GONE);
        }else if (updateableCountBean.getUpdateableCount() <= 99){
            mTvUpdateableCount.setText(updateableCountBean.getUpdateableCount()+"");
            mTvUpdateableCount.setVisibility(View.VISIBLE);
        }else {
            mTvUpdateableCount.setText("99+");
            mTvUpdateableCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getUpdateableCountFailure(Exception exception) {
        mTvUpdateableCount.setText("");
        mTvUpdateableCount.setVisibility(View.GONE);
    }

    /**
     * For each app with an event status, records which list it belongs to and its position there,
     * adds it to the polling list and makes sure the timer runs.
     */
    private void addEventApp(List<MKAppBean> mkAppBeans, boolean isNew) {
        if (mkAppBeans != null && mkAppBeans.size() > 0) {
            for (int i = 0; i < mkAppBeans.size(); i++) {
                if (AppStatus.isEventStatus(mkAppBeans.get(i).getStatus())) {
                    // A new-apps page is offset by the rows before it. After a load-more takes
                    // mNewBeans from 10 to 20 rows, item i = 2 gets index 20 - 10 + 2 = 12. After
                    // a replace the two lists are the same object, so the index is just i.
                    mkAppBeans.get(i).setIndex(isNew ? mNewBeans.size() - mkAppBeans.size() + i : i);
                    mkAppBeans.get(i).setIsNew(isNew);
                    mEventAppBeans.add(mkAppBeans.get(i));
                    // Calling this for each match does no harm, since startTimer only creates a
                    // helper when none exists.
                    startTimer();
                }
            }
        }
    }

    private void startTimer() {
        if (mCountDownHelper == null) {
            // Only one helper is kept in mCountDownHelper; stopTimer clears it so the next call
            // builds and starts a new one.
            mCountDownHelper = new CountDownHelper(60 * 1000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Iterates over a copy because getAppStatusSuccess removes beans from
                    // mEventAppBeans while polling is under way.
                    List<MKAppBean> mkAppBeans = new ArrayList<>();
                    mkAppBeans.addAll(mEventAppBeans);
                    for (MKAppBean mkAppBean : mkAppBeans) {
                        getPresenter().getAppStatus(mkAppBean.getIsNew(), mkAppBean.getIndex(), mkAppBean.getAppId(), mkAppBean.getVersion());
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
            mCountDownHelper = null;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MKHomeActivity.class);
        context.startActivity(intent);
    }
}
