/*
 * Lazily created singleton that owns one HuanxinImManager, FriendManager and MessageSender and
 * routes calls to them or directly to EMClient. Message and contact events reach the app through
 * two dispatchers that keep listeners by name. startListening plugs the dispatchers into the IM
 * service once, so listeners added before or after that call all get events. Login, logout,
 * connect and the IM-side sendExtMessage call EMClient directly; the friend and message calls
 * forward their arguments and callbacks.
 */
package com.lordavik.im.client;

import android.content.Context;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.EventDispatcher;
import com.draralor.vitaphone.im.MessageListenerDispatcher;
import com.draralor.vitaphone.im.callback.SendCallback;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.util.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordavik.im.api.ConnectionCallback;
import com.lordavik.im.api.ImService;
import com.lordavik.im.friend.ContactListener;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.friend.FriendsApi;
import com.lordavik.im.friend.ImCallback;
import com.lordavik.im.friend.InviteCallback;
import com.lordavik.im.friend.ValueCallback;
import com.lordavik.im.huanxin.HuanxinImManager;
import com.lordavik.im.huanxin.friend.FriendManager;
import com.lordavik.im.huanxin.message.MessageSender;
import com.lordavik.im.login.ImLoginCallback;
import com.lordavik.im.message.MessageListener;
import com.lordavik.im.message.MessageManager;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The app's single entry to the IM channel: the Huanxin service, friend manager and message
 * sender behind one singleton, with listeners registered by name through the dispatchers.
 */
public class ImClient {
    private static final String TAG = "ImClient";
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static ImClient instance;

    private final ImService imService = new HuanxinImManager();
    private final FriendsApi friendsApi = new FriendManager();
    private final MessageManager messageManager = new MessageSender();
    private final MessageListenerDispatcher messageDispatcher = new MessageListenerDispatcher();
    private final EventDispatcher eventDispatcher = new EventDispatcher();
    /**
     * Set once startListening has registered the dispatchers; nothing resets it.
     */
    private boolean listening;

    private ImClient() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two clients.
     */
    public static synchronized ImClient getInstance() {
        if (instance == null) {
            instance = new ImClient();
        }
        return instance;
    }

    public void init(Context context) {
        imService.initClient(context);
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        imService.setConnectionListener(callback);
    }

    /**
     * Loads the stored conversations of a session that is logged in; does nothing before login.
     */
    public void connect() {
        // Only when EMClient reports a logged-in session are the stored conversations loaded.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().chatManager().loadAllConversations();
        }
    }

    /**
     * Hooks the dispatchers into the IM service once, so the named listeners receive its events.
     */
    public synchronized void startListening() {
        // The flag makes repeated calls harmless: the dispatchers are registered once, and each
        // keeps its own named listeners.
        if (!listening) {
            listening = true;
            imService.setMessageListener(messageDispatcher);
            imService.setContactListener(eventDispatcher);
        }
    }

    public void addMessageListener(String name, MessageListener listener) {
        // The listener is stored under the name, and the same name removes it later.
        messageDispatcher.addListener(name, listener);
    }

    public void removeMessageListener(String name) {
        messageDispatcher.removeListener(name);
    }

    public void addContactListener(String name, ContactListener listener) {
        eventDispatcher.addListener(name, listener);
    }

    public void removeContactListener(String name) {
        eventDispatcher.removeListener(name);
    }

    public void login(String username, String password, final ImLoginCallback callback) {
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // A null callback is allowed, and the login result is then dropped.
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onLoginError(code, error);
                }
            }

            // Login progress is ignored.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public int logout() {
        // The int returned by EMClient.logout is passed on unchanged.
        return EMClient.getInstance().logout(true);
    }

    public void getFriendList(long aid, FriendListCallback callback) {
        friendsApi.fetchFriendList(aid, callback);
    }

    public Observable<BaseResponse> fetchFriends(long aid) {
        // Unlike getFriendList, this returns an Observable for the caller to subscribe to instead
        // of taking a callback.
        return friendsApi.fetchFriendDetail(aid);
    }

    /**
     * Sends a friend invitation to the IM account, with the reason shown to its owner.
     */
    public void addFriend(String username, String reason, ImCallback callback) {
        friendsApi.sendInvitation(username, reason, callback);
    }

    /**
     * Accepts the pending invitation of the IM account.
     */
    public void addContact(String username, InviteCallback callback) {
        friendsApi.acceptInvitation(username, callback);
    }

    public void getFriendInfo(String mobile, String aid, ValueCallback callback) {
        friendsApi.searchUser(mobile, aid, callback);
    }

    public MessageBean sendText(String content, String to, String sender, String senderName, long conversationId,
                                long otherDoctorId, long helpId, SendCallback callback) {
        // Returns the MessageBean that MessageSender builds for the text; the send outcome arrives
        // through the callback.
        return messageManager.sendText(content, to, sender, senderName, conversationId, otherDoctorId, helpId, callback);
    }

    public MessageBean sendTextForServer(String content, String to, String sender, String senderName, long serviceId,
                                         SendCallback callback) {
        // Goes to the counseling variant of the sender, keyed by serviceId instead of conversation
        // and doctor ids.
        return messageManager.sendCounselingText(content, to, sender, senderName, serviceId, callback);
    }

    public void sendMessage(MessageBean bean, long serviceId, long relationId, SendCallback callback) {
        // The caller's bean is sent as an image message.
        messageManager.sendImageMessage(bean, serviceId, relationId, callback);
    }

    public void sendVoiceMessage(MessageBean bean, long serviceId, long relationId, SendCallback callback) {
        messageManager.sendVoiceMessage(bean, serviceId, relationId, callback);
    }

    /**
     * Stores the ext message as a counseling message and posts it to the server.
     */
    public MessageBean sendExtMessage(String content, String to, String sender, String senderName, int type,
                                      long serviceId, String ext, SendCallback callback) {
        return messageManager.sendExtMessage(content, to, sender, senderName, type, serviceId, ext, callback);
    }

    /**
     * Sends the ext message over IM to the other party (the sender argument, as the server call
     * above names it), each ext entry as a message attribute.
     */
    public void sendExtMessage(String content, String self, String other, String senderName, int type,
                               long serviceId, String ext) {
        Context context = EMClient.getInstance().getContext();
        // The recipient is the string resource R.string.huanxin followed by the other account,
        // read through EMClient's context.
        EMMessage message = EMMessage.createTxtSendMessage(content, context.getString(R.string.huanxin) + other);
        // The ext text is turned into a map; if that yields null, no extra attributes are added.
        Map<String, Object> map = AppUtils.stringToMap(ext);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // Whole numbers become long attributes, while Double, Float and all other values
                // are stored as text, e.g. 5 becomes 5L and 2.5 becomes "2.5".
                if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                    message.setAttribute(entry.getKey(), ((Number) value).longValue());
                } else {
                    message.setAttribute(entry.getKey(), String.valueOf(value));
                }
            }
        }
        // Set after the map entries, so a service_id key in ext is overwritten by the serviceId
        // argument.
        message.setAttribute("service_id", serviceId);
        LogUtils.info(TAG, "ext " + type + " " + serviceId);
        // Sent with no callback; this overload returns nothing and reports no outcome.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
