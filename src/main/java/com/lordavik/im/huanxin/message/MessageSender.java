/*
 * Sends chat messages from the local user. Each send first stores the message and refreshes its
 * conversation row locally, then hands the message to a server call or the media sender. A
 * Hyphenate EMMessage is built only to supply the message id and timestamp. It is never sent
 * through Hyphenate. Text sends return the saved bean at once, before the server replies. The
 * reply handler marks the stored message as failed on a non-zero code and tells the per-call
 * callback. Media sends first look up the recipient among friends, then doctors, and stop silently
 * if neither matches.
 */
package com.lordavik.im.huanxin.message;

import com.draralor.vitaphone.bean.CounselingMessageBean;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.NameUtils;
import com.bravitec.frame.util.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.lordavik.im.message.MessageManager;
import com.lordavik.im.message.SendCallback;

public class MessageSender implements MessageManager {
    private static final String logTag = "MessageSender";

    /**
     * Set only through setSendCallback. The per-call callbacks given to the send methods are
     * separate from it.
     */
    private SendCallback listener;


    @Override
    public void setSendCallback(SendCallback callback) {
        this.listener = callback;
    }

    @Override
    public MessageBean sendText(final String content, String to, final String sender,
                                        final String senderName, long conversation_id, long other_doctor_id, long help_id, final com.draralor.vitaphone.im.callback.SendCallback callback) {
        // Only getMsgId and getMsgTime are read from this object, to give the local bean and the
        // conversation row one shared id and timestamp.
        EMMessage message = EMMessage.createTxtSendMessage(content, sender);

        final MessageBean msg = new MessageBean();
        msg.setMessageBody(content);
        msg.setMessageDirect(EMMessage.Direct.SEND.ordinal());
        msg.setMessageFrom(sender);
        msg.setMessageId(message.getMsgId());
        msg.setMessageTime(message.getMsgTime());
        msg.setMessageTo(to);
        msg.setMessageType(EMMessage.Type.TXT.ordinal());
        // The message is stored with status 0 while the request is in flight. Only a failure reply
        // changes it below.
        msg.setMessageStatus(0);
        msg.setConversation_id(conversation_id);
        // The save happens before the request is sent, so the failure handler can find the row by
        // message id.
        msg.save();


        // The conversation row is updated from the same content and time as the message, with 0 as
        // its last argument.
        ConversionTable.saveOrUpdate(sender, to, content, message.getMsgTime(), senderName, 0);

        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(msg);
                    }
                } else {
                    // A failure sets the stored status to the FAIL ordinal by message id, then
                    // gives the caller the in-memory bean with that id.
                    MessageBean.updateMessageStatus(EMMessage.Status.FAIL.ordinal(), msg.getMessageId());
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }

                }
            }
        });
        // An other_doctor_id of 0 picks the plain text endpoint. Any other value sends through
        // sendTextDoc with help_id and the other doctor's id.
        if (other_doctor_id == 0) {
            apiClient.sendText(to, conversation_id, content, 1, 1);
        } else {
            apiClient.sendTextDoc(to, conversation_id, content, 1, 1, help_id, other_doctor_id);
        }
        LogUtils.info(logTag, msg.toString());
        // The bean goes back before the reply arrives. Callers learn the outcome only through the
        // callback.
        return msg;
    }

    /**
     * Counseling variant of sendText. It stores to the counseling message and conversation
     * tables and always posts through sendDoctorConventionalMessage.
     */
    @Override
    public MessageBean sendCounselingText(final String content, String to, final String sender, final String senderName, long conversation_id, final com.draralor.vitaphone.im.callback.SendCallback callback) {

        // As in sendText, this EMMessage supplies only the id and timestamp.
        EMMessage message = EMMessage.createTxtSendMessage(content, sender);

        final CounselingMessageBean msg = new CounselingMessageBean();
        msg.setMessageBody(content);
        msg.setMessageDirect(EMMessage.Direct.SEND.ordinal());
        msg.setMessageFrom(sender);
        msg.setMessageId(message.getMsgId());
        msg.setMessageTime(message.getMsgTime());
        msg.setMessageTo(to);
        msg.setMessageType(EMMessage.Type.TXT.ordinal());
        msg.setMessageStatus(0);
        // Unlike sendText, no conversation_id is set on the stored counseling bean. The id is used
        // only in the request below.
        msg.save();


        CounselingConversionTable.saveOrUpdate(sender, to, content, message.getMsgTime(), senderName, 0);

        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(msg.toMessageBean());
                    }
                } else {
                    // The failed status is set on the same bean and saved again, instead of being
                    // updated by message id as sendText does.
                    msg.setMessageStatus(EMMessage.Status.FAIL.ordinal());
                    msg.save();
                    if (callback != null) {
                        callback.onFailure(code, msg.toMessageBean());
                    }

                }
            }
        });

        // The request takes only conversation_id and content. The to value is used for local
        // storage only.
        apiClient.sendDoctorConventionalMessage(conversation_id, content);
        LogUtils.info(logTag, msg.toString());
        // Each call to toMessageBean builds the returned value from the counseling bean, the same
        // way the callbacks do.
        return msg.toMessageBean();
    }

    /**
     * Like sendCounselingText, but passes type and content_type to the server. content_type is also kept
     * locally as the message's ext field.
     */
    @Override
    public MessageBean sendExtMessage(final String content, String to,
                                       final String sender, final String senderName,
                                       int type, long conversation_id, String content_type, final com.draralor.vitaphone.im.callback.SendCallback callback) {
        EMMessage message = EMMessage.createTxtSendMessage(content, sender);

        final CounselingMessageBean msg = new CounselingMessageBean();
        msg.setMessageBody(content);
        msg.setMessageDirect(EMMessage.Direct.SEND.ordinal());
        msg.setMessageFrom(sender);
        msg.setMessageId(message.getMsgId());
        msg.setMessageTime(message.getMsgTime());
        msg.setMessageTo(to);
        msg.setMessageType(EMMessage.Type.TXT.ordinal());
        msg.setMessageStatus(0);
        // content_type is stored as ext before the save, so the local row keeps the type the
        // server was given.
        msg.setExt(content_type);
        msg.save();

        CounselingConversionTable.saveOrUpdate(sender, to, content, message.getMsgTime(), senderName, 0);

        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(msg.toMessageBean());
                    }
                } else {
                    msg.setMessageStatus(EMMessage.Status.FAIL.ordinal());
                    msg.save();
                    if (callback != null) {
                        callback.onFailure(code, msg.toMessageBean());
                    }

                }
            }
        });


        // type is passed only to the server. It is not stored on the local bean.
        apiClient.sendDoctorUnconventionalMessage(type, content, conversation_id, content_type);
        LogUtils.info(logTag, msg.toString());
        return msg.toMessageBean();


    }

    @Override
    public void sendCommand(int action, int syncId, String messageId, String sender) {
    }

    @Override
    public void sendCustomMessage(String content, String sender, long contact_id, String type) {

    }

    /**
     * Saves a media message locally and hands it to the app's media MessageSender. The bean's message id is
     * replaced with a newly generated one first.
     */
    @Override
    public void sendImageMessage(final MessageBean messageBean, long conversation_id, long relation_id, final com.draralor.vitaphone.im.callback.SendCallback callback) {
        // The image EMMessage is built from the file path and sender only to produce a new id,
        // which overwrites the bean's id before anything is saved.
        EMMessage message = EMMessage.createImageSendMessage(messageBean.getFilePath(), false, messageBean.getMessageFrom());
        messageBean.setMessageId(message.getMsgId());
        // The recipient is looked up by the (from, to) pair in the friends store first, then among
        // doctors. A doctor match is converted to a FriendsInfoBean so both cases share one code
        // path.
        FriendsInfoBean friendsInfoBean = FriendsInfoBean.findBeanByAid(messageBean.getMessageFrom(), messageBean.getMessageTo());
        if (friendsInfoBean == null) {
            DoctorsInfoBean doctorsInfoBean = DoctorsInfoBean.findBeanByAid(messageBean.getMessageFrom(), messageBean.getMessageTo());
            if (doctorsInfoBean != null) {
                friendsInfoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctorsInfoBean);
            }
        }
        // If neither lookup matches, nothing is saved, nothing is sent, and the callback is never
        // called.
        if (friendsInfoBean != null) {
            // A positive conversation_id sends the message to the counseling tables. Zero or a
            // negative id uses the regular tables. The display name is joined from surname and
            // firstname.
            if (conversation_id > 0) {
                CounselingConversionTable.saveOrUpdate(messageBean.getMessageFrom(), messageBean.getMessageTo(), messageBean.getMessageBody(), message.getMsgTime(),
                        NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()), 0);
                // The bean is converted to a counseling bean and saved. The passed messageBean
                // itself is not saved on this branch.
                CounselingMessageBean.toCounselingMessageBean(messageBean).save();
            } else {
                ConversionTable.saveOrUpdate(messageBean.getMessageFrom(), messageBean.getMessageTo(), messageBean.getMessageBody(), message.getMsgTime(),
                        NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()), 0);
                messageBean.save();

            }
            // Delivery and the callback are handled by the app's media MessageSender, which gets
            // the bean with its new id.
            com.draralor.vitaphone.im.sender.MessageSender.getInstance().send(messageBean, conversation_id, relation_id, callback);
        }
    }

    /**
     * Same flow as sendImageMessage, but the id comes from a voice EMMessage. getLength is narrowed
     * to int for that call. The message gets a new id, so a resend never reuses the earlier one.
     */
    @Override
    public void sendVoiceMessage(final MessageBean messageBean, long conversation_id, long relation_id, final com.draralor.vitaphone.im.callback.SendCallback callback) {
        // The voice EMMessage also needs a length, which comes from the bean.
        EMMessage message = EMMessage.createVoiceSendMessage(messageBean.getFilePath(), (int) messageBean.getLength(), messageBean.getMessageFrom());

        messageBean.setMessageId(message.getMsgId());
        FriendsInfoBean friendsInfoBean = FriendsInfoBean.findBeanByAid(messageBean.getMessageFrom(), messageBean.getMessageTo());
        if (friendsInfoBean == null) {
            DoctorsInfoBean doctorsInfoBean = DoctorsInfoBean.findBeanByAid(messageBean.getMessageFrom(), messageBean.getMessageTo());
            if (doctorsInfoBean != null) {
                friendsInfoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctorsInfoBean);
            }
        }


        // From here on the flow matches sendImageMessage: store by conversation kind, then hand
        // off to the media sender. An unmatched recipient again drops the message silently.
        if (friendsInfoBean != null) {
            if (conversation_id > 0) {
                CounselingConversionTable.saveOrUpdate(messageBean.getMessageFrom(), messageBean.getMessageTo(), messageBean.getMessageBody(), message.getMsgTime(),
                        NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()), 0);
                CounselingMessageBean.toCounselingMessageBean(messageBean).save();
            } else {
                ConversionTable.saveOrUpdate(messageBean.getMessageFrom(), messageBean.getMessageTo(), messageBean.getMessageBody(), message.getMsgTime(),
                        NameUtils.joinNonEmpty(friendsInfoBean.getSurname(), friendsInfoBean.getFirstname()), 0);
                messageBean.save();

            }
            com.draralor.vitaphone.im.sender.MessageSender.getInstance().send(messageBean, conversation_id, relation_id, callback);
        }

    }

    @Override
    public void requestFriend(String receiver, String sender) {
    }

    /**
     * Turns Hyphenate callbacks into SendCallback results: 0 for success and -1 for any
     * error. The Hyphenate error code and text are dropped.
     */
    private class EmSendCallback implements EMCallBack {
        private String sender;
        private SendCallback listener;
        private String receiver;

        /**
         * The sender and receiver are kept so the listener can tell which conversation a result
         * belongs to.
         */
        private EmSendCallback(String sender, String receiver, SendCallback callback) {
            this.sender = sender;
            this.listener = callback;
            this.receiver = receiver;
        }

        @Override
        public void onSuccess() {
            LogUtils.info(logTag, "消息发送成功");
            if (listener != null) {
                // 0 signals success to the listener.
                listener.onSendResult(sender, receiver, 0);
            }
        }

        @Override
        public void onError(int errno, String error) {
            // Unlike onSuccess, the failure is logged only when a listener is set.
            if (listener != null) {
                LogUtils.info(logTag, "消息发送失败");
                listener.onSendResult(sender, receiver, -1);
            }
        }

        @Override
        public void onProgress(int progress, String status) {

        }
    }
}
