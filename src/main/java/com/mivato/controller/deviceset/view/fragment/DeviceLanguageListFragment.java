/*
 * Lets the user pick a device language from a searchable list and report the choice to the rest of
 * the app. initJCView binds the adapter to mDeviceLanguageBeans, setListener wires the search box,
 * the row clicks and the Done button, and initData shows the current language name and requests an
 * initial list with an empty query. Every text change asks the presenter again, and
 * getLanguageListSuccess replaces the shared list, pre-ticking the row whose dict code matches the
 * current language code. Done posts the ticked bean on the default EventBus and closes the screen.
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
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.adapter.RcvDeviceLanguageSearchAdapter;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.contract.IDeviceLanguageListContract;
import com.mivato.controller.deviceset.presenter.DeviceLanguageListPresenter;
import com.mivato.controller.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 语言列表界面（设备）
 */
public class DeviceLanguageListFragment extends JCFragment<DeviceLanguageListPresenter> implements IDeviceLanguageListContract.IView {

    /**
     * Extra keys that start writes and that initData and getLanguageListSuccess read back from the
     * activity intent; start skips empty values, so a missing key reads back as null.
     */
    private static final String CURRENT_LANGUAGE = "current_language";
    private static final String CURRENT_LANGUAGE_CODE = "current_language_code";
    private EditText mSearchEt;
    private RecyclerView mSearchRv;
    private RcvDeviceLanguageSearchAdapter mSearchAdapter;
    private TextView mTvOriginalLanguage;
    private ImageView mIvOriginalLanguage;
    private TextView mTvCancel;
    private TextView mSelectFinished;
    /**
     * Shared with the adapter and replaced wholesale on each successful load, so row positions and
     * mSelectPosition always refer to the latest result.
     */
    private List<DeviceLanguageBean> mDeviceLanguageBeans = new ArrayList<>();
    /**
     * Index of the row the user ticked, or -1 for none; a row pre-ticked from the current language
     * code does not set it.
     */
    private int mSelectPosition = -1;

    @Override
    public void initJCView() {
        mTvOriginalLanguage = (TextView) findViewByID(R.id.tv_item_rcv_search);
        mIvOriginalLanguage = (ImageView) findViewByID(R.id.iv_item_rcv_search);
        mSelectFinished = (TextView) findViewByID(R.id.tv_select_done);
        //搜索
        mSearchEt = (EditText) findViewByID(R.id.et_search_zone);
        mSearchEt.setHint(R.string.device_date_and_time_hint_search_language_text);
        //过滤EditText表情符和非法字符
        mSearchEt.setFilters(new InputFilter[]{DataUtil.setEditTextInhibitInputSpeChat(), new InputFilter.LengthFilter(100)});
        mSearchRv = (RecyclerView) findViewByID(R.id.search_zone_recycler);
        mSearchRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mSearchAdapter = new RcvDeviceLanguageSearchAdapter(getContext());
        // The adapter is given the initially empty list so it exists before setListener attaches
        // the item click listener.
        mSearchAdapter.setDataList(mDeviceLanguageBeans);
        mSearchRv.setAdapter(mSearchAdapter);


    }


    @Override
    public void setListener() {
        mSelectFinished.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // With no ticked row (-1), nothing is posted and the screen just closes.
                if (mSelectPosition >= 0) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.SELECT_TIME_ZONE_BEAN, mDeviceLanguageBeans.get(mSelectPosition)));
                }
                finish();
            }
        });


        mSearchAdapter.setOnItemClickListener(new IOnItemClickListener<DeviceLanguageBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, DeviceLanguageBean data, int position) {
                // Any tap hides the tick beside the current-language label, even one that unticks
                // a row.
                mIvOriginalLanguage.setVisibility(View.INVISIBLE);

                // Tapping the ticked row unticks it and clears the selection; any other row clears
                // every tick, then ticks itself, so at most one row stays ticked.
                if (mDeviceLanguageBeans.get(position).isIcon()) {
                    mDeviceLanguageBeans.get(position).setIcon(false);
                    mSelectPosition = -1;
                } else {
                    mSelectPosition = position;
                    for (DeviceLanguageBean timeZoneBean : mDeviceLanguageBeans) {
                        timeZoneBean.setIcon(false);
                    }
                    mDeviceLanguageBeans.get(position).setIcon(true);
                    mSelectPosition = position;
                }
                mSearchAdapter.setDataList(mDeviceLanguageBeans);
            }
        });


        //文字监听
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The old index is cleared because the coming result replaces the list and its
                // positions.
                mSelectPosition = -1;
                //请求数据
                getPresenter().getLanguageList(editable.toString().trim());
            }
        });

    }

    @Override
    public void initData() {
        // The key may be absent, in which case the label is set to an empty string rather than
        // null.
        String currentlanguage = getActivity().getIntent().getStringExtra(CURRENT_LANGUAGE);
        mTvOriginalLanguage.setText(null == currentlanguage ? "" : currentlanguage);
        getPresenter().getLanguageList("");
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void getLanguageListSuccess(List<DeviceLanguageBean> deviceLanguageBeans) {
        // A null result shows an empty adapter but leaves mDeviceLanguageBeans and mSelectPosition
        // untouched and does not call showContentView.
        if (deviceLanguageBeans == null) {
            mSearchAdapter.setDataList(new ArrayList<>());
            return;
        }
        for (DeviceLanguageBean deviceLanguageBean : deviceLanguageBeans) {
            // The code is re-read on every pass; an empty or missing code stops the loop at once,
            // and only the first bean whose dict code matches is ticked.
            String currentLanguageCode = getActivity().getIntent().getStringExtra(CURRENT_LANGUAGE_CODE);
            if (TextUtils.isEmpty(currentLanguageCode)) {
                break;
            }
            if (currentLanguageCode.equals(deviceLanguageBean.getDictCode())) {
                deviceLanguageBean.setIcon(true);
                break;
            }
        }
        mDeviceLanguageBeans = deviceLanguageBeans;
        mSearchAdapter.setDataList(mDeviceLanguageBeans);
        showContentView();
    }

    @Override
    public void getLanguageListFailure(Exception e) {
        preHandleException(e);
    }

    /**
     * Builds the extras bundle and opens this fragment inside ContainerActivity via the jump
     * intent it returns.
     */
    public static void start(Context context, String currentLanguage, String currentLanguageCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(currentLanguage)) {
            bundle.putString(CURRENT_LANGUAGE, currentLanguage);
        }
        if (!TextUtils.isEmpty(currentLanguageCode)) {
            bundle.putString(CURRENT_LANGUAGE_CODE, currentLanguageCode);
        }
        context.startActivity(ContainerActivity.getJumpIntent(context, DeviceLanguageListFragment.class, bundle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_language_list;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }
}
