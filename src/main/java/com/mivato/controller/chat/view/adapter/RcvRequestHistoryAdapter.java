/*
 * Lists friend request history with an empty state. Each row shows an avatar, the remark name
 * falling back to the nickname, and the additional message. It also has a button styled by the
 * request's result and age: result 0 under 72 hours gets the active style, result 0 older than
 * that gets a grey text3 style, and any other result gets a grey text2 style. The button and the
 * whole row share one listener that opens the user detail screen with the account, message and
 * source text.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;

public class RcvRequestHistoryAdapter extends RcvMultipleBaseAdapter<RequestHistoryBean> {
    public RcvRequestHistoryAdapter(Context context) {
        super(context);

        // The empty view fills the request-history empty image and text after the base bind.
        addItemView(new EmptyItemView(context, R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object object, int position) {
                super.bindViewHolder(baseViewHolder, object, position);
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.request_history_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.request_history_tv_empty_text));
            }
        });

        addItemView(new ContentItemView(context));
    }

    /**
     * Static, because it needs only the context supplied by BaseItemView.
     */
    private static class ContentItemView extends BaseItemView<RequestHistoryBean> {
        public ContentItemView(Context context) {
            super(context, R.layout.item_rcv_request_history);
        }

        @Override
        public void bindViewHolder(BaseViewHolder baseViewHolder, final RequestHistoryBean requestHistoryBean, int position) {
            ImageView headImg = baseViewHolder.getImageView(R.id.iv_head_img);
            String url = requestHistoryBean.getImgUrl();
            // An empty URL clears the avatar. The tag caches the last URL so a rebind with the same
            // URL is not reloaded.
            if (TextUtils.isEmpty(url)) {
                headImg.setTag(R.id.iv_head_img, null);
                // Clearing through Glide cancels any load still running for this view, so an old
                // URL's image cannot appear after a rebind with no URL.
                Glide.with(getContext()).clear(headImg);
                headImg.setImageDrawable(null);
            } else if (!url.equals(headImg.getTag(R.id.iv_head_img))) {
                headImg.setTag(R.id.iv_head_img, url);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), url, headImg);
            }

            // An empty or null remark name falls back to the nickname.
            baseViewHolder.setTvText(R.id.tv_nickname,
                    TextUtils.isEmpty(requestHistoryBean.getRemarkName()) ? requestHistoryBean.getNickname() : requestHistoryBean.getRemarkName());

            baseViewHolder.setTvText(R.id.tv_status, requestHistoryBean.getAdditionalMsg());

            Button button = (Button) baseViewHolder.findViewById(R.id.btn_view);

            if (requestHistoryBean.getResult() == 0) {
                // 72*60*60*1000 = 259,200,000 ms, which fits in an int. createTime is compared as
                // epoch milliseconds, like currentTimeMillis. For example, a request 73 hours old
                // gives 262,800,000 > 259,200,000, so it takes the grey text3 style.
                if (System.currentTimeMillis() - requestHistoryBean.getCreateTime() > 72 * 60 * 60 * 1000) { //>72 hours
                    // Background resource 0 removes the background. Size unit 0 is
                    // TypedValue.COMPLEX_UNIT_PX, so the dimen pixel size is applied as given.
                    button.setBackgroundResource(0);
                    button.setText(getContext().getString(R.string.request_history_btn_view_text3));
                    // Opaque grey in ARGB.
                    button.setTextColor(0xff999999);
                    button.setTextSize(0, getContext().getResources().getDimensionPixelSize(R.dimen.px26));
                }else{
                    button.setBackgroundResource(R.drawable.request_history_btn_view_bg);
                    button.setText(getContext().getString(R.string.request_history_btn_view_text));
                    button.setTextColor(0xffffffff);
                    button.setTextSize(0, getContext().getResources().getDimensionPixelSize(R.dimen.px24));
                }
            } else {
                button.setBackgroundResource(0);
                button.setText(getContext().getString(R.string.request_history_btn_view_text2));
                button.setTextColor(0xff999999);
                button.setTextSize(0, getContext().getResources().getDimensionPixelSize(R.dimen.px26));
            }

            // One listener is shared by the button and the row, so both open the same detail
            // screen with the same arguments.
            PreventRepeatOnClickListener preventRepeatOnClickListener = new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View view) {
                    UserDetailFragment.start(getContext(), requestHistoryBean.getSysAccount(), null, requestHistoryBean.getAdditionalMsg(), requestHistoryBean.getSourceText());
                }
            };

            button.setOnClickListener(preventRepeatOnClickListener);
            baseViewHolder.getItemView().setOnClickListener(preventRepeatOnClickListener);
        }
    }
}
