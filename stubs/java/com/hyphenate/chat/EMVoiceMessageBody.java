// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see chat/EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {
    final String localUrl;
    final String remoteUrl;
    private final int length;

    EMVoiceMessageBody(String localUrl, String remoteUrl, int length) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /**
     * Always null on sent voice messages, since nothing is uploaded.
     */
    public String getRemoteUrl() {
        return remoteUrl;
    }
}
