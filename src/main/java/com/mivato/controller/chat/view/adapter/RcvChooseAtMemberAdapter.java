/*
 * Lists group members to pick for an at-mention, with an empty-state item view and a member row.
 * Each row loads a rounded avatar and writes the in-group display name and the online status. For
 * application-type users it also starts a background thread to fetch the owner, and that thread
 * posts the result to a main-thread handler. The label's tag holds the bound user, so a late
 * result for a recycled row is ignored.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvChooseAtMemberAdapter extends RcvMultipleBaseAdapter<UserDetailBean> {
    /**
     * Shared by all rows. Posting through it runs the owner-name updates on the main thread, where
     * the views may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RcvChooseAtMemberAdapter(Context context) {
        super(context);
        addItemView(new EmptyItemView(context, R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object o, int position) {
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.search_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.search_tv_empty_text));
            }
        });
        addItemView(new RcvChooseAtMemberItemView(context));
    }

    /**
     * Not static, so it can use the adapter's mHandler.
     */
    private class RcvChooseAtMemberItemView extends BaseItemView<UserDetailBean> {
        /**
         * The shared options are cloned before the error image, placeholder and transform are set,
         * so those settings apply only to these avatars. The corners use the px20 dimension.
         */
        private final RequestOptions mRequestOptions = ImageLoadUtil.SINGLETON.getRequestOptions().clone()
                .error(R.drawable.img_place_holder_2).placeholder(R.drawable.img_place_holder_2)
                .transform(new MivatoUtil.CenterCropRoundCornerTransform(getContext().getResources().getDimensionPixelSize(R.dimen.px20)));

        public RcvChooseAtMemberItemView(Context context) {
            super(context, R.layout.item_rcv_at_member);
        }

        @Override
        public void bindViewHolder(final BaseViewHolder baseViewHolder, final UserDetailBean userDetailBean, int position) {
            final ImageView ivImg = baseViewHolder.getImageView(R.id.iv_img);
            final String headImg = userDetailBean.getHeadImg();
            // An empty URL shows the placeholder and clears the tag; a URL equal to the tag skips
            // loading.
            if (TextUtils.isEmpty(headImg)) {
                // Clearing cancels any pending Glide load for this view, so a request started by
                // an earlier bind cannot replace the placeholder.
                Glide.with(getContext()).clear(ivImg);
                ivImg.setTag(R.id.iv_img, null);
                ivImg.setImageResource(R.drawable.img_place_holder_2);
            } else if (!headImg.equals(ivImg.getTag(R.id.iv_img))) {
                ivImg.setTag(R.id.iv_img, headImg);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), headImg, ivImg, mRequestOptions);
            }
            baseViewHolder.setTvText(R.id.tv_nickname, userDetailBean.getDisplayNameInGroupChat());
//            状态显示
            final TextView tvStatus = baseViewHolder.getTextView(R.id.tv_status);
            // Online is the value 1. Any other value shows the offline text in grey.
            if (1 == userDetailBean.getOnline()) {
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.main_color));
                tvStatus.setText(R.string.friend_tv_online_text_2);
            } else {
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
                tvStatus.setText(R.string.friend_tv_online_text);
            }
// 设备类型为app需要展示所属设备
            final TextView tvDeviceNickname = baseViewHolder.getTextView(R.id.tv_device_nickname);
            // The bean is the tag, and the posted callback compares it by reference to detect that
            // the row now shows someone else.
            tvDeviceNickname.setTag(R.id.tv_device_nickname, userDetailBean);
            if (UserType.getByCode(userDetailBean.getType()) == UserType.APPLICATION) {
                // The owner of an application user is looked up off the main thread. The label stays
                // hidden unless a non-null result arrives while this user is still bound.
                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lookup blocks only this background thread. One thread is started for
                        // each bind of an application user.
                        final UserDetailBean appOwnerInfo = JMClient.SINGLETON.getUserManager().getUser(userDetailBean.getAppOwner());
                        // Views may only be touched on the main thread, so the result is posted
                        // back there.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (appOwnerInfo == null || tvDeviceNickname.getTag(R.id.tv_device_nickname) != userDetailBean) {
                                    return;
                                }
                                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                                baseViewHolder.setTvText(R.id.tv_device_nickname, appOwnerInfo.getDisplayName());
                            }
                        });
                    }
                }).start();
            } else {
                // Non-application users always hide the label, which also clears a row last bound
                // to an application user.
                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
            }
        }
    }
}
