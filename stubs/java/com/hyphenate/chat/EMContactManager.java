// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMContactManager {
    EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Sends a friend invitation with its reason (blocking, like the SDK call). */
    public void addContact(String username, String reason) throws HyphenateException {
        Map<String, String> params = new HashMap<>();
        params.put("to", username);
        params.put("reason", reason == null ? "" : reason);
        // Any failure becomes a HyphenateException with NETWORK_ERROR, where the SDK gives
        // distinct error codes.
        EMClient.getInstance().postBlocking("im/invite", params);
    }

    /** Accepts the pending invitation of the user (blocking). */
    public void acceptInvitation(String username) throws HyphenateException {
        Map<String, String> params = new HashMap<>();
        params.put("to", username);
        EMClient.getInstance().postBlocking("im/accept", params);
    }
}
