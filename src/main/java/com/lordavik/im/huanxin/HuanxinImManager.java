/*
 * Connects the Hyphenate EMClient chat SDK to the app's ImService interfaces. initClient
 * configures the shared EMClient singleton, and the listener setters register on that same
 * singleton and on its contact and chat managers. Incoming SDK messages become MessageBean
 * records, are saved in one ActiveAndroid transaction, and are then passed to the app's
 * MessageListener. Contact and connection events go to the supplied callbacks; a null callback is
 * skipped.
 */
package com.lordavik.im.huanxin;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.draralor.vitaphone.bean.CounselingMessageBean;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.NotificationHelper;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.lordavik.im.api.ConnectionCallback;
import com.lordavik.im.api.ImService;
import com.lordavik.im.friend.ContactListener;
import com.lordavik.im.message.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuanxinImManager implements ImService {
    private static final String TAG = "HuanxinImManager";

    @Override
    public void initClient(Context context) {
        EMOptions options = new EMOptions();
        // With automatic acceptance off, an incoming friend invitation reaches the app through
        // onContactInvited and stays pending until it is accepted some other way.
        options.setAcceptInvitationAlways(false);
        // With auto login off, init does not restore an earlier session, so the app has to log in
        // as a separate step.
        options.setAutoLogin(false);
        options.setUseHttps(true);
        EMClient.getInstance().init(context, options);
        // Debug mode turns on SDK logging for every build that runs this.
        EMClient.getInstance().setDebugMode(true);
    }

    @Override
    public void setContactListener(final ContactListener contactListener) {
        // Each SDK contact event is passed unchanged to the app listener and then logged; with a
        // null listener only the log line runs.
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String s) {
                if (contactListener != null) {
                    contactListener.onContactAdded(s);
                }
                LogUtils.info(TAG, "增加了联系人时回调此方法");
            }

            @Override
            public void onContactDeleted(String s) {
                if (contactListener != null) {
                    contactListener.onContactDeleted(s);
                }
                LogUtils.info(TAG, "被删除时回调此方法");
            }

            @Override
            public void onContactInvited(String s, String s1) {
                if (contactListener != null) {
                    contactListener.onContactInvited(s, s1);
                }
                LogUtils.info(TAG, "收到好友邀请");
            }

            @Override
            public void onFriendRequestAccepted(String s) {
                if (contactListener != null) {
                    contactListener.onFriendRequestAccepted(s);
                }
                LogUtils.info(TAG, "好友请求被同意");
            }

            @Override
            public void onFriendRequestDeclined(String s) {
                if (contactListener != null) {
                    contactListener.onFriendRequestDeclined(s);
                }
                LogUtils.info(TAG, "好友请求被拒绝");
            }
        });
    }

    @Override
    public void setMessageListener(final MessageListener messageListener) {
        // This adds a listener rather than replacing one, so each call registers another SDK
        // listener, and every registered listener converts and saves each batch on its own.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                LogUtils.info(TAG, "收到消息：");
                List<MessageBean> normalMessages = new ArrayList<>();
                List<CounselingMessageBean> counselingMessages = new ArrayList<>();
                for (EMMessage message : list) {
                    MessageBean messageBean = new MessageBean();
                    LogUtils.info(TAG, message.toString());
                    EMMessage.Type msgType = message.getType();
                    Map<String, Object> ext = message.ext();
                    // The ext map is serialized onto the bean only when it is present; the same
                    // map later decides whether the message counts as counseling.
                    if (ext != null) {
                        messageBean.setExt(AppUtils.mapToString(ext));
                    }
                    if (msgType == EMMessage.Type.TXT) {
                        LogUtils.info(TAG, "收到文本消息：");
                        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                        messageBean.setMessageBody(body.getMessage());
                        // msg_type defaults to 0 when the attribute is missing. Mapping: 205 gives
                        // 15, 200 or 201 gives 6, 304 gives 12, and every other code, including 0
                        // and the listed 100 to 204 codes, keeps 0. For example, msg_type 201
                        // gives message type 6.
                        int msgContentType = message.getIntAttribute("msg_type",0);
                        // Set before the switch so that unmatched codes keep type 0, since the
                        // default branch changes nothing.
                        messageBean.setMessageType(0);
                        switch (msgContentType) {
                            case 205:
                                messageBean.setMessageType(15);
                                break;
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                            case 105:
                            case 204:
                            default:
                                break;
                            case 200:
                            case 201:
                                messageBean.setMessageType(6);
                                break;
                            case 304:
                                messageBean.setMessageType(12);
                                break;
                        }
                    } else if (msgType == EMMessage.Type.VOICE) {
                        // A voice message keeps its duration and remote URL as the file path, plus
                        // a placeholder body text.
                        messageBean.setMessageType(3);
                        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                        messageBean.setLength(body.getLength());
                        messageBean.setFilePath(body.getRemoteUrl());
                        messageBean.setMessageBody("[语音]");
                    } else if (msgType == EMMessage.Type.VIDEO) {
                        // For video only the type is recorded; no body, path or length is copied.
                        messageBean.setMessageType(4);
                    } else if (msgType == EMMessage.Type.IMAGE) {
                        // An image stores its remote URL as the file path, with a placeholder body
                        // and type 2.
                        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                        String image = body.getRemoteUrl();
                        LogUtils.info(TAG, image);
                        messageBean.setFilePath(image);
                        messageBean.setMessageBody("[图片]");
                        messageBean.setMessageType(2);
                    }
                    // user names carry a 6-character prefix that is stripped here
                    messageBean.setMessageFrom(message.getFrom().substring(6, message.getFrom().length()));
                    // An ID shorter than six characters makes substring throw. That ends the
                    // callback before any message in the batch is saved.
                    messageBean.setMessageTo(message.getTo().substring(6, message.getTo().length()));
                    // The conversation is looked up first among friends by the stripped from/to
                    // pair, then among doctors, converted into a FriendsInfoBean. conversation_id
                    // is set only if one of these lookups finds a match.
                    FriendsInfoBean friendsInfoBean = FriendsInfoBean.findBeanByAid(message.getFrom().substring(6, message.getFrom().length()),
                            message.getTo().substring(6, message.getTo().length()));
                    if (friendsInfoBean == null) {
                        DoctorsInfoBean doctorsInfoBean = DoctorsInfoBean.findBeanByAid(message.getFrom().substring(6, message.getFrom().length()),
                                message.getTo().substring(6, message.getTo().length()));
                        if (doctorsInfoBean != null) {
                            friendsInfoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctorsInfoBean);
                        }
                    }
                    if (friendsInfoBean != null) {
                        messageBean.setConversation_id(friendsInfoBean.getConversation_id());
                    }
                    // Direction is 1 for received messages and 0 otherwise.
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        messageBean.setMessageDirect(1);
                    } else {
                        messageBean.setMessageDirect(0);
                    }
                    messageBean.setMessageTime(message.getMsgTime());
                    messageBean.setMessageId(message.getMsgId());
                    boolean isCounselingMessage = false;
                    if (ext != null) {
                        Object serviceId = ext.get("service_id");
                        // A message counts as counseling only if service_id is a Long greater than
                        // zero. For example, 12L is counseling, but 12 stored as an Integer, a
                        // String, or 0L is treated as a normal message.
                        if (serviceId != null && serviceId instanceof Long && (long) serviceId > 0) {
                            isCounselingMessage = true;
                        }
                    }
                    if (isCounselingMessage) {
                        counselingMessages.add(CounselingMessageBean.toCounselingMessageBean(messageBean));
                    } else {
                        normalMessages.add(messageBean);
                    }
                    // The ringtone is played once per message inside the loop, before anything is
                    // saved.
                    NotificationHelper.playRingtone(messageBean, EMClient.getInstance().getContext());
                }
                // All saves share one transaction. It is marked successful only if every save
                // completes; any exception skips that step, so endTransaction rolls back the whole
                // batch. The exception is swallowed and the listener is still called.
                ActiveAndroid.beginTransaction();
                try {
                    for (int i = 0; i < normalMessages.size(); i++) {
                        normalMessages.get(i).save();
                    }
                    for (CounselingMessageBean commsg : counselingMessages) {
                        commsg.save();
                        // Each saved counseling message is converted back and appended, so the
                        // reported list holds the normal messages first, then the counseling ones,
                        // each in arrival order.
                        normalMessages.add(commsg.toMessageBean());
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {

                } finally {
                    ActiveAndroid.endTransaction();
                }
                // With a null listener the messages are still saved; they are just not reported.
                if (messageListener != null) {
                    messageListener.onMessagesReceived(normalMessages);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                // This and the following SDK events are only logged; the recalled, read, delivered
                // and updated methods of MessageListener are never called from this class.
                LogUtils.info(TAG, "onCmdMessageReceived：");
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
                LogUtils.info(TAG, "onMessageRead：");
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
                LogUtils.info(TAG, "onMessageDelivered：");
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {
                LogUtils.info(TAG, "onMessageRecalled：");
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {
                LogUtils.info(TAG, "onMessageChanged：");
            }
        });
    }

    @Override
    public void setConnectionListener(final ConnectionCallback connectionCallback) {
       // Connection events are passed on when the callback is not null; a disconnect forwards the
       // SDK's code with the fixed message "error".
       EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
           @Override
           public void onConnected() {
               if (connectionCallback != null)
                   connectionCallback.onConnected();
           }

           @Override
           public void onDisconnected(int code) {
               if (connectionCallback != null)
                   connectionCallback.onDisconnected(code, "error");
           }
       });
    }
}
