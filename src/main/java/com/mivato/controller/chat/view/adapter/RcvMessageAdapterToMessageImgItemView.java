/*
 * Renders an image message sent by the logged-in user. Binding parses an ImgBean from the extend
 * JSON and, while the hosting activity is alive, cancels earlier loads on the view. It then starts
 * a Glide bitmap load of the local thumbnail path into a MyTarget kept as a tag on the image view.
 * If that load fails, MyTarget retries once with the network thumbnail URL and shows the invalid
 * view if the retry fails too. On success it sizes the box, switches to a GIF load for paths
 * ending in "gif", and opens PictureActivity on tap with the source that succeeded.
 */
package com.mivato.controller.chat.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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

public class RcvMessageAdapterToMessageImgItemView extends AbsRcvMessageAdapterToMessageItemView {

    public RcvMessageAdapterToMessageImgItemView(Context context) {
        super(context, R.layout.item_rcv_msg_to_msg_img);
    }

    @Override
    public boolean isForViewType(MessageBean messageBean, int pPosition) {
        return TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName()) && messageBean.getContentType() == MessageContentType.IMG.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder pBaseViewHolder, MessageBean pMessageBean, int pPosition) {
        super.bindViewHolder(pBaseViewHolder, pMessageBean, pPosition);
        ImageView ivImg = pBaseViewHolder.getImageView(R.id.iv_img);
        Gson gson = new Gson();
        ImgBean imgBean = gson.fromJson(pMessageBean.getExtend(), ImgBean.class);
        View pictureInvalidView = pBaseViewHolder.findViewById(R.id.rl_pic_invalid);
        // Glide rejects loads for a destroyed activity, so nothing is loaded then. The cast
        // requires getContext() to be an Activity.
        if(!isActivityDestroy((Activity) getContext())){
            // Clearing the target from the previous bind cancels its load and, through
            // onLoadCleared, any retry it had queued.
            Object oldTarget = ivImg.getTag(R.id.iv_img);
            if (oldTarget instanceof MyTarget) {
                Glide.with(getContext()).clear((MyTarget) oldTarget);
            }
            // Also clears any request aimed directly at the view, such as the GIF load that
            // MyTarget starts on success.
            Glide.with(getContext()).clear(ivImg);
            MyTarget target = new MyTarget(getContext(), pictureInvalidView, ivImg, imgBean,true);
            ivImg.setTag(R.id.iv_img, target);
            Glide.with(getContext())
                    .asBitmap()
                    .load(imgBean.getFileThumbnailPath())
                    .into(target);
        }

    }

    /**
     * Returns true for a null activity as well as for one that is finishing or destroyed.
     */
    public static boolean isActivityDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing()
                || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Glide target shared by the first attempt and the retry. mTryAgain tells which source a
     * callback belongs to: true for the local path, false for the network URL.
     */
    private static class MyTarget extends SimpleTarget<Bitmap> {

        private Context mContext;
        private View mInvalidView;
        private ImageView mImageView;
        private ImgBean mImgBean;
        // 为 true 时先加载本地缩略图，失败后改用网络缩略图重试一次
        private boolean mTryAgain;
        private final ImageView mIvStatus;

        public MyTarget(Context pContext, View pInvalidView, ImageView pImageView, ImgBean pImgBean, boolean pTryAgain) {
            mContext = pContext;
            mInvalidView = pInvalidView;
            mImageView = pImageView;
            mImgBean = pImgBean;
            mTryAgain = pTryAgain;
            mIvStatus = pInvalidView.findViewById(R.id.iv_status);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            mInvalidView.setVisibility(View.GONE);
            int width = resource.getWidth();
            int height = resource.getHeight();
            int WIDTH_NORMAL_IMAGE = mContext.getResources().getDimensionPixelSize(R.dimen.px455);
            int HEIGHT_NORMAL_IMAGE = mContext.getResources().getDimensionPixelSize(R.dimen.px234);
            int WIDTH_MIN_IMAGE = mContext.getResources().getDimensionPixelSize(R.dimen.px100);
            int heightResult = HEIGHT_NORMAL_IMAGE;
            int newWidth = (int) (1.0f * heightResult / height * width);
            // Width keeps the aspect ratio at the fixed height, then is clamped between the
            // minimum and maximum. For example, if the three dimensions resolve to 100, 455 and
            // 234 px, a 100x1000 bitmap gives 234 / 1000 * 100 = 23.4, truncated to 23 and raised
            // to 100.
            int widthResult = (newWidth > WIDTH_NORMAL_IMAGE) ? WIDTH_NORMAL_IMAGE : ((newWidth < WIDTH_MIN_IMAGE) ? WIDTH_MIN_IMAGE : newWidth);
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = widthResult;
            layoutParams.height = heightResult;
            mImageView.setLayoutParams(layoutParams);
            // The GIF check always looks at the local path, while the source loaded is whichever
            // one just succeeded.
            if (mImgBean.getFileThumbnailPath() != null && mImgBean.getFileThumbnailPath().endsWith("gif")) {
                Glide.with(mContext)
                        .asGif()
                        .load(mTryAgain ? mImgBean.getFileThumbnailPath():mImgBean.getFileThumbnailUrl())
                        .into(mImageView);
            } else {
                mImageView.setImageBitmap(resource);
            }
            mImageView.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    // Uses the same source choice as the GIF load, so the viewer opens the image
                    // that loaded.
                    PictureActivity.start(mContext, mTryAgain?mImgBean.getFileThumbnailPath():mImgBean.getFileThumbnailUrl());
                }
            });
        }

        /**
         * Main-looper handler used only to post the retry; onLoadCleared empties it.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            // Drops a queued retry, so it cannot reload into a target that a rebind has cleared.
            mHandler.removeCallbacksAndMessages(null);
            mImageView.setImageDrawable(null);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (mTryAgain) {
                // Set to false before posting, so a failure of the retry takes the else branch and
                // a target is never retried more than once.
                mTryAgain = false;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may be destroyed between the post and
                        // the run.
                        if(!isActivityDestroy((Activity) mContext))
                            Glide.with(mContext)
                                .asBitmap()
                                .load(mImgBean.getFileThumbnailUrl())
                                .into(MyTarget.this);
                    }
                };
                // Posting defers the new load until this failure callback has returned, instead of
                // restarting a request on the same target from inside it.
                mHandler.post(runnable);
            } else {
                // After the network thumbnail also fails, the invalid view is shown with the
                // status icon.
                mInvalidView.setVisibility(View.VISIBLE);
                mIvStatus.setImageResource(R.drawable.icon_picture_invalid_src);

            }

        }
    }
}
