/*
 * Renders one expandable row per app group: a header with the group user's display name and an
 * online/total count of its child users, and a nested RecyclerView that lists those children.
 * Tapping a header flips the bean's expand flag and rebinds the row. That rebind fills or clears
 * the nested list and rotates the arrow icon. The nested adapter and divider are made once per row
 * view and reused when the holder is recycled.
 */
package com.mivato.controller.chat.view.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppGroupBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.List;

public class RcvFriendAppGroupAdapter extends RcvSingleBaseAdapter<AppGroupBean> {

    private RecyclerView mRecyclerView;

    public RcvFriendAppGroupAdapter(Context context, RecyclerView recyclerView) {
        super(context, R.layout.item_rcv_friend_app_group);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final AppGroupBean itemData, final int position) {
        // The listener is replaced on every bind, so a recycled holder always toggles the bean it
        // currently shows.
        baseViewHolder.setOnClickListener(R.id.ll_group_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.setExpand(!itemData.isExpand());
                // Rebinding the row runs bindViewHolder again, and that is what shows or hides the
                // children and starts the arrow animation.
                notifyItemChanged(position);
            }
        });
        baseViewHolder.setTvText(R.id.tv_device_nickname, itemData.getGroupUserDetailBean().getDisplayName());

        int onlineCount = 0;
        List<UserDetailBean> userDetailBeanList = itemData.getChildUserDetailBeanList();
        if (userDetailBeanList != null) {
            for (UserDetailBean userDetailBean : userDetailBeanList) {
                // Only a value of exactly 1 counts as online; any other value counts as offline.
                if (userDetailBean.getOnline() == 1) {
                    onlineCount++;
                }
            }
        }
        // For example, 2 online out of 5 children shows "2/5", and a null child list shows "0/0".
        baseViewHolder.setTvText(R.id.tv_app_online_count, onlineCount + "/" + (userDetailBeanList == null ? 0 : userDetailBeanList.size()));

        RecyclerView recyclerView = (RecyclerView) baseViewHolder.findViewById(R.id.rcv_app);
        // Holders are recycled, so without this check every rebind would add another divider to
        // the same nested list.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration.Builder()
                    .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.px1))
                    .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                    .setMarginLeft(getContext().getResources().getDimensionPixelSize(R.dimen.px176)).build());
        }
        // The nested adapter is kept in the view's tag so a recycled row reuses it instead of
        // building a new one on each bind.
        Object adapterObj = recyclerView.getTag();
        RcvFriendAppAdapter rcvFriendAppAdapter = null;
        if (adapterObj == null) {
            rcvFriendAppAdapter = new RcvFriendAppAdapter(getContext());
            recyclerView.setTag(rcvFriendAppAdapter);
        } else {
            rcvFriendAppAdapter = (RcvFriendAppAdapter)adapterObj;
        }
        recyclerView.setAdapter(rcvFriendAppAdapter);
        // A collapsed row passes null, which clears any children a recycled holder still shows.
        rcvFriendAppAdapter.setDataList(itemData.isExpand() ? itemData.getChildUserDetailBeanList() : null);

        showAnimation(baseViewHolder.findViewById(R.id.iv_expand), itemData.isExpand());
    }

    private void showAnimation(View view, boolean isExpand) {
        // Animates the view's rotation. The 0-to-0 range is only a placeholder: expanded rows turn
        // from 0 to 90 degrees and collapsed rows from 90 back to 0, over 300 ms.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 0f);
        if (isExpand) {
            valueAnimator.setFloatValues(0f, 90f);
        } else {
            valueAnimator.setFloatValues(90f, 0f);
        }
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

}
