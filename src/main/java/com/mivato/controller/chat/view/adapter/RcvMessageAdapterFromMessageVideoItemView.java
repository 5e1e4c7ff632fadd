/*
 * Renders a video message sent by another user as a chat-list row. Binding parses the message's
 * extend JSON into a VideoBean, shows its formatted duration, and loads the thumbnail as a bitmap
 * through Glide into an anonymous target that sizes the image box to a fixed height. The target is
 * kept as a tag on the image view, so the next bind of the same recycled holder can cancel it
 * first. Tapping the play icon opens VideoActivity with the video URL, thumbnail URL and duration.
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
import com.mivato.controller.chat.view.activity.VideoActivity;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.VideoBean;
import com.mivato.jmessagemodule.enums.MessageContentType;

public class RcvMessageAdapterFromMessageVideoItemView extends AbsRcvMessageAdapterFromMessageItemView {

    public RcvMessageAdapterFromMessageVideoItemView(Context context) {
        super(context, R.layout.item_rcv_msg_from_msg_video);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        // Matches only when the sender's login name differs from the logged-in user's and the
        // content type is VIDEO. TextUtils.equals treats two nulls as equal, so a null sender
        // counts as the user's own message when the user's login name is also null.
        return !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && messageBean.getContentType() == MessageContentType.VIDEO.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder pBaseViewHolder, MessageBean pMessageBean, int pPosition) {
        // The base class binds the shared parts of the row before the video-specific views are
        // filled.
        super.bindViewHolder(pBaseViewHolder, pMessageBean, pPosition);
        ImageView ivImg = pBaseViewHolder.getImageView(R.id.iv_img);
        Gson gson = new Gson();
        final VideoBean videoBean = gson.fromJson(pMessageBean.getExtend(), VideoBean.class);
        pBaseViewHolder.setTvText(R.id.tv_duration, MivatoUtil.formatDuration(videoBean.getDuration()));
        final View pictureInvalidView = pBaseViewHolder.findViewById(R.id.rl_video_invalid);
        // Hidden up front because a recycled holder may still show the failure view from an
        // earlier message.
        pictureInvalidView.setVisibility(View.GONE);
        // The tag keyed by R.id.iv_img holds the target from the previous bind. Clearing it
        // cancels that load, so an older thumbnail that arrives late cannot land in a row that now
        // shows another message.
        Object previousTarget = ivImg.getTag(R.id.iv_img);
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(getContext()).clear((SimpleTarget<?>) previousTarget);
        }
        // into returns the same target, which is stored as the tag for the next bind to clear.
        ivImg.setTag(R.id.iv_img, Glide.with(getContext())
                .asBitmap()
                .load(videoBean.getThumbnailUrl())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        pictureInvalidView.setVisibility(View.GONE);
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int WIDTH_NORMAL_IMAGE = getContext().getResources().getDimensionPixelSize(R.dimen.px455);
                        int HEIGHT_NORMAL_VIDEO = getContext().getResources().getDimensionPixelSize(R.dimen.px256);
                        int heightResult = HEIGHT_NORMAL_VIDEO;
                        // Width follows the bitmap's aspect ratio at the fixed height and is
                        // computed in float. For example, if the height resource resolves to 200
                        // px, a 640x360 thumbnail gives 200 / 360 * 640 ≈ 355.6, truncated to 355.
                        int newWidth = (int) (1.0f * heightResult / height * width);
                        // Only an upper bound applies here, so a very narrow thumbnail keeps its
                        // small computed width.
                        int widthResult = (newWidth > WIDTH_NORMAL_IMAGE) ? WIDTH_NORMAL_IMAGE : newWidth;
                        // 按固定高度等比计算宽度，并限制最大宽度
                        ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
                        layoutParams.width = widthResult;
                        layoutParams.height = heightResult;
                        // 重新设置对象
                        ivImg.setLayoutParams(layoutParams);
                        ivImg.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        pictureInvalidView.setVisibility(View.VISIBLE);
                        int WIDTH_NORMAL_IMAGE = getContext().getResources().getDimensionPixelSize(R.dimen.px455);
                        int HEIGHT_NORMAL_VIDEO = getContext().getResources().getDimensionPixelSize(R.dimen.px256);

                        // On failure the invalid view, not the image, is given the full default
                        // box size.
                        ViewGroup.LayoutParams layoutParams = pictureInvalidView.getLayoutParams();
                        layoutParams.width = WIDTH_NORMAL_IMAGE;
                        layoutParams.height = HEIGHT_NORMAL_VIDEO;
                        // 重新设置对象
                        pictureInvalidView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Drops the bitmap from the view once Glide clears the request, since
                        // Glide may reuse that bitmap.
                        ivImg.setImageDrawable(null);
                    }
                }));

        pBaseViewHolder.findViewById(R.id.iv_play)
                .setOnClickListener(new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        // The listener is created on each bind and captures this bind's videoBean.
                        VideoActivity.start(getContext(), videoBean.getUrl(), videoBean.getThumbnailUrl(), videoBean.getDuration());
                    }
                });
    }

}
