/*
 * Lists friend users, each row showing a head image, a display name, and either an online status
 * label or a marker for the current user. An empty-state item view with its own icon and text can
 * be registered before the content view. getPositionForSection finds the first row whose pt value
 * matches a key.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;

public class RcvFriendHumanAdapter extends RcvMultipleBaseAdapter<SortedUserDetailBean> {

    /**
     * fromOtherPage chooses between the self marker and the status label for every row. showEmpty
     * decides whether the empty-state view is registered at all.
     */
    public RcvFriendHumanAdapter(Context context, boolean fromOtherPage, boolean showEmpty) {
        super(context);
        if (showEmpty) {
            addItemView(new EmptyItemView(context, R.layout.layout_empty_view) {
                @Override
                public void bindViewHolder(BaseViewHolder baseViewHolder, Object itemData, int position) {
                    super.bindViewHolder(baseViewHolder, itemData, position);
                    baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.friend_iv_empty_src);
                    baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.friend_tv_empty_text));
                }
            });
        }
        addItemView(new RcvFriendHumanContentItemView(context, fromOtherPage));
    }

    /**
     * A linear scan that returns the index of the first row whose pt equals searchKey, or -1 when
     * none matches or the list is empty. TextUtils.equals treats two nulls as equal, so a null key
     * matches the first row with a null pt.
     */
    public int getPositionForSection(String searchKey) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (TextUtils.equals(getDataList().get(i).getPt(), searchKey)) {
                return i;
            }
        }
        return -1;
    }

    private static class RcvFriendHumanContentItemView extends BaseItemView<SortedUserDetailBean> {

        /**
         * Set once at construction, so every bind of this adapter takes the same branch below.
         */
        private boolean mFromOtherPage;

        RcvFriendHumanContentItemView(Context context, boolean fromOtherPage) {
            super(context, R.layout.item_rcv_friend_human);
            this.mFromOtherPage = fromOtherPage;
        }

        @Override
        public void bindViewHolder(BaseViewHolder baseViewHolder, SortedUserDetailBean itemData, int position) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getHeadImg(), baseViewHolder.getImageView(R.id.iv_head_img));
            baseViewHolder.setTvText(R.id.tv_nickname, itemData.getDisplayName());
            // tv_status is hidden and tv_self is set on every bind here, so a recycled holder
            // cannot keep the previous row's self marker.
            if (mFromOtherPage) {
                baseViewHolder.findViewById(R.id.tv_status).setVisibility(View.GONE);
                // Compares against the login name of the user JMClient currently holds, which
                // marks that user's own row.
                if (TextUtils.equals(itemData.getLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                    baseViewHolder.findViewById(R.id.tv_self).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.findViewById(R.id.tv_self).setVisibility(View.GONE);
                }
            } else {
                baseViewHolder.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                TextView tvStatus = baseViewHolder.getTextView(R.id.tv_status);
                // Only 1 counts as online and is shown in the main color; any other value gets the
                // grey offline text.
                if (1 == itemData.getOnline()) {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.main_color));
                    tvStatus.setText(R.string.friend_tv_online_text_2);
                } else {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
                    tvStatus.setText(R.string.friend_tv_online_text);
                }
            }
        }
    }
}
