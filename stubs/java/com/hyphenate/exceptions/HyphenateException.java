// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see chat/EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
