/*
 * Receives the boolean outcome of an asynchronous URL reachability check.
 */
package com.draralor.vitaphone.util.pdf;

public interface UrlCheckCallback
{
    public void onResult(boolean result);
}
