/*
 * Group management screen with a single action: tapping the transfer-owner row opens
 * ChooseGroupOwnerFragment for the group id that start passed in. initData reads that id back
 * under the same GROUP_CHAT_ID key, and the screen closes itself when a DESTROY_VIEW event reaches
 * handleEvent.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IGroupChatManagerContract;
import com.mivato.controller.chat.presenter.GroupChatManagerPresenter;
import com.mivato.controller.device.bean.EventBean;

public class GroupChatManagerFragment extends JCFragment<GroupChatManagerPresenter>
        implements IGroupChatManagerContract.IView {

    private static final String GROUP_CHAT_ID = "groupChatId";
    private String mGroupChatId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_chat_manager;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.rl_transfer_owner).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                ChooseGroupOwnerFragment.start(getContext(), mGroupChatId);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The id is read only here, so the transfer click works only after initData has run.
        mGroupChatId = bundle.getString(GROUP_CHAT_ID);
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // Only DESTROY_VIEW closes this screen. Every event still goes to the base class first.
        if (eventBean.getType() == EventBean.Type.DESTROY_VIEW){
            finish();
        }
    }

    public static void start(Context context, String groupChatId) {
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_CHAT_ID, groupChatId);
        context.startActivity(ContainerActivity.getJumpIntent(context, GroupChatManagerFragment.class, bundle));
    }
}
