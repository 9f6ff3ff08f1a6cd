/*
 * Handles incoming IM messages. Audio messages (type 3) first have their file downloaded, then
 * every message goes through handleMessage. That method bumps the unread count, updates the
 * conversation row with a preview line, broadcasts refresh actions and shows a notification.
 * Conversations go to the counseling table when ext carries a non-empty service_id, and to the
 * ordinary table otherwise. The download runs on its own thread, so an audio message may be
 * handled after messages that came later in the same batch, and on that thread rather than the
 * caller's.
 */
package com.draralor.vitaphone.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.PatientGradeToDoctorActivity;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.ImageDownloadThread;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.PressButton;
import com.lordavik.im.message.MessageListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MessageHandler implements MessageListener {
    private Context context;
    private static final String TAG = "MessageHandler";

    public MessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessagesReceived(List<MessageBean> messages) {
        for (final MessageBean message : messages) {
            Log.i(TAG, "vita");
            if (message.getMessageType() == 3) {
                String filePath = message.getFilePath();
                // The third "/" segment of the remote path becomes the local file name, so
                // "a/b/c.amr" gives "c.amr". Only that segment is used: "a/b/c/d" gives "c".
                String[] nameParts = filePath == null ? new String[0] : filePath.split("/");
                // With no usable name the message is marked status 1 and handled without
                // downloading. The same status is used when a download fails.
                if (nameParts.length < 3 || !isPlainFileName(nameParts[2])) {
                    MessageBean.updateMessageStatus(1, message.getMessageId());
                    handleMessage(message);
                    continue;
                }
                final String audioPath = PressButton.audioRecvPath + File.separator + nameParts[2];
                // The remote location is "gromit" plus a separator plus the full file path. The
                // download result decides whether the local path or the status 1 is recorded.
                new ImageDownloadThread("gromit" + File.separator + message.getFilePath(), audioPath,
                        new ImageDownloadThread.ResultListener() {
                            @Override
                            public void onResult(int result) {
                                // Result 0 means the file was saved, so its local path is stored
                                // on the message. handleMessage runs on both branches.
                                if (result == 0) {
                                    MessageBean.updateVoicePath(audioPath, message.getMessageId());
                                    handleMessage(message);
                                } else {
                                    MessageBean.updateMessageStatus(1, message.getMessageId());
                                    handleMessage(message);
                                }
                            }
                        }).start();
            } else {
                handleMessage(message);
            }
        }
    }

    /**
     * Splitting on "/" already removed every slash. Rejecting empty, "." and ".." stops the name
     * from resolving to the receive directory itself or its parent.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Read, delivered, recalled and update events are accepted and ignored.
     */
    @Override
    public void onMessagesRead(List<MessageBean> messages) {

    }

    @Override
    public void onMessagesDelivered(List<MessageBean> messages) {

    }

    @Override
    public void onMessagesRecalled(List<MessageBean> messages) {

    }

    @Override
    public void onMessageUpdated(MessageBean message, Object update) {

    }

    private void handleMessage(MessageBean message) {
        boolean isCounseling = false;
        String ext = message.getExt();
        if (!TextUtils.isEmpty(ext)) {
            Map<String, String> extMap = AppUtils.stringToMap(ext);
            if (!TextUtils.isEmpty(extMap.get("service_id"))) {
                isCounseling = true;
            }

        }
        // The current user's aid comes from the application context and keys every table lookup
        // below.
        long selfAid = ((VitaPhoneApplication) context.getApplicationContext()).getUserInfo().getAid();
        String from_aid = message.getMessageFrom();
        if (isCounseling) {
            // Unread counts are increased before the sender lookup, so messages from unknown
            // senders still count as unread.
            CounselingConversionTable.addUnRead(from_aid, selfAid + "");
        } else {
            ConversionTable.addUnRead(from_aid, selfAid + "");
        }

        // If the sender is not in the friend table, the doctor table is tried and the result
        // converted to a friend bean.
        FriendsInfoBean friendsInfoBean = FriendsInfoBean.findBeanByAid(from_aid, selfAid + "");
        if (friendsInfoBean == null) {
            DoctorsInfoBean doctorsInfoBean = DoctorsInfoBean.findBeanByAid(from_aid, selfAid + "");
            if (doctorsInfoBean != null) {
                friendsInfoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctorsInfoBean);
            }
        }

        // Only senders found in either table get a conversation row. Unknown senders still trigger
        // the broadcasts and the notification below.
        if (friendsInfoBean != null) {
            String body = message.getMessageBody();

            // Types 6, 5, 12 and 15 show a fixed localized line in the conversation list instead
            // of their raw body.
            if (message.getMessageType() == 6) {
                body = context.getString(R.string.nibp_report);
            } else if (message.getMessageType() == 5) {
                body = context.getString(R.string.over_interrogation);
            } else if (message.getMessageType() == 12) {
                body = context.getString(R.string.chat_report);
            } else if (message.getMessageType() == 15) {
                body = context.getString(R.string.single_measure);
            }
            if (isCounseling) {
                CounselingConversionTable.saveOrUpdate(from_aid, selfAid + "", body, message.getMessageTime(), NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()));
            } else {
                ConversionTable.saveOrUpdate(from_aid, selfAid + "", body, message.getMessageTime(), NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()));
            }

        }

        Intent intent = new Intent();
        Intent intent2 = new Intent();
        intent.setAction("action.refreshConversion");
        intent2.setAction("action.mainconversion");
        context.sendBroadcast(intent);
        context.sendBroadcast(intent2);
        // Runs for every message, from known and unknown senders alike.
        NotificationHelper.showNotification(message, context);
        // A type 5 message from a known contact opens the grading screen at once, passing the
        // contact and the vid stored for that contact's aid.
        if (message.getMessageType() == 5 && friendsInfoBean != null) {
            Intent intent3 = new Intent(context, PatientGradeToDoctorActivity.class);
            intent3.putExtra("messageBean", friendsInfoBean);
            intent3.putExtra("vid", UserPrefs.getVid(friendsInfoBean.getAid() + ""));
            context.startActivity(intent3);

        }
    }

}
