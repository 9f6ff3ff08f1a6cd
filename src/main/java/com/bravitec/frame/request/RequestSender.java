/*
 * Sends an HttpRequest through HttpRequester and uses a fallback callback when the builder
 * supplies none.
 */
package com.bravitec.frame.request;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.request.HttpRequester;

public class RequestSender {

    private HttpRequester dispatcher;
    private ResponseCallback callback;

    public static int retryCount = 3;
    static final String EMPTY_STRING = "";

    public RequestSender(ResponseCallback callback) {
        // Needs BravitecApplication.onCreate to have run; before that, getInstance returns null
        // and this throws a NullPointerException.
        dispatcher = BravitecApplication.getInstance().getAppComponent().getRequestSender();
        this.callback = callback;
    }

    public RequestSender(HttpRequester dispatcher, ResponseCallback callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    public void send(HttpRequest.RequestBuilder builder) {
        HttpRequest request = new HttpRequest(builder);
        // A listener set on the builder takes precedence over the constructor's callback.
        if (request.getListener() == null) {
            request.setListener(callback);
        }
        dispatcher.execute(request);
    }
}
