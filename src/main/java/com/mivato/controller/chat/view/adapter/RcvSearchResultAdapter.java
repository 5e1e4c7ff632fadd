/*
 * Single-layout adapter for search results that mix people, devices, applications and group chats.
 * Binding chooses the avatar, shows a device name only for applications, and hides the online
 * label for group chats. A click opens ChatActivity for the one-to-one types, or GroupChatActivity
 * with the result's login name passed as the group chat id.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SearchResultBean;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.image.ImageLoadUtil;

public class RcvSearchResultAdapter extends RcvSingleBaseAdapter<SearchResultBean> {
    public RcvSearchResultAdapter(Context context) {
        super(context, R.layout.item_rcv_search_result);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final SearchResultBean searchResultBean, int position) {
        // An empty or null head image falls back to the default group-chat avatar for every result
        // type, not only for groups.
        if (TextUtils.isEmpty(searchResultBean.getHeadImg())) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.common_default_group_chat_head_img,
                    baseViewHolder.getImageView(R.id.iv_head_img));
        } else {
            ImageLoadUtil.SINGLETON.loadImage(getContext(), searchResultBean.getHeadImg(),
                    baseViewHolder.getImageView(R.id.iv_head_img));
        }
        baseViewHolder.setTvText(R.id.tv_nickname, searchResultBean.getNickname());
        // Only APPLICATION results show the device line; every other type sets it to GONE, so
        // reused holders do not keep a stale device name.
        if (searchResultBean.getType() == SearchResultBean.Type.APPLICATION) {
            baseViewHolder.setVisibility(R.id.tv_device, View.VISIBLE);
            baseViewHolder.setTvText(R.id.tv_device, searchResultBean.getDeviceName());
        } else {
            baseViewHolder.setVisibility(R.id.tv_device, View.GONE);
        }
        int online = searchResultBean.getOnline();
        // Group chats hide the status label, but its text and colour are still set below.
        baseViewHolder.setVisibility(R.id.tv_status,
                searchResultBean.getType() == SearchResultBean.Type.GROUP_CHAT ? View.GONE : View.VISIBLE);
        TextView textView = (TextView) baseViewHolder.findViewById(R.id.tv_status);
        // Only 1 counts as online; any other value shows the offline text and grey colour.
        if (1 == online) {
            textView.setTextColor(getContext().getResources().getColor(R.color.main_color));
            textView.setText(R.string.friend_tv_online_text_2);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
            textView.setText(R.string.friend_tv_online_text);
        }
        baseViewHolder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The type is read when the click happens, from the bean captured at bind time.
                SearchResultBean.Type type = searchResultBean.getType();
                switch (type) {
                    case HUMAN:
                    case DEVICE:
                    case APPLICATION:
                        // HUMAN, DEVICE and APPLICATION all open the same one-to-one chat, keyed
                        // by login name.
                        ChatActivity.start(baseViewHolder.itemView.getContext(), searchResultBean.getLoginName());
                        break;
                    case GROUP_CHAT:
                        Intent intent = new Intent(getContext(), GroupChatActivity.class);
                        // For group chats, the login name field carries the group chat id, which
                        // is passed under the "groupChatId" extra.
                        intent.putExtra("groupChatId", searchResultBean.getLoginName());
                        getContext().startActivity(intent);
                        break;
                }
            }
        });
    }
}
