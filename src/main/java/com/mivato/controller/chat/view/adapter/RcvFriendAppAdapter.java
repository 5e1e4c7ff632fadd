package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;

/**
 * 一台设备下的应用好友；点击进入应用详情
 */
public class RcvFriendAppAdapter extends RcvSingleBaseAdapter<UserDetailBean> {

    public RcvFriendAppAdapter(Context context) {
        super(context, R.layout.item_rcv_friend_human);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final UserDetailBean data, int pos) {
        holder.setTvText(R.id.tv_nickname, data.getDisplayName());
        MivatoUtil.loadIMIcon(data.getHeadImg(), holder.getImageView(R.id.iv_head_img));
        holder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                UserDetailFragment.start(getContext(), data.getLoginName());
            }
        });
    }
}
