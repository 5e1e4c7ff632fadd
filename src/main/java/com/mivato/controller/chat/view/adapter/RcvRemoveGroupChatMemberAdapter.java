/*
 * Lists group chat members for the remove-member screen, with an empty state that reuses the
 * search empty image and text. Each row shows a rounded avatar, the group display name, and a
 * selected or unselected check icon. An info button opens the member's detail screen. For
 * application-type users, the owner's display name is fetched on a background thread and posted
 * back through the adapter's main-thread Handler. The item view is a non-static inner class so it
 * can share that Handler and the request options.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvRemoveGroupChatMemberAdapter extends RcvMultipleBaseAdapter<MivatoUserBean> {
    /**
     * Bound to the main looper, so background lookups apply their results on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cloning keeps the error, placeholder and corner transform off the shared options from
     * ImageLoadUtil. Field initializers run after super(context), so getContext() is already set
     * here. The corner radius comes from the px20 dimen.
     */
    private final RequestOptions mRequestOptions = ImageLoadUtil.SINGLETON.getRequestOptions().clone().error(R.drawable.img_place_holder_2).placeholder(R.drawable.img_place_holder_2)
            .transform(new MivatoUtil.CenterCropRoundCornerTransform(getContext().getResources().getDimensionPixelSize(R.dimen.px20)));

    public RcvRemoveGroupChatMemberAdapter(Context context) {
        super(context);

        addItemView(new EmptyItemView(getContext(), R.layout.layout_empty_view) {
            @Override
            public void bindViewHolder(BaseViewHolder baseViewHolder, Object object, int position) {
                super.bindViewHolder(baseViewHolder, object, position);
                baseViewHolder.setIvImage(R.id.iv_empty, R.drawable.search_iv_empty_src);
                baseViewHolder.setTvText(R.id.tv_empty, getContext().getText(R.string.search_tv_empty_text));
            }
        });

        addItemView(new RcvRemoveGroupChatMemberItemView(getContext()));
    }

    private class RcvRemoveGroupChatMemberItemView extends BaseItemView<MivatoUserBean> {
        public RcvRemoveGroupChatMemberItemView(Context context) {
            super(context, R.layout.item_rcv_remove_member);
        }

        @Override
        public void bindViewHolder(final BaseViewHolder baseViewHolder, final MivatoUserBean userBean, int position) {
            ImageView headImageView = baseViewHolder.getImageView(R.id.iv_img);
            // The tag holds the URL last loaded into this ImageView, so a rebind with the same URL
            // skips reloading. A null head image shows the placeholder.
            if (userBean.getHeadImg() != null && !userBean.getHeadImg().equals(headImageView.getTag(R.id.iv_img))) {
                headImageView.setTag(R.id.iv_img, userBean.getHeadImg());
                ImageLoadUtil.SINGLETON.loadImage(getContext(), userBean.getHeadImg(), headImageView, mRequestOptions);
            } else if (userBean.getHeadImg() == null) {
                // Clearing the tag makes a later non-null URL always load, even if it matches an
                // older one.
                headImageView.setTag(R.id.iv_img, null);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.img_place_holder_2, headImageView);
            }

            baseViewHolder.setTvText(R.id.tv_nickname, userBean.getDisplayNameInGroupChat());

            // The check icon is redrawn from isChecked on each bind, so a changed flag appears
            // once the row is rebound.
            if (userBean.isChecked()) {
                ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_selected_src, baseViewHolder.getImageView(R.id.iv_checked));
            } else {
                ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_unselected_src, baseViewHolder.getImageView(R.id.iv_checked));
            }

            final View deviceNicknameView = baseViewHolder.findViewById(R.id.tv_device_nickname);
            // Tags the view with the bound user. The background result checks this tag, so if the
            // row is recycled to another member before the lookup ends, it is not overwritten.
            deviceNicknameView.setTag(R.id.tv_device_nickname, userBean);
            if (UserType.getByCode(userBean.getType()) == UserType.APPLICATION) {
                // One new thread starts per bind of an application-type row. The owner lookup runs
                // there and the UI update is posted to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(userBean.getAppOwner());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the owner is not found, or the tag shows the view now belongs
                                // to another user, the result is discarded.
                                if (userDetailBean == null || deviceNicknameView.getTag(R.id.tv_device_nickname) != userBean) {
                                    return;
                                }
                                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                                baseViewHolder.setTvText(R.id.tv_device_nickname, userDetailBean.getDisplayName());
                            }
                        });
                    }
                }).start();
            } else {
                // Rows that are not application-type hide the owner line.
                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
            }

            baseViewHolder.findViewById(R.id.iv_info).setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View view) {
                    // The detail screen gets only the member's login name.
                    UserDetailFragment.start(getContext(), userBean.getLoginName());
                }
            });
        }
    }
}
