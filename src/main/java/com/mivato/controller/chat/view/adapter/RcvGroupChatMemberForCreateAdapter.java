/*
 * Lists the members picked for a new group chat, showing each one's name, head icon and type
 * label, plus the app owner's display name for application members. The owner lookup runs on a
 * background thread and posts its result through a main-looper Handler. The head ImageView is
 * tagged with the bean it shows, so a result that arrives after the holder was rebound is dropped.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

public class RcvGroupChatMemberForCreateAdapter extends RcvSingleBaseAdapter<MivatoUserBean> {

    /**
     * Bound to the main looper so results from the lookup threads update views on the UI thread.
     */
    private Handler mHandler;
    public RcvGroupChatMemberForCreateAdapter(Context context) {
        super(context, R.layout.item_rcv_group_chat_member_for_create);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MivatoUserBean userBean, int position) {
        baseViewHolder.setTvText(R.id.tv_nickname, userBean.getDisplayName());
        MivatoUtil.loadIMIcon(userBean.getHeadImg(), baseViewHolder.getImageView(R.id.iv_head_img));
        // Hidden on every bind; only an application row whose owner lookup succeeds shows it
        // again.
        baseViewHolder.setVisibility(R.id.tv_device_nickname, View.GONE);
        // Records which row this holder currently shows, so a late owner lookup can tell.
        baseViewHolder.getImageView(R.id.iv_head_img).setTag(R.id.tv_device_nickname, userBean);
        // The current user is labelled "me" first, so an application whose login name matches the
        // current username gets no owner lookup. Otherwise the label follows the type code.
        if (TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), userBean.getLoginName())) {
            baseViewHolder.setTvText(R.id.tv_user_type, getContext().getString(R.string.create_group_chat_tv_username_text_me));
        } else if (userBean.getType() == UserType.HUMAN.getCode()) {
            baseViewHolder.setTvText(R.id.tv_user_type, getContext().getString(R.string.create_group_chat_tv_user_type_text_user));
        } else if (userBean.getType() == UserType.DEVICE.getCode()) {
            baseViewHolder.setTvText(R.id.tv_user_type, getContext().getString(R.string.create_group_chat_tv_user_type_text_device));
        } else if (userBean.getType() == UserType.APPLICATION.getCode()) {
            baseViewHolder.setTvText(R.id.tv_user_type, getContext().getString(R.string.create_group_chat_tv_user_type_text_application));

            //异步获取应用的持有者名称
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, once per bind of an application row, so scrolling
                    // back and forth can start several lookups for the same member.
                    final UserDetailBean appOwnerUserDetailBean = JMClient.SINGLETON.getUserManager().getUser(userBean.getAppOwner());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reference comparison: the tag must still be this exact bean
                            // object. Otherwise the holder now shows another row and the result is
                            // discarded.
                            if (appOwnerUserDetailBean == null
                                    || baseViewHolder.getImageView(R.id.iv_head_img).getTag(R.id.tv_device_nickname) != userBean) {
                                return;
                            }
                            baseViewHolder.setVisibility(R.id.tv_device_nickname, View.VISIBLE);
                            baseViewHolder.setTvText(R.id.tv_device_nickname, appOwnerUserDetailBean.getDisplayName());
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns the first index whose pt equals searchKey, or -1; a null key matches a null pt.
     */
    public int getPositionForSection(String searchKey) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (TextUtils.equals(getDataList().get(i).getPt(), searchKey)) {
                return i;
            }
        }
        return -1;
    }
}
