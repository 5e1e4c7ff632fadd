/*
 * Binds one contact row in a multi-view list: the avatar, the remark or else the nickname, the
 * online status, a check icon chosen by the flag given at construction, and, for application-type
 * users, the owner's display name. The owner lookup runs on a new background thread, and its
 * result is posted to mHandler on the main thread. There a per-row tag decides whether the result
 * still applies to the row. mFlag and mHandler are shared by every row this item view binds.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvAllContactItemView extends BaseItemView<MivatoUserBean> {
    /**
     * Selection mode, fixed at construction: 1 shows the checked or unchecked icon, and 2 also
     * marks existing group members. Any other value leaves the check icon untouched.
     */
    private int mFlag;
    /**
     * Bound to the main looper so that background lookups can hand their results back to the
     * thread that owns the views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RcvAllContactItemView(Context context, int flag) {
        super(context, R.layout.item_rcv_all_contact);
        mFlag = flag;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MivatoUserBean mivatoUserBean, int position) {
        if (mivatoUserBean == null) {
            return;
        }
        ImageView ivImg = baseViewHolder.getImageView(R.id.iv_img);
//      加载头像
        if (mivatoUserBean.getHeadImg() != null && !mivatoUserBean.getHeadImg().equals(ivImg.getTag(R.id.iv_img))) {
            ivImg.setTag(R.id.iv_img, mivatoUserBean.getHeadImg());
            MivatoUtil.loadIMIcon(mivatoUserBean.getHeadImg(), ivImg);
        }
//      昵称/备注
        baseViewHolder.setTvText(R.id.tv_nickname, TextUtils.isEmpty(mivatoUserBean.getRemark())
                ? mivatoUserBean.getNickname() : mivatoUserBean.getRemark());

//      状态显示
        baseViewHolder.setVisibility(R.id.tv_status, View.VISIBLE);
        // Online is the value 1. Any other value, such as 0, gets the disabled state, the grey
        // color and the offline text below.
        baseViewHolder.findViewById(R.id.tv_status).setEnabled(mivatoUserBean.getOnline() == 1);
        TextView textView = baseViewHolder.getTextView(R.id.tv_status);
        if (1 == mivatoUserBean.getOnline()) {
            textView.setTextColor(getContext().getResources().getColor(R.color.main_color));
            textView.setText(R.string.friend_tv_online_text_2);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
            textView.setText(R.string.friend_tv_online_text);
        }
//      flag:1: 选择联系人;
        if (mFlag == 1) {
            // In this mode the icon comes only from isChecked, even for users who are already in
            // the group.
            baseViewHolder.getImageView(R.id.iv_checked)
                    .setImageResource(mivatoUserBean.isChecked() ? R.drawable.iv_contact_selected_src
                            : R.drawable.iv_contact_unselected_src);
            /* flag:2: 添加群成员;
            joinTimestamp不为空则为群成员 isChecked为true则选中; */
        } else if (mFlag == 2) {
            // A non-empty join timestamp means the user is already a member, and the exists icon
            // then overrides isChecked.
            if (!TextUtils.isEmpty(mivatoUserBean.getJoinTimestamp())) {
                baseViewHolder.getImageView(R.id.iv_checked).setImageResource(R.drawable.iv_contact_exist_src);
            } else {
                baseViewHolder.getImageView(R.id.iv_checked)
                        .setImageResource(mivatoUserBean.isChecked() ? R.drawable.iv_contact_selected_src
                                : R.drawable.iv_contact_unselected_src);
            }
        }
// 设备类型为app需要展示所属设备
        final View deviceNickname = baseViewHolder.findViewById(R.id.tv_device_nickname);
        // The bean itself is the tag, so the posted callback can compare by reference and tell
        // whether this row has since been rebound to another user.
        deviceNickname.setTag(R.id.tv_device_nickname, mivatoUserBean);
        if (UserType.getByCode(mivatoUserBean.getType()) == UserType.APPLICATION) {
            // For application users, the owner's record is fetched off the main thread and the
            // result is posted back. If no record comes back, the device-name view stays hidden,
            // and a result for an item the row no longer shows is dropped.
            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getUser runs here, off the main thread, with the owner id taken from the
                    // bean captured at bind time.
                    UserDetailBean userDetailBean =
                            JMClient.SINGLETON.getUserManager().getUser(mivatoUserBean.getAppOwner());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This is a reference comparison: a row rebound to a different bean
                            // object, even one for the same user, drops this result.
                            if (userDetailBean == null
                                    || deviceNickname.getTag(R.id.tv_device_nickname) != mivatoUserBean) {
                                return;
                            }
                            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                            baseViewHolder.setTvText(R.id.tv_device_nickname, userDetailBean.getDisplayName());
                        }
                    });
                }
            }).start();
        } else {
            // Non-application users never show the device name, and this also resets a row that
            // was last bound to an application user.
            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
        }
    }
}
