/*
 * Builds and posts chat notifications, and plays a throttled alert sound with vibration. Each
 * sender gets a stable notification id, taken from a static counter and kept in a static map, so a
 * later message from the same sender replaces the earlier notification and cancelNotification can
 * remove it. showNotification runs inside a lock on the class, so id assignment and posting do not
 * interleave between threads. cancelNotification reads the map without that lock. Any exception
 * while building or posting is logged and swallowed, so a failure drops only that one
 * notification.
 */
package com.draralor.vitaphone.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NotificationHelper {

    protected static long lastRingTime;
    protected static AudioManager audioManager;
    protected static Vibrator vibrator;

    /**
     * The id for the next new sender. It grows by one for each distinct sender and is never
     * reused.
     */
    public static int nextNotifyId = 0x155;
    public static int pendingRequestCode = 0x16D;

    /**
     * Index 3 is a template whose %1 and %2 placeholders are filled with replaceFirst.
     */
    public static final String[] notifyTexts = new String[]{
            "发来一条消息",
            "发来一张图片",
            "发来一段语音",
            "%1个联系人发来%2条消息"
    };

    /**
     * Maps sender to notification id. The map only grows: cancelling a notification keeps the
     * entry, so the sender keeps its id.
     */
    private static Map<String, Integer> notifyIds = new HashMap<String, Integer>();

    private static Ringtone ringtone = null;

    public static void showNotification(MessageBean message, Context ctx) {

        synchronized (NotificationHelper.class) {
            // Created fresh on each call and filled only with this message's body, so the count
            // derived from it is always 1.
            HashSet<String> msgIds = new HashSet<String>();

            String sender = message.getMessageFrom();
            int notifyId;
            // Example: the first sender "A" gets 0x155 (341) and the counter moves to 342. A new
            // sender "B" then gets 342, and "A" sending again reuses 341.
            if (notifyIds.containsKey(sender)) {
                notifyId = notifyIds.get(sender);
            } else {
                notifyId = nextNotifyId;
                notifyIds.put(sender, notifyId);
                nextNotifyId += 1;
            }
            Log.i("mira", "2");
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // Used only as a fallback when the message has no body. Types other than 0, 2 and
                // 3 get just the sender and a space.
                String body = sender + " ";
                switch (message.getMessageType()) {
                    case 0:
                        body += notifyTexts[0];
                        break;
                    case 2:
                        body += notifyTexts[1];
                        break;
                    case 3:
                        body += notifyTexts[2];
                        break;
                }
                String appLabel = (String) ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo());
                String txt = message.getMessageBody();
                if (txt == null) {
                    txt = body;
                }

                // Types 6, 12 and 15 show a fixed localized line instead of the body. Type 5 keeps
                // its body here, unlike the conversation list.
                if (message.getMessageType() == 6) {
                    txt = ctx.getString(R.string.nibp_report);
                } else if (message.getMessageType() == 12) {
                    txt = ctx.getString(R.string.chat_report);
                } else if (message.getMessageType() == 15) {
                    txt = ctx.getString(R.string.single_measure);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(ctx.getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);
                // Looks the sender up by sender and receiver ids, falling back to the doctor table
                // as the conversation code does. An unknown sender leaves the bean null, so
                // building the title below throws and the catch ends the call without posting.
                FriendsInfoBean friendsInfoBean = FriendsInfoBean.findBeanByAid(message.getMessageFrom(), message.getMessageTo());
                if (friendsInfoBean == null) {
                    DoctorsInfoBean fromDoctorsInfoBean = DoctorsInfoBean.findBeanByAid(message.getMessageFrom(), message.getMessageTo());
                    if (fromDoctorsInfoBean != null) {
                        friendsInfoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(fromDoctorsInfoBean);
                    }
                }

                Intent msgIntent = new Intent(ctx, ChatActivity.class);
                msgIntent.putExtra("data", friendsInfoBean);
                String ext = message.getExt();
                if (!TextUtils.isEmpty(ext)) {
                    Map<String, String> extMap = AppUtils.stringToMap(ext);
                    if (!TextUtils.isEmpty(extMap.get("service_id"))) {
                        msgIntent.putExtra("isCounseling", true);
                    }

                }
                // Using the sender's notification id as the request code gives each sender a
                // separate PendingIntent. FLAG_UPDATE_CURRENT makes it carry the extras of the
                // latest message.
                PendingIntent pendingIntent = PendingIntent.getActivity(ctx,
                        notifyId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                msgIds.add(message.getMessageBody());

                int messageCount = msgIds.size();
                String notificationString = notifyTexts[3].replaceFirst("%1", Integer.toString(messageCount))
                        .replaceFirst("%2", Integer.toString(1));
                String title = friendsInfoBean.getSurname() + friendsInfoBean.getFirstname();
                builder.setContentTitle(title);
                builder.setTicker(title + ": " + txt);
                builder.setContentText(txt);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setContentIntent(pendingIntent);
                builder.setPriority(Notification.PRIORITY_HIGH);

                Notification notification = builder.build();


                // In the foreground the notification is posted and cancelled at once, so nothing
                // stays in the shade.
                if (NotificationHelper.isAppForeground(ctx)) {
                    notificationManager.notify(notifyId, notification);
                    notificationManager.cancel(notifyId);
                } else {
                    // In the background every tracked activity except MainActivity is finished
                    // before posting. The cast requires ctx to be the application instance.
                    VitaPhoneApplication app = (VitaPhoneApplication) ctx;
                    List<Activity> al = app.getAllActivity();
                    for (Activity act : al) {
                        if (!(act instanceof MainActivity)) {
                            act.finish();
                        }
                    }
                    notificationManager.notify(notifyId, notification);
                }

            } catch (Exception ex) {
                Log.i("mira", String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
        }
    }

    public static boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the package of the top activity in the most recent running task with this app's
        // package.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        String curPkg = info.topActivity.getPackageName();
        return curPkg != null && curPkg.equals(ctx.getPackageName());
    }

    public static void cancelNotification(String uid, Context ctx) {
        // uid must be the same sender string used by showNotification. Unknown senders are
        // ignored.
        if (!notifyIds.containsKey(uid))
            return;

        int notifyId = notifyIds.get(uid);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    public static void playRingtone(MessageBean message, Context ctx) {
        // Throttled to one alert per second: calls at 0 ms and 500 ms alert once, while a call at
        // 1200 ms alerts again.
        if ((System.currentTimeMillis() - lastRingTime) < 1000) {
            return;
        }

        try {
            // The time is stamped before the silent-mode check, so calls made in silent mode still
            // restart the one-second window.
            lastRingTime = System.currentTimeMillis();

            if (audioManager == null)
                audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (vibrator == null)
                vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

            int ringMode = audioManager.getRingerMode();
            // Silent mode returns before vibrating. Vibrate mode still vibrates and then tries the
            // ringtone.
            if (ringMode == AudioManager.RINGER_MODE_SILENT) {
                Log.e("mira", "in slient mode now");
                return;
            }
            // Starts at once, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms. The repeat
            // index of -1 plays it only once.
            long[] pattern = new long[]{0, 180, 80, 120};
            vibrator.vibrate(pattern, -1);
            // The default notification ringtone is resolved once and kept. If it cannot be
            // resolved, nothing plays and the next call tries again.
            if (null == ringtone) {
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(ctx, defaultUri);
                if (null == ringtone) {
                    Log.d("mira", "cant find ringtone at:" + defaultUri.getPath());
                    return;
                }
            }
            if (!ringtone.isPlaying()) {
                String vendor = Build.MANUFACTURER;
                ringtone.play();
                // On devices whose manufacturer contains "samsung", a background thread stops the
                // ringtone three seconds after it starts if it is still playing.
                if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
