/*
 * Posts and cancels one system notification under a fixed id per instance, 1000 unless another id
 * is given. show builds a notification that vibrates, uses default priority, can be dismissed and
 * clears itself when tapped. It then posts the notification under that id, so each call replaces
 * the one shown before. cancel removes whatever currently sits under the id.
 */
package com.draralor.vitaphone.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.draralor.vitah1.R;

/**
 * 类描述: 通知
 */

public class NotificationHelper {

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Final, so one helper always targets the same slot. Two helpers given the same id overwrite
     * and cancel each other's notification.
     */
    private final int notificationId;
    private Context context;
	
    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationId = 1000;
    }

    public NotificationHelper(Context context, int notificationId) {
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return this.notificationId;
    }
	
    /**
     * Building happens before notify, so the content and intents given here fully replace the
     * previous notification's.
     */
    public void show(String ticker, String title, String content, PendingIntent pendingIntent, PendingIntent deleteIntent) {
        Notification noti = this.buildNotification(ticker, title, content, pendingIntent, deleteIntent);
        this.notification = noti;
        this.notificationManager.notify(this.notificationId, noti);
    }
	
    /**
     * The system matches by id only, so this also removes a notification posted by another helper
     * that uses the same id.
     */
    public void cancel() {
        this.notificationManager.cancel(this.notificationId);
    }
	
    @SuppressLint("InlinedApi")
    private Notification buildNotification(String tickerText, String contentTitle, String contentText, PendingIntent pendingIntent, PendingIntent deleteIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // With auto-cancel, tapping runs pendingIntent and removes the notification. deleteIntent
        // fires when the user swipes it away instead.
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setOngoing(false);
        mBuilder.setSmallIcon(R.drawable.ic_notification_launch);
        // The launcher bitmap is decoded from resources again on every build; nothing caches it.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        mBuilder.setTicker(tickerText);
        mBuilder.setContentText(contentText);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDeleteIntent(deleteIntent
                );
        return mBuilder.build();
    }
}
