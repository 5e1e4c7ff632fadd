package com.mivato.controller.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.mivato.controller.R;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.jmessagemodule.enums.MessageType;

/**
 * 新消息通知：点开进入对应的单聊 / 群聊
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "message";

    /**
     * @param id          通知 id，同一会话用同一个 id（新通知替换旧通知）
     * @param loginName   单聊对方或群的 loginName
     * @param messageType MessageType 的 code
     */
    public static void showNotification(Context context, int id, String loginName, String title, String content, int messageType) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.conversation_tv_title_text), NotificationManager.IMPORTANCE_HIGH));
        Intent intent;
        if (messageType == MessageType.GROUP_CHAT.getCode()) {
            intent = new Intent(context, GroupChatActivity.class).putExtra(GroupChatActivity.GROUP_CHAT_ID, loginName);
        } else {
            intent = new Intent(context, ChatActivity.class).putExtra(ChatActivity.TO_LOGIN_NAME, loginName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
