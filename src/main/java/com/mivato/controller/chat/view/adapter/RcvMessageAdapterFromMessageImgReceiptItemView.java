/*
 * Shows an incoming image-receipt message. It parses an ImgBean from the extend JSON and loads its
 * thumbnail as a bitmap with Glide. The holder view is hidden when the load ends either way, and
 * the invalid overlay appears only on failure.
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
import com.mivato.jmessagemodule.bean.ImgBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

/**
 * @desc：图片回执消息
 */
public class RcvMessageAdapterFromMessageImgReceiptItemView extends AbsRcvMessageAdapterFromMessageItemView {
    public RcvMessageAdapterFromMessageImgReceiptItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_img_receipt);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // The row is for IMG_RECEIPT content from anyone other than the logged-in user.
        return !TextUtils.equals(messageBean.getFromLoginName(),JMClient.SINGLETON.getUserDetailBean().getLoginName())
                && messageBean.getContentType() == MessageContentType.IMG_RECEIPT.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        final ImageView imageView = holder.getImageView(R.id.iv_img);
        String content = messageBean.getExtend();
        Gson gson = new Gson();
        // The receipt's image data comes from the extend field, not the content.
        ImgBean imgBean = gson.fromJson(content, ImgBean.class);
        final View rlInValid = holder.findViewById(R.id.rl_pic_invalid);
        final View ivHolder = holder.findViewById(R.id.iv_img_holder);
        Glide.with(getContext()).asBitmap().load(imgBean.getFileThumbnailUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Success also hides the invalid overlay, since a previous bind of this holder may
                // have shown it.
                ivHolder.setVisibility(View.GONE);
                rlInValid.setVisibility(View.GONE);
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the imageView keeps whatever it showed before, and only the overlay
                // changes.
                ivHolder.setVisibility(View.GONE);
                rlInValid.setVisibility(View.VISIBLE);
            }
        });
    }
}
