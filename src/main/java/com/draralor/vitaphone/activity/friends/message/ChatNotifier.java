/*
 * Shows a banner popup under the title bar of a ChatActivity when a message from someone else
 * arrives. showNotification picks a target screen from the message type, looks up the sender among
 * friends, sets the banner text and shows the popup. notifyTarget and friendInfo stay in fields so
 * the popup's click handler can open the matching screen. A delayed 10-second task, with
 * popupVisible and skipNextDismiss, decides when the banner is hidden; it runs on the thread of
 * the first showNotification call, which creates the Handler.
 */
package com.draralor.vitaphone.activity.friends.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.NewFriendActivity;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.activity.friends.fragment.MessageFragment;
import com.draralor.vitaphone.chat.MessageNotifier;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.util.DensityUtils;

public class ChatNotifier {

    private NotificationPopup historyLoader;

    private ChatActivity activity;

    /**
     * Set when a message arrives while a dismiss timer is pending; that timer then clears the flag
     * instead of dismissing the banner.
     */
    private boolean skipNextDismiss = true;

    /**
     * True while a dismiss timer is pending; it is cleared when that timer runs, not when a click
     * dismisses the popup.
     */
    private boolean popupVisible = false;

    private Handler handler;

    private FriendInfobean friendInfo;

    /**
     * Screen chosen by the latest showNotification call; the popup's onClick reads it later.
     */
    private MessageNotifier.ActiveScreen notifyTarget = MessageNotifier.ActiveScreen.NoneID;

    public ChatNotifier(ChatActivity activity){
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void showNotification(final MessageHistoryTable notify) {
        if(notify == null){
            return;
        }
        String from = notify.getFrom();
        String content = notify.getBody();
        int messageType = notify.getMsgType();

        // Messages sent by the local user never produce a banner.
        if(activity.getSelfId().equals(from)){
            return;
        }

        String message = MessageFragment.getSystemMessageText(activity,messageType,content);

        // Type 10 routes to the new-friend screen, types 20, 21, 22 and 25 to the friend-start
        // target, and types 1, 2, 4, 30 and 31 to chat. Type 11 stores the friend-start target but
        // returns without showing anything, and any other type returns before notifyTarget
        // changes.
        if (messageType == 10) {
            notifyTarget = MessageNotifier.ActiveScreen.NewFriendID;
        } else if (messageType == 11) {
            notifyTarget = MessageNotifier.ActiveScreen.FriendStartID;
            return;
        } else if (messageType == 20) {
            notifyTarget = MessageNotifier.ActiveScreen.FriendStartID;
        } else if (messageType == 21) {
            notifyTarget = MessageNotifier.ActiveScreen.FriendStartID;
        } else if (messageType == 22) {
            notifyTarget = MessageNotifier.ActiveScreen.FriendStartID;
        } else if (messageType == 25) {
            notifyTarget = MessageNotifier.ActiveScreen.FriendStartID;
        } else if (messageType == 1) {
            notifyTarget = MessageNotifier.ActiveScreen.ChatID;
        } else if (messageType == 4) {
            notifyTarget = MessageNotifier.ActiveScreen.ChatID;
        } else if (messageType == 2) {
            notifyTarget = MessageNotifier.ActiveScreen.ChatID;
        } else if (messageType == 31) {
            notifyTarget = MessageNotifier.ActiveScreen.ChatID;
        } else if (messageType == 30) {
            notifyTarget = MessageNotifier.ActiveScreen.ChatID;
        } else {
            return;
        }
        if (historyLoader == null) {
            historyLoader = new NotificationPopup(activity);
        }
        if (handler == null) {
            handler = new Handler();
        }
        // Trace: a message at 0s posts a 10s task; a second one at 4s only sets skipNextDismiss;
        // at 10s the task clears that flag and popupVisible without dismissing; a message at 12s
        // posts a new task, which dismisses at 22s.
        if (popupVisible) {
            skipNextDismiss = true;
        }
        if (!popupVisible) {
            popupVisible = true;
            skipNextDismiss = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (skipNextDismiss) {
                        skipNextDismiss = false;
                    } else {
                        historyLoader.dismiss();
                    }
                    popupVisible = false;
                }
            }, 10000);
        }
        // The timer is already posted at this point; if the sender is not a known friend, the
        // method returns without updating or showing the banner.
        friendInfo = FriendManager.getInstance().getFriendByName(from);
        if (friendInfo == null) {
            return;
        }

        String info = null;
        // Chat banners show the friend's surname, then first name, then a colon and the text;
        // other targets put the raw sender name straight before the text, with no separator.
        if (notifyTarget == MessageNotifier.ActiveScreen.ChatID) {
            info = friendInfo.getSurName() + friendInfo.getFirstName() +":" + message;
        } else {
            info = from + message;
        }
       
        historyLoader.setMessageText(info);
        historyLoader.showAtBottom();
    }

    public final void dismissNotification() {
        if (historyLoader != null) {
            historyLoader.dismiss();
        }
    }

    private class NotificationPopup extends PopupWindow implements View.OnClickListener{

        private Context context;

        private View contentView;

        private TextView messageText;

        public NotificationPopup(Context ctx) {
            this.context = ctx;
            contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_chat_notifiation, null);

            setContentView(contentView);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.AnimTop);

            messageText = (TextView) contentView.findViewById(R.id.tv_other_chat);
            contentView.setOnClickListener(this);
        }

        public void setMessageText(String messageText){
            this.messageText.setText(messageText);
        }

        /**
         * Anchored to the title bar with top-left gravity and moved down by the status bar height
         * plus 50dp converted to pixels; if the popup is already showing, it is not moved again
         * and only its new text appears.
         */
        public void showAtBottom() {
            if(!isShowing()){
                int statusHeight = DensityUtils.getStatusBarHeight(activity.getApplicationContext());
                int titleHeight = DensityUtils.dpToPx(activity.getApplicationContext(), 50);
                showAtLocation(activity.getTitleBarView(), Gravity.TOP | Gravity.LEFT, 0, statusHeight + titleHeight);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on a new-friend banner opens NewFriendActivity; any other tap opens
            // ChatActivity with friendInfo under the "data" extra. With no friend the tap returns
            // early and the banner stays up.
            if(notifyTarget == MessageNotifier.ActiveScreen.NewFriendID){
                Intent intent = new Intent(context,NewFriendActivity.class);
                activity.startActivity(intent);
            }else{
                if(friendInfo == null){
                    return;
                }
                Intent intent = new Intent(activity,ChatActivity.class);
                intent.putExtra("data",friendInfo);
                activity.startActivity(intent);
            }
            dismiss();
        }
    }
}
