/*
 * Shows the message categories for either the currently selected device or the user, depending on
 * a ListType passed in the fragment arguments. Each time the fragment starts, initData reads that
 * mode, shows a loading view and asks the presenter for the category list after a short delay. The
 * presenter answers through getMessageTypeSuccess or getMessageTypeFailure. Tapping a category
 * opens MessageListFragment for it, the title bar's right icon opens a settings screen for the
 * current mode, and the mark-all-read bar asks the presenter to clear unread counts and then
 * reloads the list.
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
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.deviceset.view.fragment.DeviceMessageSetFragment;
import com.mivato.controller.mine.adapter.RcvMessageTypeListAdapter;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageCenterContract;
import com.mivato.controller.mine.presenter.MessageCenterPresenter;
import com.mivato.controller.util.UserManager;

import java.util.List;

public class MessageCenterFragment extends JCFragment<MessageCenterPresenter> implements IMessageCenterContract.IView {

    /**
     * Bundle key that start() writes and initData() reads, so both must use this same constant.
     */
    private static final String LIST_TYPE = "listType";
    private TitleBar mTitleBar;
    private RcvMessageTypeListAdapter mRcvMessageTypeListAdapter;
    private LinearLayout mLlAllMarkRead;
    /**
     * Stays null until initData reads the arguments; while null, none of the DEVICE or HUMAN
     * branches below run, so clicks and callbacks do nothing.
     */
    private ListType mListType;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning from settings or a message list
        // reloads the unread counts.
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public void initJCView() {
        mTitleBar =  (TitleBar) findViewByID(R.id.title_bar);
        mTitleBar.setRightImageResource(R.drawable.message_center_set);
        mTitleBar.getIvRight().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.px32), 0);
        RecyclerView recyclerView = (RecyclerView) findViewByID(R.id.rv_message_type_list);
        mLlAllMarkRead = (LinearLayout) findViewByID(R.id.ll_all_mark_read);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Divider lines start px142 in from the left edge instead of spanning the full row width.
        recyclerView.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px142)).build());
        mRcvMessageTypeListAdapter = new RcvMessageTypeListAdapter(getContext());
        recyclerView.setAdapter(mRcvMessageTypeListAdapter);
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
                // The settings screen depends on the mode: DeviceMessageSetFragment for DEVICE,
                // MessageSetFragment for HUMAN.
                if(mListType== ListType.DEVICE){
                    startActivity(ContainerActivity.getJumpIntent(getContext(), DeviceMessageSetFragment.class));
                }
                else if(mListType==ListType.HUMAN){
                    startActivity(ContainerActivity.getJumpIntent(getContext(), MessageSetFragment.class));
                }
            }
        });
        mRcvMessageTypeListAdapter.setOnItemClickListener(new IOnItemClickListener<MineMessageTypeBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, MineMessageTypeBean bean, int pos) {
                if(mListType== ListType.DEVICE){
                    // Device mode scopes the message list to the selected device's machine code,
                    // while human mode below passes an empty string for it.
                    MessageListFragment.start(getContext(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode()
                            , bean.getMsgType(), bean.getNotifiType(),mListType.businessTag,bean.getMsgTitle());
                }
                else if( mListType== ListType.HUMAN){
                    MessageListFragment.start(getContext(), ""
                            , bean.getMsgType(), bean.getNotifiType(),mListType.businessTag,bean.getMsgTitle());

                }

            }
        });
        mLlAllMarkRead.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if(mListType== ListType.DEVICE){
                    // Device mode also sends the machine code; on success allMarkReadSuccess
                    // reloads the list so the counts and bar visibility update.
                    getPresenter().allMarkRead(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),mListType.businessTag);

                }
                else if(mListType== ListType.HUMAN){
                    getPresenter().allMarkRead(mListType.businessTag);

                }


            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments the method returns before the loading view is shown and nothing is
        // requested.
        if (bundle == null) return;
        showLoadingView();
        mListType = (ListType) bundle.getSerializable(LIST_TYPE);
        // The fetch starts 600 ms later on a Handler bound to the calling thread's looper, and
        // mListType is read again when the Runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mListType== ListType.DEVICE){
                    getPresenter().getMessageTypeList( UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),mListType.businessTag);
                }
                else if(mListType== ListType.HUMAN){
                    getPresenter().getMessageTypeList(mListType.businessTag);
                }
            }
        },600);
    }

    @Override
    protected void tryAgain() {
        // A retry repeats the full load, including the loading view and the 600 ms delay.
        initData();
    }

    @Override
    public void getMessageTypeSuccess(List<MineMessageTypeBean> messageTypeBeans) {
        mRcvMessageTypeListAdapter.setDataList(messageTypeBeans);
        // The flag starts true and becomes false at the first category with unread messages. For
        // unread counts [0, 3] the bar is shown; for an empty list or all zeros it is hidden.
        boolean isAllMarkRead = true;
        for (MineMessageTypeBean item : messageTypeBeans) {
            if (item.getUnreadNum() > 0) {
                isAllMarkRead = false;
                break;
            }
        }
        if (isAllMarkRead)
            mLlAllMarkRead.setVisibility(View.GONE);
        else
            mLlAllMarkRead.setVisibility(View.VISIBLE);
        // The content view is shown only after the adapter data and the bar visibility have been
        // updated.
        showContentView();
    }

    @Override
    public void getMessageTypeFailure(Exception e) {
        // Error display is left to the base fragment's shared exception handling.
        preHandleException(e);
    }

    /**
     * 全部标记已读成功
     */
    @Override
    public void allMarkReadSuccess() {
        // Reloads without calling showLoadingView, so the old list stays on screen until the new
        // result arrives.
        if(mListType== ListType.DEVICE){
            getPresenter().getMessageTypeList( UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),mListType.businessTag);
        }
        else if(mListType== ListType.HUMAN){
            getPresenter().getMessageTypeList(mListType.businessTag);
        }
    }

    /**
     * Each mode has a businessTag, 2 for DEVICE and 3 for HUMAN. It is passed to every presenter
     * call and to MessageListFragment.
     */
    public enum ListType{
        DEVICE(2),
        HUMAN(3)
        ;
        int businessTag;

        ListType(int businessTag) {
            this.businessTag = businessTag;
        }
    }

    /**
     * 页面跳转
     * @param context
     */
    public static void start(Context context,ListType listType){
        Bundle bundle = new Bundle();
        // Java enums are Serializable, so the mode can be stored as a Serializable and cast back
        // in initData.
        bundle.putSerializable(LIST_TYPE, listType);
        context.startActivity(ContainerActivity.getJumpIntent(context, MessageCenterFragment.class,bundle));
    }
}
