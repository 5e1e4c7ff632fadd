package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;

/**
 * @Description 群聊成员 Item View
 */

public class RcvGroupMemberItemView extends BaseItemView<UserDetailBean> {
    /**
     * The group id given to the member detail page opened from this row.
     */
    private String mGroupChatId;

    public RcvGroupMemberItemView(Context context, String groupChatId) {
        super(context, R.layout.item_group_chat_member);
        mGroupChatId = groupChatId;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, UserDetailBean userDetailBean, int position) {
        baseViewHolder.setTvText(R.id.tv_nickname, userDetailBean.getDisplayNameInGroupChat());
        MivatoUtil.loadIMIcon(userDetailBean.getHeadImg(), baseViewHolder.getImageView(R.id.img_icon));
        // Each bind replaces the click listener, so a recycled row always opens the member it
        // currently shows.
        baseViewHolder.setOnClickListener(R.id.ll_members_item, new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                UserDetailFragment.start(getContext(),userDetailBean.getLoginName(),mGroupChatId);
            }
        });
    }
}
