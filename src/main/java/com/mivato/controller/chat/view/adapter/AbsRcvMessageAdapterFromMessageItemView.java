/*
 * Binds the sender's avatar and nickname on chat rows for messages from other users, on top of the
 * parent's time header and avatar-click handling. For group chats, the nickname view is shown or
 * hidden according to the group's member-nickname setting. The sender is first looked up
 * synchronously among the group's members. Failing that, a background thread asks the user manager
 * and posts the result to the main thread through a shared main-looper handler. The bound message
 * is stored as a tag on the nickname view, so late results for a recycled row are dropped.
 * Subclasses can call showAllInfo to test a command for a showDetail parameter.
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
import com.mivato.controller.R;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.CommandBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.List;

/**
 * @Description : fromMessage ItemView 共同父类
 */
public abstract class AbsRcvMessageAdapterFromMessageItemView extends AbsRcvMessageAdapterItemView {
    /**
     * Main-thread handler shared by every background lookup in this class. User-manager calls run
     * on plain threads, so their results reach views and listeners only after being posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    protected static String SHOW_DETAIL = "showDetail";

    public AbsRcvMessageAdapterFromMessageItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MessageBean messageBean, int position) {
        super.bindViewHolder(baseViewHolder, messageBean, position);
        // Only group chats consult the group's setting: a value of 1 from
        // getShowGroupChatMemberNickname shows the nickname, and any other value or a failed
        // lookup hides it. Other chat types leave the visibility as the layout or an earlier
        // binding left it.
        if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
            JMClient.SINGLETON.getGroupChatManager().getGroupChat(messageBean.getToLoginName(), new JMCallback<GroupChatBean>() {
                @Override
                public void onSuccess(GroupChatBean groupChatBean) {
                    baseViewHolder.setVisibility(R.id.tv_nickname, groupChatBean.getShowGroupChatMemberNickname() == 1 ?
                            View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Exception e) {
                    //查找失败，不在群成员中显示昵称
                    baseViewHolder.setVisibility(R.id.tv_nickname, View.GONE);
                }
            });
        }
        // The avatar is reset to the default first, so a recycled row does not keep the previous
        // sender's picture while the lookup below is pending.
        MivatoUtil.loadIMIcon(R.drawable.iv_head_img_src_default, baseViewHolder.getImageView(R.id.iv_head_img));
        loadUserInfo(messageBean, baseViewHolder.getTextView(R.id.tv_nickname), baseViewHolder.getImageView(R.id.iv_head_img));
        // A long press resolves the sender and hands it to the adapter's listener. A group member
        // record is used directly when found. Otherwise the two-argument user lookup runs on a
        // background thread, and its result, possibly null, is delivered on the main thread.
        // Returning true consumes the long press even when no listener is set.
        baseViewHolder.getImageView(R.id.iv_head_img).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RcvMessageAdapter.OnHeadImgLongClickListener headImgListener = ((RcvMessageAdapter) AbsRcvMessageAdapterFromMessageItemView.this.getRcvBaseAdapter()).getHeadImgListener();
                if (headImgListener != null) {
                    UserDetailBean occupant = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(messageBean.getToLoginName(), messageBean.getFromLoginName());
                    if (occupant == null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(messageBean.getFromLoginName(), messageBean.getToLoginName());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        headImgListener.onHeadImgLongClick(userDetailBean);
                                    }
                                });
                            }

                        }).start();
                    } else {
                        headImgListener.onHeadImgLongClick(occupant);
                    }
                }
                return true;
            }
        });
    }

    private void loadUserInfo(final MessageBean messageBean, final TextView tvNickname, final ImageView ivHeadImg) {
        tvNickname.setMaxEms(15);
        tvNickname.setEllipsize(TextUtils.TruncateAt.END);
        tvNickname.setSingleLine(true);
        // Tagging the view with the bound message lets the asynchronous result in
        // loadUserInfoFromUserManager notice that the row has since been rebound and skip the
        // update.
        tvNickname.setTag(R.id.tv_nickname, messageBean);

        // Without a user manager, the row keeps the default avatar set by the caller and whatever
        // nickname text it already had.
        if (JMClient.SINGLETON.getUserManager() == null) {
            return;
        }
        // Group members are resolved synchronously and shown with their in-group display name.
        // Senders not found in the group, and all non-group messages, fall back to the
        // asynchronous user lookup.
        if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
            UserDetailBean occupant = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(messageBean.getToLoginName(), messageBean.getFromLoginName());
            if (occupant != null) {
                MivatoUtil.loadIMIcon(occupant.getHeadImg(), ivHeadImg);
                tvNickname.setText(occupant.getDisplayNameInGroupChat());
            } else {
                loadUserInfoFromUserManager(messageBean, ivHeadImg, tvNickname);
            }
        } else {
            loadUserInfoFromUserManager(messageBean, ivHeadImg, tvNickname);
        }
    }

    private void loadUserInfoFromUserManager(final MessageBean messageBean, final ImageView ivHeadImg, final TextView tvNickname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(messageBean.getFromLoginName());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is an identity comparison: the row still shows this message only if
                        // the tag is the same MessageBean instance.
                        if (tvNickname.getTag(R.id.tv_nickname) != messageBean) {
                            return;
                        }
                        // An unknown user still gets a label: the default avatar plus the raw
                        // sender login name.
                        if (userDetailBean == null) {
                            MivatoUtil.loadIMIcon(R.drawable.iv_head_img_src_default, ivHeadImg);
                            tvNickname.setText(messageBean.getFromLoginName());
                        } else {
                            MivatoUtil.loadIMIcon(userDetailBean.getHeadImg(), ivHeadImg);
                            tvNickname.setText(userDetailBean.getDisplayName());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true as soon as any parameter matches SHOW_DETAIL by either its name or its full
     * name. An empty parameter list yields false.
     */
    protected boolean showAllInfo(CommandBean commandBean) {
        List<CommandBean.ParameterBean> parameterBeans = commandBean.getParameterList();
        for (CommandBean.ParameterBean parameterBean : parameterBeans) {
            if (SHOW_DETAIL.equals(parameterBean.getName()) || SHOW_DETAIL.equals(parameterBean.getFullName())) {
                return true;
            }
        }
        return false;
    }
}
