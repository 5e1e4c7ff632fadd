/*
 * Binds a chat video message sent by the logged-in user. The message's extend JSON is parsed into
 * a VideoBean, the duration is shown, and the thumbnail is loaded into a size-adjusted ImageView.
 * Tapping play opens VideoActivity. Thumbnails load through MyTarget, which tries the local
 * thumbnail file first and retries once with the thumbnail URL. If both fail, it shows the invalid
 * view. The current target is kept as a tag on the ImageView, so a recycled row can cancel its old
 * load and a late retry can tell it no longer owns the view.
 */
package com.mivato.controller.chat.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

public class RcvMessageAdapterToMessageVideoItemView extends AbsRcvMessageAdapterToMessageItemView {

    public RcvMessageAdapterToMessageVideoItemView(Context context) {
        super(context,R.layout.item_rcv_msg_to_msg_video);
    }

    @Override
    public boolean isForViewType(MessageBean item, int position) {
        // Both tests must hold: the sender login name equals the current user's, and the content
        // type is video. Incoming videos and other outgoing types fall through to other item
        // views.
        return TextUtils.equals(item.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())
                && item.getContentType() == MessageContentType.VIDEO.getValue();
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MessageBean messageBean, int position) {
        super.bindViewHolder(baseViewHolder, messageBean, position);

        ImageView imageView = baseViewHolder.getImageView(R.id.iv_img);
        // extend carries the video metadata as JSON, and Gson maps it onto VideoBean fields by
        // name.
        final VideoBean videoBean = new Gson().fromJson(messageBean.getExtend(), VideoBean.class);

        //设置视频时长
        baseViewHolder.setTvText(R.id.tv_duration, MivatoUtil.formatDuration(videoBean.getDuration()));
        View rlVideoInvalidView = baseViewHolder.findViewById(R.id.rl_video_invalid);
        //设置图片
        if(!isActivityDestroy((Activity) getContext())) {
            // The tag holds the MyTarget from this recycled row's previous bind. Clearing it
            // cancels that load, so its bitmap cannot land in the row's new message.
            Object oldTarget = imageView.getTag(R.id.iv_img);
            if (oldTarget instanceof MyTarget) {
                Glide.with(getContext()).clear((MyTarget) oldTarget);
            }
            // tryAgain=true allows one fallback load from the thumbnail URL if the local file
            // fails.
            MyTarget target = new MyTarget(getContext(), rlVideoInvalidView, imageView, videoBean.getThumbnailUrl(), true);
            imageView.setTag(R.id.iv_img, target);
            Glide.with(getContext()).asBitmap().load(videoBean.getThumbnailFilePath())
                    .into(target);
        }

        // The tap does nothing when the local file path is empty.
        baseViewHolder.findViewById(R.id.iv_play).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                if(!TextUtils.isEmpty(videoBean.getFilePath())){
                    VideoActivity.start(getContext(),videoBean.getFilePath(),videoBean.getThumbnailUrl(),videoBean.getDuration());
                }
            }
        });
    }

    /**
     * Glide target that sizes the ImageView to the bitmap and handles failure. mTryAgain is set
     * false on the first failure, so each target makes at most two loads: file, then URL.
     */
    private static class MyTarget extends SimpleTarget<Bitmap>{
        private View mInvalidView;
        private ImageView mImageView;
        private Context mContext;
        /**
         * Created in the constructor on the binding thread, and used to post the retry instead of
         * starting it inside the failure callback.
         */
        private Handler mHandler = new Handler();
        private String mImgUrl;
        private boolean mTryAgain;
        public MyTarget(Context context, View invalidView, ImageView imageView,String imgUrl,boolean tryAgain){
            mContext = context;
            mInvalidView = invalidView;
            mImageView = imageView;
            mImgUrl = imgUrl;
            mTryAgain = tryAgain;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            mInvalidView.setVisibility(View.GONE);
            //图片原始宽高
            int width = resource.getWidth();
            int height = resource.getHeight();

            //图片需要缩放到的大小
            int scaleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.px455);//图片需要缩放到的宽度（最大宽度）
            int scaleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.px256);//图片需要缩放到的高度（固定高度）

            // Height is fixed to the px256 size and width keeps the aspect ratio, capped at px455.
            // For example, with 256 and 455 pixels, a 1280×720 bitmap gives 256/720×1280 = 455. A
            // 1920×720 bitmap gives 682, which is capped to 455.
            int changedWidth = (int) ((1.0f*scaleHeight/height)*width);//高度缩放到指定值后宽度变化为了原来的多少

            int finalWidth = changedWidth <= scaleWidth?changedWidth:scaleWidth;//最终宽度

            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = finalWidth;
            lp.height = scaleHeight;
            mImageView.setLayoutParams(lp);

            mImageView.setImageBitmap(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            // When Glide clears this target, the ImageView drops the bitmap so it does not keep
            // showing a released resource.
            mImageView.setImageDrawable(null);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if(mTryAgain){
                mTryAgain = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The retry runs only if the activity is still alive and the view's tag is
                        // still this target. A rebind in between stores a new target, so a stale
                        // retry is dropped.
                        if(!isActivityDestroy((Activity) mContext) && mImageView.getTag(R.id.iv_img) == MyTarget.this){
                            Glide.with(mContext).asBitmap().load(mImgUrl).into(MyTarget.this);
                        }
                    }
                });
            }else{
                // On the second failure, the invalid view is shown at the full thumbnail box size:
                // px455 wide by px256 high.
                mInvalidView.setVisibility(View.VISIBLE);
                //失效视图的大小
                int scaleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.px455);
                int scaleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.px256);

                ViewGroup.LayoutParams lp = mInvalidView.getLayoutParams();
                lp.width = scaleWidth;
                lp.height = scaleHeight;
                mInvalidView.setLayoutParams(lp);
            }
        }
    }
    /**
     * 判断activity是否被销毁
     */
    public static boolean isActivityDestroy(Activity activity) {
        // A null, finishing or destroyed activity all count as destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

}
