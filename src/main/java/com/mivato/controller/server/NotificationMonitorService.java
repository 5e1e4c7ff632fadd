package com.mivato.controller.server;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.mivato.commonmodule.util.log.ShowLogUtil;

/**
 * 通知栏消息监听服务. Runs once the user has granted notification access (see
 * MivatoUtil.isOpenNotiListenerPermission); WebActivity starts it after handing the app list to a
 * web app. Nothing in the app consumes the notifications yet, so each one is only logged.
 */
public class NotificationMonitorService extends NotificationListenerService {
    private static final String TAG = "NotificationMonitor";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        ShowLogUtil.info(TAG, "posted: " + sbn.getPackageName() + " " + title);
    }
}
