/*
 * Shows per-type message counts for either device messages or the user's own messages, as chosen
 * by the ListType in its arguments; that ListType also supplies the businessTag sent to the
 * presenter. initData reads the type, sets the title, shows the loading view and requests the type
 * list 500 ms later. DEVICE requests add the currently selected device's machine code from
 * UserManager, while HUMAN requests leave it out. Tapping a row opens MessageListFragment for that
 * type, the right icon opens the matching settings screen, and the mark-all-read bar asks the
 * presenter to mark everything read and then reloads. onResume reloads so counts change after
 * returning from a message list.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.widget.StatusView;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.deviceset.view.fragment.DeviceMsgSettingFragment;
import com.mivato.controller.mine.adapter.RcvMessageTypeListAdapter;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.contract.IMsgCenterContract;
import com.mivato.controller.mine.presenter.MsgCenterPresenter;
import com.mivato.controller.util.UserManager;

import java.util.List;

/**
 * 消息中心，按 ListType 区分设备消息与个人消息
 */
public class MsgCenterFragment extends JCFragment<MsgCenterPresenter> implements IMsgCenterContract.IView {
    private static final String LIST_TYPE = "listType";
    private TitleBar mTitleBar;
    private RcvMessageTypeListAdapter mRcvMessageTypeListAdapter;
    private LinearLayout mLlAllMarkRead;
    private ListType mListType;
    /**
     * Set after the first successful load and never cleared, so every later onResume reloads the
     * list.
     */
    private boolean mLoadData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_center;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusView statusView = getStatusView();
        // Reloads when a list has loaded before, or when the loading view is still showing, for
        // example when the fragment resumed before the delayed request finished.
        if ((statusView != null && statusView.getCurrentStatus() == StatusView.Status.LOADING) || mLoadData) {
            showContentView();
            initData();
        }
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mTitleBar.setRightImageResource(R.drawable.message_center_set);
        mTitleBar.getIvRight().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px32), 0);
        RecyclerView rcvMessageTypeList = findViewByID(R.id.rv_message_type_list);
        mLlAllMarkRead = findViewByID(R.id.ll_all_mark_read);
        rcvMessageTypeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is indented by px142 from the left.
        rcvMessageTypeList.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px142))
                .setOffset(false)
                .build());
        mRcvMessageTypeListAdapter = new RcvMessageTypeListAdapter(getContext());
        rcvMessageTypeList.setAdapter(mRcvMessageTypeListAdapter);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightImageOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (mListType == ListType.DEVICE) {
                    startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceMsgSettingFragment.class));
                } else if (mListType == ListType.HUMAN) {
                    startActivity(ContainerActivity.getJumpIntent(getContext(), MsgSettingFragment.class));
                }
            }
        });
        mRcvMessageTypeListAdapter.setOnItemClickListener(new IOnItemClickListener<MineMessageTypeBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, MineMessageTypeBean bean, int position) {
                if (mListType == ListType.DEVICE) {
                    // Relies on UserManager having a selected device; the row's title becomes the
                    // list screen's title.
                    MessageListFragment.start(getContext(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                            bean.getMsgType(), bean.getNotifiType(), mListType.businessTag, bean.getMsgTitle());
                } else if (mListType == ListType.HUMAN) {
                    // HUMAN passes an empty machine code rather than null, so start still stores
                    // it in the Bundle.
                    MessageListFragment.start(getContext(), "", bean.getMsgType(),
                            bean.getNotifiType(), mListType.businessTag, bean.getMsgTitle());
                }
            }
        });
        mLlAllMarkRead.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (mListType == ListType.DEVICE) {
                    getPresenter().allMarkRead(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), mListType.businessTag);
                } else if (mListType == ListType.HUMAN) {
                    getPresenter().allMarkRead(mListType.businessTag);
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        showLoadingView();
        // If the key is missing, mListType is null: neither branch below runs, no request is sent
        // and the loading view stays.
        mListType = (ListType) args.getSerializable(LIST_TYPE);
        if (mListType == ListType.DEVICE) {
            mTitleBar.setTitleText(getString(R.string.msg_center_tv_title_text_2));
        } else if (mListType == ListType.HUMAN) {
            mTitleBar.setTitleText(getString(R.string.msg_center_tv_title_text));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListType == ListType.DEVICE) {
                    getPresenter().getMessageTypeList(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), mListType.businessTag);
                } else if (mListType == ListType.HUMAN) {
                    getPresenter().getMessageTypeList(mListType.businessTag);
                }
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        initData();
    }

    @Override
    public void getMessageTypeSuccess(List<MineMessageTypeBean> mineMessageTypeBeans) {
        mRcvMessageTypeListAdapter.setDataList(mineMessageTypeBeans);
        // Starts as true, so an empty list also hides the bar. For example, unread counts of 0, 0
        // and 2 show the bar, while 0, 0 and 0 hide it.
        boolean isAllRead = true;
        mLoadData = true;
        for (MineMessageTypeBean bean : mineMessageTypeBeans) {
            if (bean.getUnreadNum() > 0) {
                isAllRead = false;
                break;
            }
        }
        if (isAllRead) {
            mLlAllMarkRead.setVisibility(View.GONE);
        } else {
            mLlAllMarkRead.setVisibility(View.VISIBLE);
        }
        showContentView();
    }

    @Override
    public void getMessageTypeFailure(Exception e) {
        // If the base class does not handle the exception, the failure view appears, from which
        // tryAgain calls initData again.
        if (preHandleException(e)) {
            return;
        }
        showFailureView();
    }

    @Override
    public void allMarkReadSuccess() {
        // Reloads without showing the loading view, so the old list stays on screen until
        // getMessageTypeSuccess replaces it.
        if (mListType == ListType.DEVICE) {
            getPresenter().getMessageTypeList(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), mListType.businessTag);
        } else if (mListType == ListType.HUMAN) {
            getPresenter().getMessageTypeList(mListType.businessTag);
        }
    }

    //listType 指定该消息中心是设备消息还是个人消息，并决定 businessTag
    public static void start(Context context, ListType listType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST_TYPE, listType);
        context.startActivity(ContainerActivity.getJumpIntent(context, MsgCenterFragment.class, bundle));
    }

    /**
     * DEVICE sends businessTag 2 and HUMAN sends 3. MessageListFragment falls back to 3 when it
     * has no arguments.
     */
    public enum ListType {
        DEVICE(2),
        HUMAN(3);

        /**
         * Package-private and read directly by this fragment when it calls the presenter and opens
         * MessageListFragment.
         */
        int businessTag;

        ListType(int businessTag) {
            this.businessTag = businessTag;
        }
    }
}
