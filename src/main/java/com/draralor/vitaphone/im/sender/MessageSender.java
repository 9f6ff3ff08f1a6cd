/*
 * Sends message files in the background through one shared sender. send records the caller's
 * callback and queues a task on a one-thread executor, which calls ApiClient.sendFile with the
 * bean's recipient, conversation, type, length and file path. When the response arrives, the
 * message's stored status is set from the code, and the current callback, if any, is told of
 * success or failure.
 */
package com.draralor.vitaphone.im.sender;

import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.callback.SendCallback;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageSender {

    private static MessageSender instance;
    /**
     * A single thread, so queued sends start one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all pending sends: a response reports to whichever callback was set last, not to
     * the one passed with its own send.
     */
    SendCallback callback;

    private MessageSender() {
    }

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    public synchronized void send(MessageBean messageModel, long serviceId, long relationId, SendCallback sendCallback) {
        this.callback = sendCallback;
        submitSend(messageModel, serviceId, relationId);
    }

    private void submitSend(final MessageBean bean, final long serviceId, final long relationId) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object response, int urlId, int connectionId) {
                        // A code of 0 means success and stores status 0; any other value
                        // stores status 1.
                        if (code == 0) {
                            MessageBean.updateMessageStatus( 0, bean.getMessageId());
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                        } else {
                            MessageBean.updateMessageStatus( 1, bean.getMessageId());
                            if (callback != null) {
                                callback.onFailure(code, bean);
                            }
                        }
                    }
                }).sendFile(serviceId, bean.getMessageTo(), bean.getConversation_id(), 1, bean.getMessageType(),
                        bean.getLength(), bean.getFilePath(), relationId);
            }
        });

    }

    /**
     * After this, responses still update the stored status but reach no callback.
     */
    public void clearCallback() {
        this.callback = null;
    }
}
