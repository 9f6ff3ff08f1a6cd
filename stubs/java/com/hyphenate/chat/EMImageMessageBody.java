// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see chat/EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    final String localUrl;
    final String remoteUrl;

    EMImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    /**
     * Always null on sent images, since nothing is uploaded.
     */
    public String getRemoteUrl() {
        return remoteUrl;
    }
}
