/*
 * Posts chat notifications through the bravitec NotificationHelper, passing the same fixed ID,
 * 100, on every call.
 */
package com.draralor.vitaphone.chat;

import android.content.Context;
import android.content.Intent;

import com.draralor.vitah1.R;

/**
 * 通知辅助类
 */
public class ChatNotificationHelper {
    private final int NOTIFICATION_ID = 100;
    private Context context;
    private com.bravitec.frame.notification.NotificationHelper notifier;

    public ChatNotificationHelper(Context context) {
        this.context = context;
        this.notifier = new com.bravitec.frame.notification.NotificationHelper(context);
    }

    public void showNotification(String from, String text, Intent intent) {
        // The ticker text is "from:text", for example "alice:hi", and ic_launcher fills both
        // drawable arguments.
        this.notifier.showNotification(NOTIFICATION_ID, from, text, from + ":" + text, R.drawable.ic_launcher, R.drawable.ic_launcher, intent);
    }
}
