/*
 * Binds one contact row in search results: avatar, group-chat display name, a "self" marker and a
 * click that opens the user detail screen. For application-type users, the owner's name is loaded
 * on a worker thread and posted to the main looper. The bean is stored on the item view under the
 * R.id.tv_name key, which lets a late result check that the row still shows the same user.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvSearchContactSampleItemView extends BaseItemView<SortedUserDetailBean> {
    private Handler mHandler;

    public RcvSearchContactSampleItemView(Context context) {
        super(context, R.layout.item_rcv_contact_sample);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, SortedUserDetailBean mivatoUserBean, int position) {
        ImageLoadUtil.SINGLETON.loadImage(getContext(), mivatoUserBean.getHeadImg(),
                baseViewHolder.getImageView(R.id.iv_head_img));
        baseViewHolder.setTvText(R.id.tv_name, mivatoUserBean.getDisplayNameInGroupChat());
        // The id R.id.tv_name is used only as a tag key on the root item view. It is set on every
        // bind, so lookups started by an earlier bind of this holder no longer match.
        baseViewHolder.getItemView().setTag(R.id.tv_name, mivatoUserBean);
        if (UserType.getByCode(mivatoUserBean.getType()) == UserType.APPLICATION) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This call blocks, which is why it runs off the main thread; each bind of an
                    // application row starts its own thread.
                    final UserDetailBean appOwner = JMClient.SINGLETON.getUserManager().getUser(mivatoUserBean.getAppOwner());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no owner found, tv_device_nickname keeps the visibility it had.
                            if (appOwner == null
                                    || baseViewHolder.getItemView().getTag(R.id.tv_name) != mivatoUserBean) {
                                return;
                            }
                            // The view is made visible explicitly because a reused holder may have
                            // had it set to GONE by a non-application bind.
                            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                            baseViewHolder.setTvText(R.id.tv_device_nickname, appOwner.getDisplayName());
                        }
                    });
                }
            }).start();
        } else {
            // Non-application rows hide the owner line. Because the tag was already replaced
            // above, a pending owner result from a previous bind is dropped.
            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
        }

        // TextUtils.equals also treats two null names as equal, so a row with no login name is
        // marked as self when there is no current username.
        if (TextUtils.equals(mivatoUserBean.getLoginName(), JMClient.SINGLETON.getCurrentUsername())) {
            baseViewHolder.setVisibility(R.id.tv_self, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the marker keeps its space in the layout.
            baseViewHolder.setVisibility(R.id.tv_self, View.INVISIBLE);
        }
        // A new listener is set on each bind, so a click always opens the detail screen for the
        // bean bound last.
        baseViewHolder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                UserDetailFragment.start(getContext(), mivatoUserBean.getLoginName());
            }
        });
    }
}
