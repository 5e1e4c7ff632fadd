/*
 * Shows a list of a group's members for the user to pick one to @-mention, with search, and hands
 * the chosen member back through EventBus before closing. The int messageType picks one of two
 * modes: COMMAND lists UserDetailBean items with sticky headers by type, and any other value lists
 * SortedUserDetailBean items headed by getPt(). initJCView builds the mode's adapter, setListener
 * attaches click and search handlers to it, and initData asks the presenter to load. A main-looper
 * Handler turns a load with no answer within ten seconds into the failure view, and every result
 * callback cancels it.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IChooseAtMemberContract;
import com.mivato.controller.chat.presenter.ChooseAtMemberPresenter;
import com.mivato.controller.chat.view.adapter.RcvAtGroupChatMemberAdapter;
import com.mivato.controller.chat.view.adapter.RcvChooseAtMemberAdapter;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.common.view.widget.StatusView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc : choose@ 人员 fragment
 */

public class ChooseAtMemberFragment extends JCFragment<ChooseAtMemberPresenter> implements IChooseAtMemberContract.IView{

    /**
     * Load timeout in milliseconds: 10 * 1000 = 10000 ms, i.e. ten seconds.
     */
    private static final int MAX_TIME = 10 * 1000;
    /**
     * The only message code sent to mHandler; it is used both to post and to cancel the timeout.
     */
    private static final int MAX_TIME_WHAT = 1;
    /**
     * Bundle key shared by start(), which writes the group id, and initJCView(), which reads it.
     */
    private static String GROUP_ID = "groupId";
    private static final String MESSAGE_TYPE = "messageType";
    /**
     * Full member list for COMMAND mode. Search results go only to the adapter, so this list is
     * what clearing the search restores.
     */
    private List<UserDetailBean> mDeviceOrAppMemberList=new ArrayList<>();
    /**
     * Full member list for the other mode, kept for the same restore-after-search purpose.
     */
    private List<SortedUserDetailBean> mHumanMemberList=new ArrayList<>();
    private RecyclerView mRcvMember;
    private RcvChooseAtMemberAdapter mDeviceOrAppAdapter;
    private RcvAtGroupChatMemberAdapter mHumanAdapter;
    private String groupId;
    private EditText mEtInput;
    private LinearLayout mLlHint;
    private LinearLayout mLlInput;
    private ImageView mIvClear;
    /**
     * Raw message type from the arguments. It is compared with MessageContentType.COMMAND to
     * choose the adapter, header text, click handler and search path.
     */
    private int messageType;
    @Override
    public View initStatusViewEmptyView() {
        // Empty state shown when the loaded member list has no entries.
        return new EmptyView(getContext(),R.drawable.friend_iv_empty_src,getString(R.string.friend_tv_empty_text));
    }

