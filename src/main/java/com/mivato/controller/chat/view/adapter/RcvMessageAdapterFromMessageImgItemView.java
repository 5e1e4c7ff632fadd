/*
 * Shows an incoming image message. It parses an ImgBean from the message's extend JSON, loads the
 * thumbnail as a bitmap with Glide, sizes the view to a fixed height with a clamped width, and
 * opens PictureActivity on tap. Because loading is asynchronous and holders are reused, the
 * ImgBean is stored as a view tag before the request, and both callbacks return early when the tag
 * no longer holds that same instance. A failed load clears the image and shows an invalid overlay.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.activity.PictureActivity;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ImgBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

/**
 * @desc：图片消息
 */
public class RcvMessageAdapterFromMessageImgItemView extends AbsRcvMessageAdapterFromMessageItemView {
    public RcvMessageAdapterFromMessageImgItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_img);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int position) {
        // The row is for IMG content not sent by the logged-in user.
        return !TextUtils.equals(messageBean.getFromLoginName(),JMClient.SINGLETON.getUserDetailBean().getLoginName())
                && messageBean.getContentType() == MessageContentType.IMG.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MessageBean messageBean, int position) {
        super.bindViewHolder(holder, messageBean, position);
        final ImageView imageView = holder.getImageView(R.id.iv_img);
        Gson gson = new Gson();
        final ImgBean imgBean = gson.fromJson(messageBean.getExtend(), ImgBean.class);
        final View rlInValid = holder.findViewById(R.id.rl_pic_invalid);
        final ImageView status = (ImageView) holder.findViewById(R.id.iv_status);
        // Cancels any request still pending on this reused ImageView before a new one starts.
        Glide.with(getContext()).clear(imageView);
        // The view id doubles as the tag key. The callbacks compare by identity, so only this
        // exact bean instance counts as current.
        imageView.setTag(R.id.iv_img, imgBean);
        Glide.with(getContext()).asBitmap().load(imgBean.getFileThumbnailUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A stale result for a message no longer bound to this view is dropped.
                if (imageView.getTag(R.id.iv_img) != imgBean) {
                    return;
                }
                rlInValid.setVisibility(View.GONE);
                int width = resource.getWidth();
                int height = resource.getHeight();
                int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.px455);
                int minWidth = getContext().getResources().getDimensionPixelSize(R.dimen.px100);
                int h = getContext().getResources().getDimensionPixelSize(R.dimen.px234);
                // The width keeps the aspect ratio at fixed height h. For example, with h = 200
                // and a 300x100 bitmap, w = 600. A zero-height bitmap gives Infinity, which casts
                // to Integer.MAX_VALUE and clamps to maxWidth.
                int w = (int) ( 1.0f * h / height * width);
                // The width is clamped to the range [minWidth, maxWidth], with max checked first.
                int displayWidth =  (w > maxWidth) ? maxWidth  :  (w < minWidth) ? minWidth : w;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = displayWidth;
                layoutParams.height = h;
                imageView.setLayoutParams(layoutParams);
                // For URLs ending in "gif" (case-sensitive), the bitmap only sizes the view, and a
                // second request loads the animation.
                if(imgBean.getFileThumbnailUrl().endsWith("gif")){
                    Glide.with(getContext()).asGif().load(imgBean.getFileThumbnailUrl()).into(imageView);
                }else{
                    imageView.setImageBitmap(resource);
                }
                // The click listener is attached only after a successful load, and the failure
                // path removes it.
                imageView.setOnClickListener(new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        PictureActivity.start(getContext(),imgBean.getFileThumbnailUrl());
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The same identity check keeps a late failure from blanking a view now showing
                // another message.
                if (imageView.getTag(R.id.iv_img) != imgBean) {
                    return;
                }
                // On failure the previous image and click listener are cleared and the invalid
                // overlay is shown.
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
                rlInValid.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.icon_picture_invalid_src);
            }
        });
    }
}
