/*
 * Posts notifications through the system NotificationManager using one shared builder. The
 * constructor presets the builder with default text, a tap action holding an empty Intent, default
 * priority, auto-cancel and vibration. Each showNotification call overwrites title, text, ticker,
 * icons and tap action, then posts under the given ID. Settings that call leaves alone carry over
 * between calls.
 */
package com.bravitec.frame.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    //成员变量
    private Context context; //上下文
    /**
     * Shared across calls; fields showNotification does not set keep earlier values, including the
     * when time captured at construction.
     */
    private NotificationCompat.Builder builder; //兼容Android低版本的通知栏
    private NotificationManager notificationManager; //通知栏管理者

    /**
     * 通知栏帮助类
     *
     * @param context 上下文
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        setupBuilder(context);
    }

    /**
     * 构建通知栏
     *
     * @param context 上下文
     */
    private void setupBuilder(Context context) {
        int notifyId = 1; //PendingIntent 请求码
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent;
        // FLAG_IMMUTABLE stops receivers changing it, and newer Android versions require a
        // mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Empty Intent with request code 1 gives a default tap action until showNotification
        // replaces it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, new Intent(), flags);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("测试标题") //标题
                .setContentText("测试内容") //内容
                .setContentIntent(pendingIntent) //内容动作
                .setTicker("测试通知来啦") //通知来袭-语句
                .setWhen(System.currentTimeMillis()) //时间
                .setPriority(Notification.PRIORITY_DEFAULT) //优先级
                .setAutoCancel(true) //提醒后自动消失
                .setOngoing(false) //通知常驻
                .setDefaults(Notification.DEFAULT_VIBRATE); //触发系统默认操作
    }

    /**
     * @param notificationID       通知栏ID
     * @param title                通知栏标题
     * @param content              通知栏内容
     * @param ticker               通知栏提示文字（一晃而过）
     * @param largeIconResourceID  右侧大图标
     * @param smallIconResourceID  左侧小图标
     * @param notificationActivity 代表事件的Activity（通知栏跳转到应用中的哪个Activity）（Activity生命周期管理要处理栈问题，在AndroidMainifest中进行设置）
     */
    public void showNotification(int notificationID, String title, String content,
                                 String ticker, int largeIconResourceID, int smallIconResourceID, Intent notificationActivity) {
        int notifyId = notificationID; //PendingIntent 请求码
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Using the notification ID as request code keeps a separate PendingIntent per ID; two
        // calls with the same ID share one, and FLAG_UPDATE_CURRENT gives it the newer intent's
        // extras.
        PendingIntent notificationIntent = PendingIntent.getActivity(context, notifyId, notificationActivity, flags);
        // The large icon is decoded to a bitmap on every call; setSmallIcon must get a valid
        // drawable or Android refuses to post.
        builder.setContentTitle(title) //标题
                .setContentText(content) //内容
                .setTicker(ticker) //通知来袭-语句
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResourceID)) //右侧大图标
                .setSmallIcon(smallIconResourceID) //左侧小图标
                .setContentIntent(notificationIntent); //内容动作
        // Posting again with an ID already shown updates that notification instead of adding
        // another.
        notificationManager.notify(notificationID, builder.build());
    }

}
