/*
 * Renders a video receipt message from another user. Binding parses a VideoBean from the extend
 * JSON and loads its thumbnail URL as a bitmap through Glide. The placeholder view stays until the
 * load finishes. On success the bitmap is shown and the invalid view hidden; on failure the
 * invalid view is shown.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.VideoBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

public class RcvMessageAdapterFromMessageVideoReceiptItemView extends AbsRcvMessageAdapterFromMessageItemView {

    public RcvMessageAdapterFromMessageVideoReceiptItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_voice_receipt);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        // Matches only when the sender differs from the logged-in user and the content type is
        // VIDEO_RECEIPT.
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && messageBean.getContentType() == MessageContentType.VIDEO_RECEIPT.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder pBaseViewHolder, MessageBean pMessageBean, int pPosition) {
        super.bindViewHolder(pBaseViewHolder, pMessageBean, pPosition);
        final ImageView imageView = pBaseViewHolder.getImageView(R.id.iv_img);

        String strVideo = pMessageBean.getExtend();
        Gson gson = new Gson();
        final VideoBean videoBean = gson.fromJson(strVideo, VideoBean.class);

        final View invalidView = pBaseViewHolder.findViewById(R.id.rl_pic_invalid);
        final View placeHolderView = pBaseViewHolder.findViewById(R.id.iv_img_holder);

        // The thumbnail keeps the layout's own box here, because no layout params are changed.
        Glide.with(getContext())
                .asBitmap()
                .load(videoBean.getThumbnailUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The invalid view is hidden as well, since a recycled holder may have
                        // shown it for an earlier message.
                        placeHolderView.setVisibility(View.GONE);
                        invalidView.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        placeHolderView.setVisibility(View.GONE);
                        invalidView.setVisibility(View.VISIBLE);
                    }
                });
    }


}
