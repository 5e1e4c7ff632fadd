/*
 * Shows a searchable list of time zones and lets the user pick one, posting the chosen entry on
 * the EventBus when the done view is tapped. initData works out a language code from the system
 * locale and asks the presenter for the full list. Each edit of the search box repeats that
 * request with the typed keyword. getTimeZoneListSuccess replaces the shared list and re-marks the
 * entry whose cn text matches the remembered name. mSelectPosition indexes into mDeviceZoneBeans,
 * so it is reset to -1 whenever the list is about to be replaced, and choosing a list row and
 * showing the separate check mark view exclude each other.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.adapter.RcvDeviceZoneSearchAdapter;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.deviceset.contract.ITimeZoneListContract;
import com.mivato.controller.deviceset.presenter.TimeZoneListPresenter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.util.DataUtil;
import com.mivato.controller.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeZoneListFragment extends JCFragment<TimeZoneListPresenter> implements ITimeZoneListContract.IView {

  /**
   * Bundle key for the name of the currently set time zone; start writes it only when that name is
   * non-empty.
   */
  private static final String SELECT_TIME_ZONE = "select_time_zone";
  private TextView mTvCheckedTimeZoneName;
  private ImageView mIvCheckedTimeZone;
  private EditText mEtKeyword;
  private RecyclerView mSearchRv;
  private RcvDeviceZoneSearchAdapter mSearchAdapter;
  /**
   * Language code passed to the presenter: "ts", "cn" or "en", or null for any locale matching
   * none of the checks in initData.
   */
  private String language;
  private DeviceSetTitleBar mTitleBar;
  private TextView mSelectFinished;
  /**
   * getTimeZoneListSuccess replaces this reference instead of filling it, so each update hands the
   * current list to the adapter again through setDataList.
   */
  private List<DeviceZoneBean.ListsBean> mDeviceZoneBeans=new ArrayList<>();
  /**
   * Index of the list row carrying the check icon, or -1 when no row is chosen.
   */
  private int mSelectPosition = -1;
  /**
   * Compared with each entry's getCn() so that the chosen zone gets its icon back after a reload
   * or a new search.
   */
  private String mCheckedTimeZoneText;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_time_zone_list;
  }

  @Override
  public int initStatusViewContentViewId() {
    return R.id.ll_content;
  }

  @Override
  public void initJCView() {
    mTitleBar = (DeviceSetTitleBar) findViewByID(R.id.title_bar);
    mSelectFinished = (TextView) findViewByID(R.id.tc_select_done);
    mTvCheckedTimeZoneName = (TextView) findViewByID(R.id.tv_name);
    mIvCheckedTimeZone = (ImageView) findViewByID(R.id.iv_checked);
    mEtKeyword = (EditText) findViewByID(R.id.et_keyword);
    mEtKeyword.setHint(R.string.device_date_and_time_hint_search_city_text);
    // Filters input through DataUtil's special-character filter and caps the keyword at 100
    // characters.
    mEtKeyword.setFilters(new InputFilter[]{DataUtil.setEditTextInhibitInputSpeChat(), new InputFilter.LengthFilter(100)});
    mSearchRv = (RecyclerView) findViewByID(R.id.search_zone_recycler);
    mSearchRv.setLayoutManager(new LinearLayoutManager(getContext()));
    mSearchAdapter = new RcvDeviceZoneSearchAdapter(getContext());
    mSearchAdapter.setDataList(mDeviceZoneBeans);
    mSearchRv.setAdapter(mSearchAdapter);
  }

  @Override
  public void setListener() {
    mSelectFinished.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With -1 nothing was picked in the list, so done only closes the screen without posting
        // an event.
        if (mSelectPosition >= 0) {
          EventBus.getDefault().post(new EventBean<>(EventBean.Type.SELECT_TIME_ZONE_BEAN,mDeviceZoneBeans.get(mSelectPosition)));
        }
        finish();
      }
    });
    mSearchAdapter.setOnItemClickListener(new IOnItemClickListener<DeviceZoneBean.ListsBean>() {
      @Override
      public void onItemClick(BaseViewHolder holder, DeviceZoneBean.ListsBean bean, int position) {
        // Choosing in the list hides the check mark of the separately shown zone.
        mIvCheckedTimeZone.setVisibility(View.GONE);
        // Tapping the already checked row unchecks it; otherwise every row is cleared first so at
        // most one row carries the icon.
        if (mDeviceZoneBeans.get(position).isIcon()){
          mDeviceZoneBeans.get(position).setIcon(false);
          mSelectPosition = -1;
        } else {
          for (DeviceZoneBean.ListsBean bean1 : mDeviceZoneBeans) {
            bean1.setIcon(false);
          }
          mDeviceZoneBeans.get(position).setIcon(true);
          mSelectPosition = position;
          // Remembered so that a later search result re-marks the same zone by name.
          mCheckedTimeZoneText=mDeviceZoneBeans.get(mSelectPosition).getCn();
        }
        mSearchAdapter.setDataList(mDeviceZoneBeans);
      }
    });

    findViewByID(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Showing the check mark again means the separately shown zone is chosen, so any list
        // choice is dropped; the bounds check covers a list that has shrunk since the index was
        // set.
        if (mIvCheckedTimeZone.getVisibility() == View.GONE) {
          //Cancel the selected list
          if (mSelectPosition >= 0 && mSelectPosition < mDeviceZoneBeans.size()) {
            mDeviceZoneBeans.get(mSelectPosition).setIcon(false);
            mSearchAdapter.notifyDataSetChanged();
          }
          mSelectPosition = -1;
        }

        // Toggles the check mark, so a tap while it is visible hides it without choosing any row.
        mIvCheckedTimeZone.setVisibility(mIvCheckedTimeZone.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
      }
    });
    mEtKeyword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Reset before the list is replaced so a stale index cannot point into new data;
        // getTimeZoneListSuccess sets it again if a name matches.
        mSelectPosition = -1;
        getPresenter().getTimeZoneListWithSearchKeyword(language, editable.toString());
      }
    });
  }

  @Override
  public void initData() {
    mTitleBar.setTitleText(R.string.date_and_time_tv_timezone_text);
    mSelectPosition = -1;
    // The zh-TW and zh-HK checks come first because both strings also contain "zh" and would
    // otherwise map to "cn".
    if (SystemUtil.getLanguage(getContext()).equals("zh-TW") || (SystemUtil.getLanguage(getContext()).equals("zh-HK"))) {
      language = "ts";
    } else if (SystemUtil.getLanguage(getContext()).contains("zh")) {
      language = "cn";
    } else if (SystemUtil.getLanguage(getContext()).contains("en")) {
      language = "en";
    }

    Bundle arguments = getArguments();
    if (arguments != null) {
      mCheckedTimeZoneText = arguments.getString(SELECT_TIME_ZONE);
      mTvCheckedTimeZoneName.setText(mCheckedTimeZoneText);
    }
    // An empty keyword requests the unfiltered list.
    getPresenter().getTimeZoneListWithSearchKeyword(language, "");

  }

  @Override
  public void getTimeZoneListSuccess(List<DeviceZoneBean.ListsBean> deviceZoneBeans) {
    // A null reply empties the list on screen.
    if (deviceZoneBeans == null) {
      mDeviceZoneBeans.clear();
    } else {
      for (int i = 0; i < deviceZoneBeans.size(); i++) {
        // If several entries match the name, mSelectPosition ends up as the last matching index.
        if(TextUtils.equals(mCheckedTimeZoneText,deviceZoneBeans.get(i).getCn())){
          deviceZoneBeans.get(i).setIcon(true);
          mSelectPosition = i;
        }

      }
      mDeviceZoneBeans = deviceZoneBeans;
    }
    mSearchAdapter.setDataList(mDeviceZoneBeans);
    showContentView();
  }

  @Override
  public void getTimeZoneListFailure(Exception e) {
    preHandleException(e);
  }

  @Override
  protected void tryAgain() {
    // Reruns language detection and the unfiltered reload.
    initData();
  }

  /**
   * A null or empty checkedTimeZone leaves the key out of the bundle, so the name text is set to
   * null and shows nothing.
   */
  public static void start(Context context,String checkedTimeZone){
    Bundle bundle=new Bundle();
    if(!TextUtils.isEmpty(checkedTimeZone)){
      bundle.putString(SELECT_TIME_ZONE,checkedTimeZone);
    }
    context.startActivity(ContainerActivity.getJumpIntent(context, TimeZoneListFragment.class, bundle));
  }
}
