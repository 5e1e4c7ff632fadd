/*
 * Shows group chat members for an at-mention list. It registers an empty-state item view with the
 * search-empty image and text, and a member item view with the avatar and in-group display name.
 * The member row keeps in the image view's tag what it last loaded, so rebinding unchanged content
 * skips the image loader.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.image.ImageLoadUtil;

public class RcvAtGroupChatMemberAdapter extends RcvMultipleBaseAdapter<SortedUserDetailBean> {
    public RcvAtGroupChatMemberAdapter(Context context) {
        super(context);
        addItemView(new EmptyItemView(context, R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object o, int position) {
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.search_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.search_tv_empty_text));
            }
        });
        addItemView(new RcvAtGroupChatMemberItemView(context));
    }

    /**
     * A static nested class, so it holds no reference to the adapter and works only with the
     * context passed in.
     */
    private static class RcvAtGroupChatMemberItemView extends BaseItemView<SortedUserDetailBean> {
        public RcvAtGroupChatMemberItemView(Context context) {
            super(context, R.layout.item_rcv_group_chat);
        }

        @Override
        public void bindViewHolder(BaseViewHolder baseViewHolder, SortedUserDetailBean sortedUserDetailBean, int position) {
            //加载头像
            ImageView ivImg = baseViewHolder.getImageView(R.id.iv_head_img);
            String headImg = sortedUserDetailBean.getHeadImg();
            Object tag = ivImg.getTag(R.id.iv_head_img);
            // Kept as a boxed Integer so the comparison below calls equals against the stored tag,
            // which is either this id or a URL string.
            Integer defaultHeadImgId = R.drawable.common_default_group_chat_head_img;
            // A view that has never been bound has no tag, and it always loads.
            if (tag == null) {
                if (TextUtils.isEmpty(headImg)) {
                    ivImg.setTag(R.id.iv_head_img, defaultHeadImgId);
                    ImageLoadUtil.SINGLETON.loadImage(getContext(), defaultHeadImgId, ivImg);
                } else {
                    ivImg.setTag(R.id.iv_head_img, headImg);
                    ImageLoadUtil.SINGLETON.loadImage(getContext(), headImg, ivImg);
                }
            } else {
                // 只在显示内容变化时重新加载
                if (!tag.equals(TextUtils.isEmpty(headImg) ? defaultHeadImgId : headImg)) {
                    if (TextUtils.isEmpty(headImg)) {
                        ivImg.setTag(R.id.iv_head_img, defaultHeadImgId);
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), defaultHeadImgId, ivImg);
                    } else {
                        ivImg.setTag(R.id.iv_head_img, headImg);
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), headImg, ivImg);
                    }
                }
            }
            //昵称设置
            baseViewHolder.setTvText(R.id.tv_nickname, sortedUserDetailBean.getDisplayNameInGroupChat());
        }
    }
}
