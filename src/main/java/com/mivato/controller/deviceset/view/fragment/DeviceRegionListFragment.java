/*
 * Shows a searchable, letter-indexed list of regions, lets the user mark one, and when the user
 * taps done posts the chosen entry on the default EventBus before closing. initData picks a
 * language from the system locale and asks the presenter for the list. getRegionListSuccess fills
 * two lists that hold the same bean objects, so a selected flag set through one is seen through
 * the other: mDataBeans keeps the full set and mRegionBeans holds what the adapter shows. The
 * search watcher rebuilds mRegionBeans from mDataBeans, and mSelectPosition is kept as an index
 * into mRegionBeans, which the done button relies on.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.adapter.RcvDeviceRegionSearchAdapter;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IDeviceRegionListContract;
import com.mivato.controller.deviceset.presenter.DeviceRegionListPresenter;
import com.mivato.controller.util.DataUtil;
import com.mivato.controller.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceRegionListFragment extends JCFragment<DeviceRegionListPresenter>
        implements IDeviceRegionListContract.IView {

    private RecyclerView mRecyclerView;
    private RcvDeviceRegionSearchAdapter mAdapter;
    private EditText mSearchEditText;
    private SideBarView mSideBarView;
    private TextView mTvCancel;
    private TextView mSelectFinished;
    public static final String CODE = "regionCode";

    /**
     * Entries the adapter is showing. The presenter's list replaces it on load, and it is refilled
     * from mDataBeans on each search change.
     */
    private List<DeviceRegionBean.ListBean> mRegionBeans = new ArrayList<>();

    /**
     * Full, unfiltered copy of the loaded entries; every search result is drawn from it.
     */
    private List<DeviceRegionBean.ListBean> mDataBeans = new ArrayList<>();
    /**
     * Index of the selected entry within mRegionBeans. It is -1 when nothing is selected or when a
     * search filters the selection out.
     */
    private int mSelectPosition = -1;
    private String language;
    private boolean isFirst = false;
    private static final String CURRENT_REGION_CODE = "current_region_code";
    /**
     * Region code passed in by the caller; the matching entry is preselected when the list
     * arrives.
     */
    private String mCode;

    @Override
    public void initJCView() {
        mSideBarView = findViewByID(R.id.main_side_bar);
        mSelectFinished = findViewByID(R.id.tv_select_done);
        mSearchEditText = findViewByID(R.id.main_search);
        mSearchEditText.setHint(R.string.device_region_and_language_hint_search_country_text);
        mSearchEditText.setFilters(
                new InputFilter[] { DataUtil.setEditTextInhibitInputSpeChat(), new InputFilter.LengthFilter(100) });
        mRecyclerView = findViewByID(R.id.main_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RcvDeviceRegionSearchAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Section headers come from each entry's Pt value, so consecutive rows that share a Pt
        // form one sticky group. Positions outside the adapter's list yield null.
        StickyDecoration decoration =
                new StickyDecoration() {
                    @Override
                    public String getStickyHeaderName(int position) {
                        if (position < mAdapter.getDataList().size() && position >= 0) {
                            DeviceRegionBean.ListBean bean = mAdapter.getDataList().get(position);
                            return bean.getPt();
                        }
                        return null;
                    }
                };
        decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px70));
        decoration.setColor(0xFFF0F1F4);
        decoration.setTextColor(0xFF5C5F66);
        decoration.setTextSize(
                getResources().getDimensionPixelSize(R.dimen.px24));
        decoration.setPaddingLeft(
                getResources().getDimensionPixelSize(R.dimen.px32));
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_region_list;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void setListener() {
        mSideBarView.setOnSideBarTouchListener(
                new SideBarView.SideBarTouchListener() {
                    @Override
                    public void onTouch(String text, Boolean isDown, int action) {
                        // The adapter's section lookup turns the touched letter into a row
                        // position, and that row is scrolled to the very top with no offset.
                        int index = mAdapter.getPositionForSection(text);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    }

                    @Override
                    public void onTopImageClick() {

                    }
                });
        mSearchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing the search restores the full list and carries the selection
                        // over. The first loop finds an already selected entry. Then, if an entry
                        // in the filtered view was selected, every full-list flag is reset and
                        // entries with the same Cn are reselected, so a pick made while filtering
                        // survives. Example: a search shows [A, B] and the user taps B, so
                        // mSelectPosition is 1; clearing the text sets it to B's index in the full
                        // list, say 17.
                        if (TextUtils.isEmpty(s)) {

                            mSelectPosition = -1;
                            for (int j = 0; j < mDataBeans.size(); j++) {
                                if (mDataBeans.get(j).isSelected()) {
                                    mSelectPosition = j;
                                    break;
                                }
                            }
                            for (int i = 0; i < mRegionBeans.size(); i++) {
                                DeviceRegionBean.ListBean cityList = mRegionBeans.get(i);
                                if (cityList.isSelected()) {

                                    for (int j = 0; j < mDataBeans.size(); j++) {
                                        DeviceRegionBean.ListBean data = mDataBeans.get(j);
                                        data.setSelected(false);
                                        if (data.getCn().equals(cityList.getCn())) {
                                            data.setSelected(true);
                                            mSelectPosition = j;
                                        }
                                    }

                                    break;
                                }
                            }

                            mAdapter.setDataList(mDataBeans);
                            // mRegionBeans is refilled as a copy rather than pointed at
                            // mDataBeans, so the clear() of a later search does not empty the full
                            // list.
                            mRegionBeans.clear();
                            mRegionBeans.addAll(mDataBeans);

                        } else {
                            // The match is a case-sensitive substring test on Cn, and entries with
                            // an empty Cn never match. mSelectPosition follows the selected entry
                            // into the matches, or becomes -1 when it is not among them.
                            mRegionBeans.clear();
                            mSelectPosition = -1;
                            for (DeviceRegionBean.ListBean region : mDataBeans) {
                                if (!TextUtils.isEmpty(region.getCn()) && region.getCn().contains(s.toString())) {
                                    if (region.isSelected() && mSelectPosition < 0) {
                                        mSelectPosition = mRegionBeans.size();
                                    }
                                    mRegionBeans.add(region);
                                }
                            }

                            mAdapter.setDataList(mRegionBeans);
                        }
                        // The letter side bar is hidden whenever nothing is shown, such as a
                        // search with no matches.
                        if (mAdapter.getDataList() != null && mAdapter.getDataList().size() != 0) {
                            mSideBarView.setVisibility(View.VISIBLE);
                        } else {
                            mSideBarView.setVisibility(View.GONE);
                        }
                    }
                });
        mSelectFinished.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bounds check lets the screen close without posting when nothing is
                        // selected. The event carries the bean itself, not its code.
                        if (mSelectPosition >= 0 && mSelectPosition < mRegionBeans.size()) {
                            EventBus.getDefault()
                                    .post(new EventBean<>(EventBean.Type.SELECT_TIME_ZONE_BEAN, mRegionBeans.get(mSelectPosition)));
                        }
                        finish();
                    }
                });
        mAdapter.setOnItemClickListener(
                new IOnItemClickListener<DeviceRegionBean.ListBean>() {
                    @Override
                    public void onItemClick(
                            BaseViewHolder baseViewHolder, DeviceRegionBean.ListBean areaBean, int position) {

                        // Only the rows currently shown are cleared before the tapped one is
                        // marked, and the recorded position is within that shown list.
                        for (DeviceRegionBean.ListBean region : mAdapter.getDataList()) {
                            region.setSelected(false);
                        }

                        areaBean.setSelected(true);
                        mSelectPosition = position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
        mAdapter.setOnItemClickListener(
                new IOnItemClickListener<DeviceRegionBean.ListBean>() {
                    @Override
                    public void onItemClick(
                            BaseViewHolder baseViewHolder, DeviceRegionBean.ListBean areaBean, int position) {

                        for (DeviceRegionBean.ListBean region : mAdapter.getDataList()) {
                            region.setSelected(false);
                        }

                        areaBean.setSelected(true);
                        mSelectPosition = position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void initData() {
        // The preselected code is read from the hosting activity's intent, under the same key that
        // start() writes into its bundle.
        mCode = getActivity().getIntent().getStringExtra(CURRENT_REGION_CODE);
        // Traditional Chinese locales are tested before the generic zh check, because
        // contains("zh") would also match them. A locale that matches none of the three leaves
        // language unchanged, which is null on the first call.
        if (SystemUtil.getLanguage(getContext()).equals("zh-TW")
                || SystemUtil.getLanguage(getContext()).equals("zh-HK")) {
            language = "ts";
        } else if (SystemUtil.getLanguage(getContext()).contains("zh")) {
            language = "cn";
        } else if (SystemUtil.getLanguage(getContext()).contains("en")) {
            language = "en";
        }
        getPresenter().getRegionList(language,"");
    }

    @Override
    protected void tryAgain() {
        // Retry repeats the whole load, re-reading the code and the language.
        initData();
    }

    @Override
    public void getRegionListSuccess(List<DeviceRegionBean.ListBean> regionList) {
        // The presenter's list becomes the displayed list directly, while mDataBeans receives its
        // elements, so both lists hold the same bean objects.
        mRegionBeans = regionList;
        mDataBeans.clear();
        mDataBeans.addAll(mRegionBeans);
        if (!TextUtils.isEmpty(mCode)) {
            // There is no break. If several entries share the code, every match is flagged and the
            // last one sets mSelectPosition.
            for (int i = 0; i < mRegionBeans.size(); i++) {
                if (mCode.equals(mRegionBeans.get(i).getCode())) {
                    mRegionBeans.get(i).setSelected(true);
                    mSelectPosition = i;
                }
            }
        }
        mAdapter.setDataList(mRegionBeans);
        isFirst = true;
        // Position 0 is already at the top, so only later positions need a scroll.
        if (mSelectPosition > 0) {
            mRecyclerView.scrollToPosition(mSelectPosition);
        }
        showContentView();
    }

    @Override
    public void getRegionListFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * Opens this fragment in a container activity. A null or empty code is left out of the bundle,
     * so nothing is preselected.
     */
    public static void start(Context context, String regionCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(regionCode)) {
            bundle.putString(CURRENT_REGION_CODE, regionCode);
        }
        Intent intent = ContainerActivity.getJumpIntent(context, DeviceRegionListFragment.class, bundle);
        context.startActivity(intent);
    }
}
