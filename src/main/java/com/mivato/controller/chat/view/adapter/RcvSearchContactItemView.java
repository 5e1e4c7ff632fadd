/*
 * Binds one row of a selectable contact list. The row shows a check icon for three states (already
 * joined, selected, unselected), the avatar, a display name and an online label. For
 * application-type users, the owner's display name is fetched on a background thread and posted
 * back to the main thread. The text view's tag records which bean the row currently shows, so a
 * late result for a reused row is dropped.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvSearchContactItemView extends BaseItemView<MivatoUserBean> {
    /**
     * Handler on the main looper, so owner lookups done on worker threads can touch views on the
     * UI thread.
     */
    private Handler mHandler;

    public RcvSearchContactItemView(Context context) {
        super(context, R.layout.item_rcv_all_contact);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MivatoUserBean mivatoUserBean, int position) {
        // A non-empty join timestamp takes priority over isChecked: such a user always gets the
        // "exists" icon, whatever its selection flag says.
        if (!TextUtils.isEmpty(mivatoUserBean.getJoinTimestamp())) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_exist_src,
                    baseViewHolder.getImageView(R.id.iv_checked));
        } else {
            if (mivatoUserBean.isChecked()) {
                ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_selected_src,
                        baseViewHolder.getImageView(R.id.iv_checked));
            } else {
                ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_unselected_src,
                        baseViewHolder.getImageView(R.id.iv_checked));
            }
        }
        ImageLoadUtil.SINGLETON.loadImage(getContext(), mivatoUserBean.getHeadImg(),
                baseViewHolder.getImageView(R.id.iv_img));
        // Name precedence is remark, then nickname, then login name, where an empty or null value
        // counts as missing.
        if (!TextUtils.isEmpty(mivatoUserBean.getRemark())) {
            baseViewHolder.setTvText(R.id.tv_nickname, mivatoUserBean.getRemark());
        } else if (!TextUtils.isEmpty(mivatoUserBean.getNickname())) {
            baseViewHolder.setTvText(R.id.tv_nickname, mivatoUserBean.getNickname());
        } else {
            baseViewHolder.setTvText(R.id.tv_nickname, mivatoUserBean.getLoginName());
        }
        TextView textView = baseViewHolder.getTextView(R.id.tv_status);
        // Only the value 1 means online; 0 or any other value shows the offline text in the grey
        // colour.
        if (1 == mivatoUserBean.getOnline()) {
            textView.setTextColor(getContext().getResources().getColor(R.color.main_color));
            textView.setText(R.string.friend_tv_online_text_2);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
            textView.setText(R.string.friend_tv_online_text);
        }
        if (UserType.getByCode(mivatoUserBean.getType()) == UserType.APPLICATION) {
            final TextView deviceNickname = baseViewHolder.getTextView(R.id.tv_device_nickname);
            // Holders are reused by RecyclerView, so the tag marks the bean this row is bound to
            // right now; the posted callback compares against it.
            deviceNickname.setTag(mivatoUserBean);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The owner lookup runs on a new thread so it does not block the UI; a thread
                    // is started on each bind of an application row.
                    final UserDetailBean appOwner = JMClient.SINGLETON.getUserManager().getUser(mivatoUserBean.getAppOwner());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceNickname.getTag() != mivatoUserBean) {
                                return;
                            }
                            // With no owner found, the device nickname view is hidden.
                            if (appOwner == null) {
                                baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
                                return;
                            }
                            // Visibility is set explicitly because a reused holder may still have
                            // this view hidden from an earlier bind.
                            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                            baseViewHolder.setTvText(R.id.tv_device_nickname, appOwner.getDisplayName());
                        }
                    });
                }
            }).start();
        } else {
            // Clearing the tag makes any lookup still pending from a previous bind of this holder
            // discard its result.
            baseViewHolder.getTextView(R.id.tv_device_nickname).setTag(null);
            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
        }
    }
}
