/*
 * Binds rows for messages sent by the signed-in user, after the parent's time header and
 * avatar-click handling. It shows the user's own avatar, a rotating indicator while a message is
 * sending, and a failure icon when sending failed.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageStatus;

/**
 * @Description : toMessage ItemView 共同父类
 */
public abstract class AbsRcvMessageAdapterToMessageItemView extends AbsRcvMessageAdapterItemView {

    public AbsRcvMessageAdapterToMessageItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MessageBean breadcrumbMessageBean, int position) {
        super.bindViewHolder(baseViewHolder, breadcrumbMessageBean, position);
        String headImg = JMClient.SINGLETON.getUserDetailBean().getHeadImg();
        ImageView imageView = baseViewHolder.getImageView(R.id.iv_head_img);
        // The avatar URL is kept as a tag, so rebinding with the same URL skips reloading. An
        // empty URL leaves the current image untouched.
        if (!TextUtils.isEmpty(headImg) && !headImg.equals(imageView.getTag(R.id.iv_head_img))) {
            imageView.setTag(R.id.iv_head_img, headImg);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), headImg, imageView);
        }
        ImageView ivSending = baseViewHolder.getImageView(R.id.iv_sending);
        // Sending starts the rotating animation. Any other status clears the animation before
        // hiding the indicator, so a recycled row stops spinning.
        if (breadcrumbMessageBean.getStatus() == MessageStatus.SENDING.getValue()) {
            ivSending.setVisibility(View.VISIBLE);
            ivSending.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
        } else {
            ivSending.clearAnimation();
            ivSending.setVisibility(View.GONE);
        }
        // The failure icon is visible only for FAILURE status.
        baseViewHolder.setVisibility(R.id.iv_send_message_failure, breadcrumbMessageBean.getStatus() == MessageStatus.FAILURE.getValue() ? View.VISIBLE : View.GONE);
    }
}
