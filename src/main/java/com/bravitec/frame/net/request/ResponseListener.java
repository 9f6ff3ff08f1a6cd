/*
 * Default global response handler. onResponse passes the raw bytes to the request's callback with
 * the success code; handleParseError reports a failure code with its localized text. Subclasses
 * override handleResponse to parse.
 */
package com.bravitec.frame.net.request;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.request.ResponseCallback;

/**
 * 全局响应处理：默认把响应字节原样交给请求的回调，子类按响应类型解析
 */
public class ResponseListener {

    public void onResponse(HttpRequest request, byte[] data) {
        handleResponse(request, data);
    }

    public void handleResponse(HttpRequest request, byte[] data) {
        ResponseCallback callback = request.getListener();
        if (callback != null) {
            // A request without a callback gets no notification.
            callback.response(ResponseCallback.CODE_SUCCESS, data, request.getUrlId(), request.getConnectionId());
        }
    }

    public void handleParseError(int code, HttpRequest request, byte[] data) {
        ResponseCallback callback = request.getListener();
        if (callback != null) {
            // The message text comes from the application instance, so BravitecApplication must be
            // set up before any error is reported.
            callback.response(code, ApiException.getErrorMessage(BravitecApplication.getInstance(), code),
                    request.getUrlId(), request.getConnectionId());
        }
    }
}
