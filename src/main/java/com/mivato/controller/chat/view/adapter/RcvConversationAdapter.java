package com.mivato.controller.chat.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.controller.chat.view.dialog.ConversationLongPressDialog;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表：点击进入单聊 / 群聊，长按弹出 ConversationLongPressDialog（标为未读 / 删除）
 */
public class RcvConversationAdapter extends RcvSingleBaseAdapter<ConversationDetailBean> {
    /**
     * Raw coordinates of the last touch, where the long-press menu opens.
     */
    private int mTouchX;
    private int mTouchY;

    public RcvConversationAdapter(Context context) {
        super(context, R.layout.item_rcv_conversation);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindViewHolder(final BaseViewHolder holder, final ConversationDetailBean bean, int pos) {
        boolean groupChat = bean.getType() == MessageType.GROUP_CHAT.getCode();
        holder.setTvText(R.id.tv_title, bean.getTitle());
        if (TextUtils.isEmpty(bean.getHeadImgSmall())) {
            MivatoUtil.loadIMIcon(groupChat ? R.drawable.common_default_group_chat_head_img : R.drawable.iv_head_img_src_default, holder.getImageView(R.id.iv_head_img));
        } else {
            MivatoUtil.loadIMIcon(bean.getHeadImgSmall(), holder.getImageView(R.id.iv_head_img));
        }
        String content = lastMessageText(bean);
        holder.setTvText(R.id.tv_content, bean.getAtMsg() == 1 ? getContext().getString(R.string.conversation_tv_at_me_text) + content : content);
        holder.setTvText(R.id.tv_time, bean.getLastMsgTimestamp() > 0 ? formatTime(bean.getLastMsgTimestamp()) : "");
        // -1 is a conversation marked unread by hand: a dot without a number
        holder.setVisibility(R.id.tv_unread_count, bean.getUnreadCount() != 0 ? View.VISIBLE : View.GONE);
        holder.setTvText(R.id.tv_unread_count, bean.getUnreadCount() > 99 ? "99+" : bean.getUnreadCount() > 0 ? String.valueOf(bean.getUnreadCount()) : "");
        holder.setVisibility(R.id.iv_do_not_disturb, bean.getDoNotDisturb() == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_top, bean.getTop() == 1 ? View.VISIBLE : View.GONE);

        holder.getItemView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchX = (int) event.getRawX();
                mTouchY = (int) event.getRawY();
                return false;
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                ConversationDetailBean data = getDataList().get(position);
                if (data.getType() == MessageType.GROUP_CHAT.getCode()) {
                    GroupChatActivity.start(getContext(), data.getToUserId());
                } else {
                    ChatActivity.start(getContext(), data.getToUserId());
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                ConversationLongPressDialog.newInstance(mTouchX, mTouchY, getDataList().get(position), position)
                        .show(((FragmentActivity) getContext()).getSupportFragmentManager());
                return true;
            }
        });
    }

    private String lastMessageText(ConversationDetailBean bean) {
        MessageContentType type = MessageContentType.getByValue(bean.getLastMsgContentType());
        if (type == MessageContentType.COMMAND) {
            return getContext().getString(R.string.conversation_tv_last_msg_content_text_2, "");
        } else if (type == MessageContentType.VOICE) {
            return getContext().getString(R.string.conversation_tv_last_msg_content_text_1, "");
        } else if (type == MessageContentType.IMG) {
            return getContext().getString(R.string.conversation_tv_last_msg_content_text_7, "");
        } else if (type == MessageContentType.VIDEO) {
            return getContext().getString(R.string.conversation_tv_last_msg_content_text_9, "");
        } else if (type == MessageContentType.IMG_RECEIPT || type == MessageContentType.VIDEO_RECEIPT) {
            return getContext().getString(R.string.conversation_tv_last_msg_content_text_11, "");
        }
        return bean.getLastMsgContent() == null ? "" : bean.getLastMsgContent();
    }

    /**
     * 今天显示时间，一周内显示星期，更早显示日期
     */
    private String formatTime(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        long days = (startOfDay(now) - startOfDay(then)) / (24 * 60 * 60 * 1000L);
        if (days <= 0) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
        } else if (days < 7) {
            return getContext().getResources().getStringArray(R.array.conversation_tv_last_msg_time_text)[then.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(timestamp));
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
