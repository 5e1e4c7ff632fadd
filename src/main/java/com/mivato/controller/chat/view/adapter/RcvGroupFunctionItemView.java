/*
 * Binds the two marker entries of the group chat settings grid as buttons. ADD_MEMBER becomes an
 * invite button that opens the contact chooser, and DELETE_MEMBER a remove button that opens the
 * member removal fragment in a container activity. The group chat id given at construction is
 * passed to whichever screen is started.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.GroupChatMemberFunction;
import com.mivato.controller.chat.view.activity.ChooseContactActivity;
import com.mivato.controller.chat.view.fragment.RemoveGroupChatMemberFragment;
import com.mivato.image.ImageLoadUtil;

public class RcvGroupFunctionItemView extends BaseItemView<GroupChatMemberFunction> {

    private String mGroupChatId;

    public RcvGroupFunctionItemView(Context context, String groupChatId) {
        super(context, R.layout.item_group_chat_member_button);
        mGroupChatId = groupChatId;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, GroupChatMemberFunction itemBean, int position) {
        if (itemBean == GroupChatMemberFunction.ADD_MEMBER) {
            baseViewHolder.setTvText(R.id.tv_desc, R.string.group_chat_setting_invite);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.group_chat_setting_iv_add_src, baseViewHolder.getImageView(R.id.iv));
            // The listener is replaced on each bind, so a recycled holder launches the action of
            // the marker it now shows.
            baseViewHolder.setOnClickListener(R.id.ll_button_item, new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    Intent intent = new Intent(getContext(), ChooseContactActivity.class);
                    // The two actions pass the id under different extra keys, "groupId" here and
                    // "groupChatId" below, so each key must match what its receiving screen reads.
                    intent.putExtra("groupId", mGroupChatId);
                    intent.putExtra("flag", 2);
                    getContext().startActivity(intent);
                }
            });
        } else if (itemBean == GroupChatMemberFunction.DELETE_MEMBER) {
            baseViewHolder.setTvText(R.id.tv_desc, R.string.group_chat_setting_remove);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.group_chat_setting_iv_delete_src, baseViewHolder.getImageView(R.id.iv));
            baseViewHolder.setOnClickListener(R.id.ll_button_item, new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("groupChatId", mGroupChatId);
                    // getJumpIntent builds the intent for RemoveGroupChatMemberFragment from the
                    // bundle that carries the group id.
                    Intent intent = ContainerActivity.getJumpIntent(getContext(), RemoveGroupChatMemberFragment.class, bundle);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
