/*
 * Lists group chats, each row showing a head image and a name, and a tap opens that chat's screen;
 * an empty-state view is registered next to the content view. The head image is cached through a
 * tag on the ImageView, so rebinding the same row skips a reload. The tag holds either the default
 * drawable's resource id or the head image string itself. The name falls back from nickname to
 * default nickname to a generic group chat label.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedGroupChatBean;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.controller.util.BitmapUtil;
import com.mivato.image.ImageLoadUtil;

public class RcvGroupChatAdapter extends RcvMultipleBaseAdapter<SortedGroupChatBean> {

    public RcvGroupChatAdapter(Context context) {
        super(context);
        addItemView(new EmptyItemView(context, R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object itemData, int position) {
                super.bindViewHolder(baseViewHolder, itemData, position);
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.friend_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.friend_tv_empty_text));
            }
        });
        addItemView(new RcvGroupChatContentItemView(context));
    }

    /**
     * Returns the first index whose pt equals searchKey, or -1 if none does. A null key matches a
     * row with a null pt.
     */
    public int getPositionForSection(String searchKey) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (TextUtils.equals(getDataList().get(i).getPt(), searchKey)) {
                return i;
            }
        }
        return -1;
    }

    private static class RcvGroupChatContentItemView extends BaseItemView<SortedGroupChatBean> {

        RcvGroupChatContentItemView(Context context) {
            super(context, R.layout.item_rcv_group_chat);
        }

        @Override
        public void bindViewHolder(BaseViewHolder baseViewHolder, final SortedGroupChatBean sortedGroupChatBean, int position) {
            // The tag keyed by R.id.iv_head_img stays on this ImageView across recycling, which
            // lets the check below compare against the image the holder last showed.
            ImageView imageView = baseViewHolder.getImageView(R.id.iv_head_img);
            final String headImgStr = sortedGroupChatBean.getHeadImg();
            // The tag is either a boxed Integer id or a String, and equals only matches values of
            // the same kind. For example, a tag of "a.png" checked against an empty headImgStr is
            // compared with the Integer id, fails, and loads the default image.
            Object imgTag = imageView.getTag(R.id.iv_head_img);
            // Reloads only when nothing is tagged yet, or when the tag differs from what this row
            // would show (the default drawable for an empty string, else this row's string).
            if (imgTag == null || !imgTag.equals(TextUtils.isEmpty(headImgStr) ? (Object) R.drawable.common_default_group_chat_head_img : headImgStr)) {
                if (TextUtils.isEmpty(headImgStr)) {
                    imageView.setTag(R.id.iv_head_img, R.drawable.common_default_group_chat_head_img);
                    ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.common_default_group_chat_head_img, imageView);
                } else {
                    // A string starting with "data:image" is an inline data URI, which BitmapUtil
                    // decodes to a Bitmap before loading. The full string is still used as the
                    // tag, so an unchanged inline image is not decoded again on rebind.
                    if (headImgStr.startsWith("data:image")) {
                        imageView.setTag(R.id.iv_head_img, headImgStr);
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), BitmapUtil.base642Bitmap(headImgStr), imageView);
                    } else {
                        // Any other non-empty string goes to the loader unchanged.
                        imageView.setTag(R.id.iv_head_img, headImgStr);
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), headImgStr, imageView);
                    }
                }
            }

            baseViewHolder.setTvText(R.id.tv_nickname, null);
            // The nickname wins when it is non-empty, then the default nickname, then the
            // group_chat_text string.
            if (!TextUtils.isEmpty(sortedGroupChatBean.getNickname())) {
                baseViewHolder.setTvText(R.id.tv_nickname, sortedGroupChatBean.getNickname());
            } else if (!TextUtils.isEmpty(sortedGroupChatBean.getNicknameDefault())) {
                baseViewHolder.setTvText(R.id.tv_nickname, sortedGroupChatBean.getNicknameDefault());
            } else {
                baseViewHolder.setTvText(R.id.tv_nickname, getContext().getResources().getString(R.string.group_chat_text));
            }

            // A new listener is set on each bind, so a tap opens the chat, by id, of the bean this
            // holder currently shows.
            baseViewHolder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    GroupChatActivity.start(getContext(), sortedGroupChatBean.getId());
                }
            });
        }
    }

}