    @Override
    public void initJCView() {
        Bundle arguments = getArguments();
        // Without arguments there is no group id or mode, so the screen closes instead of building
        // the list.
        if (arguments == null) {
            finish();
            return;
        }
        groupId = arguments.getString(GROUP_ID);
        messageType = arguments.getInt(MESSAGE_TYPE);
        mEtInput = (EditText) findViewByID(R.id.et_input);
        mLlHint = findViewByID(R.id.ll_hint);
        mLlInput = findViewByID(R.id.ll_input);
        mIvClear = findViewByID(R.id.iv_clear);
        mRcvMember = findViewByID(R.id.rcv_member);
        mRcvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        StickyDecoration dateStickyDecoration;

        // COMMAND mode: a flat list of UserDetailBean entries whose header depends on each entry's
        // type.
        if (MessageContentType.COMMAND==MessageContentType.getByValue(messageType)){
            mDeviceOrAppAdapter = new RcvChooseAtMemberAdapter(getContext());
            mRcvMember.setAdapter(mDeviceOrAppAdapter);

            mRcvMember.addItemDecoration(new DividerDecoration.Builder()
                    .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                    .setAppendBottom(true)
                    .build());

            // The header name is mapped from getType(): 1 gives the friend label, 2 the device
            // label, 3 the application label, and any other value "". A position outside the data
            // list returns null.
            dateStickyDecoration = new StickyDecoration() {
                @Override
                public String getStickyHeaderName(int adapterPos) {
                    if (adapterPos >= 0 && adapterPos < mDeviceOrAppAdapter.getDataList().size()) {
                        UserDetailBean userDetailBean = mDeviceOrAppAdapter.getDataList().get(adapterPos);
                        int type = userDetailBean.getType();
                        switch (type) {
                            case 1:
                                return getString(R.string.common_friend_text);
                            case 2:
                                return getString(R.string.common_device_text);
                            case 3:
                                return getString(R.string.common_application_text);
                            default:
                                return "";
                        }
                    }
                    return null;
                }
            };
        }else {
            mHumanAdapter = new RcvAtGroupChatMemberAdapter(getContext());
            mRcvMember.setAdapter(mHumanAdapter);

            mRcvMember.addItemDecoration(new DividerDecoration.Builder()
                    .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                    .setAppendBottom(true)
                    .build());

            // Here the header text is the SortedUserDetailBean's getPt() value. A position outside
            // the data list returns null.
            dateStickyDecoration = new StickyDecoration() {
                @Override
                public String getStickyHeaderName(int adapterPos) {
                    if (adapterPos >= 0 && adapterPos < mHumanAdapter.getDataList().size()) {
                        String pt = mHumanAdapter.getDataList().get(adapterPos).getPt();
                        return pt;
                    }
                    return null;
                }
            };
        }

        // Shared styling for both header kinds. 0xfff0f1f4 is an opaque ARGB colour, and sizes
        // come from dimension resources.
        dateStickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        dateStickyDecoration.setColor(0xfff0f1f4);
        dateStickyDecoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        dateStickyDecoration.setTextColor(getResources().getColor(R.color.common_color_5c5f66));
        dateStickyDecoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px32));
        mRcvMember.addItemDecoration(dateStickyDecoration);
    }

    @Override
    public void setListener() {
        // Search input length is capped via MivatoUtil.getInputFilters(500).
        mEtInput.setFilters(MivatoUtil.getInputFilters(500));
        findViewByID(R.id.rcl_search).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Taps on the search bar are ignored while the loading view is showing, so the
                // input cannot open before there is anything to search.
                if (getStatusView() != null && getStatusView().getCurrentStatus() == StatusView.Status.LOADING) {
                    return;
                }
                // Swaps the static hint for the real input field, then focuses it and raises the
                // keyboard.
                mLlHint.setVisibility(View.GONE);
                mLlInput.setVisibility(View.VISIBLE);
                mEtInput.requestFocus();
                KeyboardUtil.showKeyboard(getContext(), mEtInput);
            }
        });
        mEtInput.addTextChangedListener(mTextWatcher);
        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Clearing the text fires afterTextChanged with empty input, which restores the
                // full list and hides this button.
                mEtInput.setText(null);
            }
        });

        // Any change in scroll state hides an open keyboard, so the list is not covered while
        // browsing.
        mRcvMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });

        // Relies on the adapter created for the same mode in initJCView; the other mode's adapter
        // field is never set.
        if (messageType == MessageContentType.COMMAND.getValue()){
            mDeviceOrAppAdapter.setOnItemClickListener(new IOnItemClickListener<UserDetailBean>() {
                @Override
                public void onItemClick(BaseViewHolder itemViewHolder, UserDetailBean data, int position) {
                    // Sends the picked member as an AT_MEMBER event and closes the screen. The
                    // other mode unwraps its SortedUserDetailBean to the same UserDetailBean
                    // payload.
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.AT_MEMBER, data));
                    finish();
                }
            });
        }else {
            mHumanAdapter.setOnItemClickListener(new IOnItemClickListener<SortedUserDetailBean>() {
                @Override
                public void onItemClick(BaseViewHolder itemViewHolder, SortedUserDetailBean data, int position) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.AT_MEMBER, data.getUserDetailBean()));
                    finish();
                }
            });
        }
    }

    @Override
    public void initData() {
        //获取群内的所有成员并显示
        getPresenter().getGroupMember(groupId,MessageContentType.getByValue(messageType));
        // Starts the timeout after the request. If neither a success nor a failure callback
        // removes MAX_TIME_WHAT within 10000 ms, the handler shows the failure view.
        showLoadingView();
        mHandler.sendEmptyMessageDelayed(MAX_TIME_WHAT, MAX_TIME);
    }


    /**
     * Packs the group id and message type under the two keys and opens ContainerActivity hosting
     * this fragment.
     */
    public static void start(Context context, String groupId,int messageType) {
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putInt(MESSAGE_TYPE, messageType);
        context.startActivity(ContainerActivity.getJumpIntent(context, ChooseAtMemberFragment.class, bundle));
    }
    //获取成员信息超时
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Only MAX_TIME_WHAT is ever sent here, so any delivered message means the load timed out.
        @Override
        public void handleMessage(Message msg) {
            showFailureView();
        }
    };

    @Override
    public void getGroupMemberSuccess(List<UserDetailBean> result) {
        // An empty result shows the empty view. Otherwise the result becomes the cached full list
        // and the adapter data. The timeout is cancelled in both cases. afterTextChanged also
        // calls this with the cached list to undo a search.
        if (result.size() == 0) {
            showEmptyView();
        } else {
            mRcvMember.setVisibility(View.VISIBLE);
            mDeviceOrAppMemberList = result;
            mDeviceOrAppAdapter.setDataList(mDeviceOrAppMemberList);
            showContentView();
        }
        mHandler.removeMessages(MAX_TIME_WHAT);
    }

    @Override
    public void getHumanGroupMemberSuccess(List<SortedUserDetailBean> result) {
        // Same flow as getGroupMemberSuccess, but for sorted human members and mHumanAdapter.
        if (result.size() == 0) {
            showEmptyView();
        } else {
            mRcvMember.setVisibility(View.VISIBLE);
            mHumanMemberList = result;
            mHumanAdapter.setDataList(mHumanMemberList);
            showContentView();
        }
        mHandler.removeMessages(MAX_TIME_WHAT);
    }


    @Override
    public void getGroupMemberFailure(Exception e) {
        // Cancels the timeout first so it cannot show the failure view a second time later.
        mHandler.removeMessages(MAX_TIME_WHAT);
        showFailureView();
    }

    @Override
    public void searchDeviceOrAppResult(List<UserDetailBean> result) {
        // Only the adapter gets the filtered list; mDeviceOrAppMemberList keeps the full set for
        // restoring.
        mDeviceOrAppAdapter.setDataList(result);
        showContentView();
    }

    @Override
    public void searchHumanResult(List<SortedUserDetailBean> result) {
        // Likewise, filtered results replace only the adapter data, not mHumanMemberList.
        mHumanAdapter.setDataList(result);
        showContentView();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit either restores or filters. With no cached members nothing happens. Empty
            // text re-applies the full list and hides the clear button. Any other text shows the
            // clear button and asks the presenter to filter the cached full list. For example,
            // typing "a" shows matches, and deleting it restores every member.
            if (messageType == MessageContentType.COMMAND.getValue()){
                if (mDeviceOrAppMemberList.size() == 0) { //没有成员时，不让搜索
                    return;
                }
                if (TextUtils.isEmpty(s)) { //如果输入的内容为空，显示群成员
                    getGroupMemberSuccess(mDeviceOrAppMemberList);
                    mIvClear.setVisibility(View.GONE);
                    showContentView();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    getPresenter().searchDeviceOrApp(s.toString(),mDeviceOrAppMemberList);
                }
            }else {
                if (mHumanMemberList.size() == 0) { //没有成员时，不让搜索
                    return;
                }
                if (TextUtils.isEmpty(s)) { //如果输入的内容为空，显示群成员
                    getHumanGroupMemberSuccess(mHumanMemberList);
                    mIvClear.setVisibility(View.GONE);
                    showContentView();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    getPresenter().searchHuman(s.toString(),mHumanMemberList);
                }
            }

        }
    };


    @Override
    protected void tryAgain() {
        //获取群内的所有成员并显示
        getPresenter().getGroupMember(groupId,MessageContentType.getByValue(messageType));
        showLoadingView();
        mHandler.sendEmptyMessageDelayed(MAX_TIME_WHAT, MAX_TIME);

    }

    @Override
    public void onDestroy() {
        // Drops any pending timeout so the failure view is not shown after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.fragment_choose_at_member;
    }

    @Override
    public int initStatusViewContentViewId() {
        // Id of the container that the status view swaps between loading, empty, failure and
        // content.
        return R.id.fl_status_view;
    }
}
