/*
 * Singleton that connects the app to ImClient. init stores the context, installs a connection
 * callback, connects, starts listening, and registers a MessageHandler and the contact listener,
 * all under the tag "ImManager". The contact listener reacts to invitations and accepted requests
 * by fetching the other user's profile asynchronously, writing it to a local table and
 * broadcasting a refresh action. Those callbacks read the context stored by init and cast it to
 * VitaPhoneApplication. init must therefore run first, and it must be given the application
 * context.
 */
package com.draralor.vitaphone.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.im.callback.ActionListener;
import com.draralor.vitaphone.im.data.InviteFriendTable;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.JsonUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.api.ConnectionCallback;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.ContactListener;
import com.lordavik.im.friend.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ImManager {
    static final String TAG = "ImManager";

    ConnectionCallback connectionListener;
    /**
     * Only invitations and accepted requests do work here. Added, deleted and declined events are
     * received and ignored.
     */
    ContactListener contactListener = new ContactListener() {
        @Override
        public void onContactAdded(String username) {

        }

        @Override
        public void onContactDeleted(String username) {

        }

        @Override
        public void onContactInvited(String username, String reason) {
            LogUtils.info(TAG, "2");
            // The reason string picks the path. An empty reason is a plain invitation, stored for
            // the user to answer. "1" stores the user straight into the friend table. Any other
            // value is parsed as JSON carrying a groupId.
            if (TextUtils.isEmpty(reason)) {
                // Drops the first six characters of the username to get the id passed to
                // getFriendInfo, so "abcdefXYZ" gives "XYZ". A name shorter than six characters
                // throws StringIndexOutOfBoundsException here.
                final String hxaid = username.substring(6, username.length());
                // The user info is captured now, in a final local, so the asynchronous callback
                // below uses the user who was logged in when the invitation arrived.
                final UserInfo userInfo = ((VitaPhoneApplication) context).getUserInfo();
                ImClient.getInstance().getFriendInfo(null, hxaid, new ValueCallback<FriendsInfoBean>() {
                    @Override
                    public void onResult(boolean success, FriendsInfoBean friend) {
                        if (success) {
                            // Stores the inviter together with the reason (empty on this path)
                            // under the current user's pid.
                            InviteFriendTable.insertInviteTable(userInfo.getPid(), reason, friend);
                            Intent intent = new Intent();
                            if (userInfo != null) {
                                // Flags a pending invitation for this account so a later screen
                                // can show it. The broadcast below tells open screens to refresh
                                // now.
                                DevicePrefs.setNewFriendInvitation(userInfo.getAccount(), true);
                            }
                            intent.setAction("action.refreshNewFriend");
                            context.sendBroadcast(intent);
                        }
                    }

                    // On error nothing is stored and no broadcast is sent.
                    @Override
                    public void onError() {

                    }
                });
            } else if ("1".equals(reason)) {
                String hxaid = username.substring(6, username.length());
                ImClient.getInstance().getFriendInfo(null, hxaid, new ValueCallback<FriendsInfoBean>() {
                    @Override
                    public void onResult(boolean success, FriendsInfoBean friend) {
                        if (!success) {
                            LogUtils.info(TAG, "NO");
                        } else {
                            LogUtils.info(TAG, "YES");
                            // Both auth flags are set to 1 before saving, so the saved row shows
                            // the relation as confirmed in both directions.
                            friend.setPassiveauth(1);
                            friend.setActiveauth(1);
                            // A rid of 2 also gets its relation set to "0".
                            if (friend.getRid() == 2) {
                                friend.setRelation("0");
                            }
                            // The row is saved under the aid from UserPrefs. The invitation path
                            // saves under userInfo's pid instead.
                            FriendsInfoBean.insertFriendTable(friend, UserPrefs.getAid());
                            Intent intent = new Intent();
                            intent.setAction("action.refreshAddFriend");
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {//存入群组
                final String hxaid = username.substring(6, username.length());
                // A JSONException returns before any fetch, so a reason that is not valid JSON is
                // dropped silently.
                long gid = 0;
                try {
                    LogUtils.info(TAG, "reason===" + reason);
                    JSONObject json = new JSONObject(reason);
                    gid = JsonUtils.getLong(json, "groupId");
                    LogUtils.info(TAG, "groupid===" + gid);
                } catch (JSONException e) {
                    return;
                }
                // Copied into a final local because the anonymous callback can only capture
                // effectively final variables.
                final long groupId = gid;
                ImClient.getInstance().getFriendInfo(null, hxaid, new ValueCallback<FriendsInfoBean>() {
                    @Override
                    public void onResult(boolean success, FriendsInfoBean friend) {
                        if (!success) {
                            LogUtils.info(TAG, "NO");
                        } else {
                            LogUtils.info(TAG, "YES");
                            friend.setPassiveauth(1);
                            friend.setActiveauth(1);
                            if (friend.getRid() == 2) {
                                friend.setRelation("0");
                            }
                            // The only difference from the "1" path is that the row is tagged with
                            // the parsed group id.
                            friend.setGroupid(groupId);
                            FriendsInfoBean.insertFriendTable(friend, UserPrefs.getAid());
                            Intent intent = new Intent();
                            intent.setAction("action.refreshAddFriend");
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

        @Override
        public void onFriendRequestAccepted(String username) {//邀请好友请求已经被接受
            // Uses the same six-character strip and the same save and broadcast as an accepted "1"
            // invitation.
            String hxaid = username.substring(6, username.length());
            ImClient.getInstance().getFriendInfo(null, hxaid, new ValueCallback<FriendsInfoBean>() {
                @Override
                public void onResult(boolean success, FriendsInfoBean friend) {
                    if (!success) {
                        LogUtils.info(TAG, "NO");
                    } else {
                        LogUtils.info(TAG, "YES");
                        friend.setPassiveauth(1);
                        friend.setActiveauth(1);
                        if (friend.getRid() == 2) {
                            friend.setRelation("0");
                        }
                        FriendsInfoBean.insertFriendTable(friend, UserPrefs.getAid());
                        Intent intent = new Intent();
                        intent.setAction("action.refreshAddFriend");
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }

        @Override
        public void onFriendRequestDeclined(String username) {

        }
    };
    ActionListener chatListener;

    private Context context;
    private UserInfo userInfo;
    private static ImManager instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private ImManager() {

    }

    /**
     * Lazy creation is synchronized so that two threads calling at once cannot create two
     * managers.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * 设置聊天监听器
     */
    public void setChatListener(ActionListener l) {
        this.chatListener = l;
    }

    /**
     * 清除聊天监听器
     */
    public void clearChatListener() {
        this.chatListener = null;
    }

    /**
     * Registers listeners under the fixed TAG. Calling init twice replaces them rather than adding
     * duplicates, though connect and startListening run again.
     */
    public void init(final Context context) {
        this.context = context;
        userInfo = ((VitaPhoneApplication) context).getUserInfo();

        connectionListener = new ConnectionCallback() {
            @Override
            public void onConnected() {//连上环信服务器
                LogUtils.info(TAG, "连上环信服务器");
                // Records the connected state in preferences so other code can check it without
                // querying ImClient.
                UserPrefs.setHxStatus(true);
            }

            @Override
            public void onDisconnected(int code, String error) {

                // Code 207 does nothing, so the stored status keeps its previous value.
                if (code == 207) {

                } else if (code == 206) {
                    // 206: 账号冲突
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("account_conflict", true);
                    // NEW_TASK is required because this starts an activity from a non-activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Every other disconnect code marks the connection as down.
                    UserPrefs.setHxStatus(false);
                }
            }
        };
        // The client is initialised and given its callback before connect, so the first connection
        // result is not missed. Listeners are attached after startListening.
        ImClient.getInstance().init(context);
        ImClient.getInstance().setConnectionCallback(connectionListener);
        ImClient.getInstance().connect();
        ImClient.getInstance().startListening();
        // A fresh MessageHandler is created on each registration and holds the context passed in.
        ImClient.getInstance().addMessageListener(TAG, new MessageHandler(context));
        ImClient.getInstance().addContactListener(TAG, contactListener);
    }

    /**
     * Re-adds the same listener object under TAG, replacing any earlier registration.
     */
    public void registerContactListener() {
        ImClient.getInstance().addContactListener(TAG, contactListener);
    }

    public void registerMessageHandler() {
        LogUtils.info(TAG, "ADD");
        // Uses the context stored by init. If init has not run yet, the handler gets a null
        // context.
        ImClient.getInstance().addMessageListener(TAG, new MessageHandler(context));
    }

    public void unregisterMessageHandler() {
        LogUtils.info(TAG, "DELETE");
        ImClient.getInstance().removeMessageListener(TAG);
    }

    public void disconnect() {
        // Only detaches the contact listener. The message listener stays registered, and no
        // connection call is made.
        ImClient.getInstance().removeContactListener(TAG);
    }
}
