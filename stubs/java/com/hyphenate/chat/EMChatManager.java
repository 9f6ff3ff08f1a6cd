// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /** Posts the message to the relay (im/send) on a background thread. */
    public void sendMessage(final EMMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No status or callback reports how the send went, unlike the SDK, which marks
                    // the message as sent or failed.
                    EMClient.getInstance().post("im/send", message.toParams());
                } catch (Exception e) {
                    // the relay is unreachable: the message is dropped, as an unsent one
                }
            }
        }).start();
    }

    /** Fetches what the relay holds for the logged-in account now. */
    public void loadAllConversations() {
        // The SDK loads stored conversations from its local database; this stub only starts one
        // extra relay poll.
        EMClient.getInstance().pollNow();
    }
}
