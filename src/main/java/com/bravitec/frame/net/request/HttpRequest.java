/*
 * Carries everything needed to send one HTTP call: the method, host type, URL resource id and its
 * format arguments, form fields, files, extra headers, timeout choice, and the callback that gets
 * the result. HttpRequestManager reads these through the getters to build the URL, headers and
 * body, and to route the outcome back. The constructors with fewer than thirteen arguments chain
 * down to the fourteen-argument one. RequestBuilder's build() instead copies its own fields
 * straight across. Nothing is validated or copied on the way in, so maps and arrays stay shared
 * with whoever passed them.
 */
package com.bravitec.frame.net.request;

import com.bravitec.frame.request.RequestSender;
import com.bravitec.frame.request.ResponseCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Http请求参数
 */
public class HttpRequest {

    /**
     * HttpRequestManager.sendRequest switches on these to pick GET, POST, PUT or DELETE, and only
     * POST, PUT and DELETE attach the form body.
     */
    public static final int REQUEST_GET = 1;
    public static final int REQUEST_POST = 2;
    public static final int REQUEST_PUT = 3;
    public static final int REQUEST_DELETE = 4;

    /**
     * RequestBuilder defaults to RESPONSE_TYPE_BYTES, while the plain constructors store whatever
     * value the caller passes.
     */
    public static final int RESPONSE_TYPE_JSON = 1;
    public static final int RESPONSE_TYPE_STRING = 2;
    public static final int RESPONSE_TYPE_BYTES = 3;
    public static final int RESPONSE_TYPE_FILE = 4;

    /**
     * Passed with the formatted URL to HttpUtils.resolveUrl. Every constructor without a hostType
     * argument ends up with HOST_TYPE_0, as does RequestBuilder unless told otherwise.
     */
    public final static int HOST_TYPE_0 = 0;
    public final static int HOST_TYPE_1 = 1;
    public final static int HOST_TYPE_2 = 2;
    public final static int HOST_TYPE_3 = 3;
    public final static int HOST_TYPE_4 = 4;

    /**
     * Android string resource id of the URL. The manager formats it with urlParams and passes it
     * back to the listener with every result.
     */
    private int urlId;

    /**
     * Format arguments for the urlId string. Only setUrlParams and RequestBuilder set it, so every
     * other constructor leaves it null.
     */
    private Object[] urlParams;

    /**
     * Number chosen by the caller and handed back unchanged to the listener, next to urlId, with
     * each result.
     */
    private int connectionId;
    // 后台参数。
    private Map<String, String> params;
    /**
     * 上传文件 key：参数key value：文件路径列表
     */
    private Map<String, List<String>> uploadFiles;

    // http头信息
    private Map<String, String> headers;

    /**
     * One of the REQUEST_* values. The no-argument constructor or an unset builder leaves it 0,
     * which matches no case in sendRequest.
     */
    private int requestType;

    private boolean removeBefore;
    private boolean cache;
    /**
     * When true, the manager sends through a new client from createClient instead of its shared
     * client. Both paths enqueue, so neither one blocks the caller.
     */
    private boolean async;
    private int responseType;
    /**
     * Gets the outcome on the manager's Handler thread. When it is null, results are dropped.
     */
    private ResponseCallback listener;
    /**
     * 是否处理响应头
     */
    private boolean handleHead = false;

    /**
     * When false, the manager raises its shared client's timeouts to 60 seconds before sending.
     * When true, that client's current timeouts apply.
     */
    private boolean timeout;

    private int hostType;

    private RequestSender asyncHttpClient;

    /**
     * Sets every field through its setter rather than by direct assignment. It always leaves async
     * false and urlParams null.
     */
    public HttpRequest(
            int requestType,
            int hostType,
            int urlId,
            boolean isTimeout,
            Map<String, String> params,
            Map<String, List<String>> uploadFiles,
            Map<String, String> headers,
            ResponseCallback listener,
            int connectionId,
            int responseType,
            boolean removeBefore,
            boolean cache,
            boolean handleHead) {
        setRequestType(requestType);
        setUrlId(urlId);
        setParams(params);
        setHeaders(headers);
        setUploadFiles(uploadFiles);
        setListener(listener);
        setConnectionId(connectionId);
        setRemoveBefore(removeBefore);
        setCache(cache);
        setResponseType(responseType);
        setHandleHead(handleHead);
        setTimeout(isTimeout);
        setHostType(hostType);
        setAsync(false);
    }

    /**
     * The target the shorter overloads chain into. It matches the thirteen-argument constructor
     * except that isAsync comes from the caller.
     */
    public HttpRequest(
            int requestType,
            int hostType,
            int urlId,
            boolean isTimeout,
            Map<String, String> params,
            Map<String, List<String>> uploadFiles,
            Map<String, String> headers,
            ResponseCallback listener,
            int connectionId,
            int responseType,
            boolean removeBefore,
            boolean cache,
            boolean handleHead,
            boolean isAsync) {
        setRequestType(requestType);
        setUrlId(urlId);
        setParams(params);
        setHeaders(headers);
        setUploadFiles(uploadFiles);
        setListener(listener);
        setConnectionId(connectionId);
        setRemoveBefore(removeBefore);
        setCache(cache);
        setResponseType(responseType);
        setHandleHead(handleHead);
        setTimeout(isTimeout);
        setHostType(hostType);
        setAsync(isAsync);
    }

    /**
     * 提供构造Request对象的方式
     *
     * @param builder
     */
    public HttpRequest(RequestBuilder builder) {
        // Assigns the builder's fields directly, skipping the setters. No check is made, so zero
        // or null builder values pass through unchanged.
        this.hostType = builder.hostType;
        this.urlId = builder.urlId;
        this.urlParams = builder.urlParams;
        this.connectionId = builder.connectionId;
        this.params = builder.params;
        this.uploadFiles = builder.uploadFiles;
        this.headers = builder.headers;
        this.requestType = builder.requestType;
        this.removeBefore = builder.removeBefore;
        this.cache = builder.cache;
        this.async = builder.async;
        this.responseType = builder.responseType;
        this.listener = builder.listener;
        this.handleHead = builder.handleHead;
        this.timeout = builder.timeout;
    }

    public HttpRequest(int requestType, int urlId, boolean isTimeout, Map<String, String> params,
                       ResponseCallback listener, int connectid, int responseType, boolean removeBefore,
                       boolean cache) {
        // Chains to the eleven-argument hostType overload with HOST_TYPE_0 and handleHead true.
        // That overload in turn adds null uploadFiles, null headers and async false.
        this(requestType, HOST_TYPE_0, urlId, isTimeout, params, listener, connectid, responseType, removeBefore, cache, true);
    }

    public HttpRequest(int requestType, int urlId, boolean isTimeout, Map<String, String> params,
                       ResponseCallback listener, int connectid, int responseType, boolean removeBefore,
                       boolean cache, boolean handleHead) {

        // Fills in HOST_TYPE_0 and null uploadFiles, then continues through the twelve-argument
        // overload.
        this(requestType, HOST_TYPE_0, urlId, isTimeout, params, (Map<String, List<String>>) null, listener, connectid, responseType,
                removeBefore, cache, handleHead);
    }

    public HttpRequest(int requestType, int urlId, boolean isTimeout, Map<String, String> params,
                       Map<String, List<String>> uploadFiles, ResponseCallback listener, int connectid, int responseType,
                       boolean removeBefore, boolean cache, boolean handleHead) {

        // Goes straight to the fourteen-argument constructor with HOST_TYPE_0, no extra headers
        // and async false.
        this(requestType, HOST_TYPE_0, urlId, isTimeout, params, uploadFiles, (Map<String, String>) null, listener,
                connectid, responseType, removeBefore, cache, handleHead, false);
    }

    public HttpRequest(int requestType, int hostType, int urlId, boolean isTimeout, Map<String, String> params,
                       ResponseCallback listener, int connectionId, int responseType, boolean removeBefore, boolean cache) {

        // Same as the ten-argument version without hostType, except that the caller picks the host
        // type. handleHead is fixed to true.
        this(requestType, hostType, urlId, isTimeout, params, listener, connectionId, responseType, removeBefore, cache,
                true);
    }

    public HttpRequest(int requestType, int hostType, int urlId, boolean isTimeout, Map<String, String> params,
                       ResponseCallback listener, int connectionId, int responseType, boolean removeBefore, boolean cache,
                       boolean handleHead) {

        // Adds null uploadFiles. The twelve-argument overload then adds null headers and async
        // false.
        this(requestType, hostType, urlId, isTimeout, params, (Map<String, List<String>>) null, listener, connectionId, responseType,
                removeBefore, cache, handleHead);
    }

    public HttpRequest(int requestType, int hostType, int urlId, boolean isTimeout, Map<String, String> params,
                       Map<String, List<String>> uploadFiles, ResponseCallback listener, int connectionId,
                       int responseType, boolean removeBefore, boolean cache, boolean handleHead) {

        // Last step of the chain: headers become null and async false before the fourteen-argument
        // constructor runs.
        this(requestType, hostType, urlId, isTimeout, params, uploadFiles, (Map<String, String>) null, listener, connectionId,
                responseType, removeBefore, cache, handleHead, false);
    }

    public void setUrlParams(Object[] urlParams) {
        // The array is stored as given, so changing its elements later changes the URL that the
        // manager formats.
        this.urlParams = urlParams;
    }

    public Object[] getUrlParams() {
        return this.urlParams;
    }

    public boolean isHandleHead() {
        return handleHead;
    }

    public void setHandleHead(boolean isHandleHead) {
        this.handleHead = isHandleHead;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public void setListener(ResponseCallback mHttpResponseListener) {
        this.listener = mHttpResponseListener;
    }

    /**
     * Leaves every field at its Java default: requestType 0, hostType HOST_TYPE_0, responseType 0,
     * and null maps and listener.
     */
    public HttpRequest() {
    }

    public ResponseCallback getListener() {
        return listener;
    }

    public void setUrlId(int urlId) {
        this.urlId = urlId;
    }

    public int getUrlId() {
        return this.urlId;
    }

    public void setParams(Map<String, String> map) {
        this.params = map;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setConnectionId(int mConnectionId) {
        this.connectionId = mConnectionId;
    }

    public int getConnectionId() {
        return this.connectionId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public void setRemoveBefore(boolean isRemoveBefore) {
        this.removeBefore = isRemoveBefore;
    }

    public boolean isRemoveBefore() {
        return this.removeBefore;
    }

    public void setCache(boolean isCache) {
        this.cache = isCache;
    }

    public boolean isCache() {
        return this.cache;
    }

    /**
     * @return the uploadFiles
     */
    public Map<String, List<String>> getUploadFiles() {
        return uploadFiles;
    }

    /**
     * @param uploadFiles key：参数key value：文件路径列表，一个参数key可对应多个文件。
     */
    public void setUploadFiles(Map<String, List<String>> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean isTimeout) {
        this.timeout = isTimeout;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for an unset urlParams. The maps and the listener are
        // printed through their own toString.
        return "Request [urlId=" + urlId + ", urlParams=" + Arrays.toString(urlParams)
                + ", connectionId=" + connectionId + ", param=" + params + ", uploadFiles=" + uploadFiles
                + ", headers=" + headers + ", requestType=" + requestType + ", isRemoveBefore=" + removeBefore
                + ", isCache=" + cache + ", responseType=" + responseType + ", mHttpResponseListener="
                + listener + ", isHandleHead=" + handleHead + ", isTimeout=" + timeout + ", hostType="
                + hostType + ", asyncHttpClient=" + asyncHttpClient + "]";
    }

    /**
     * Fluent alternative to the long constructors. Each setter returns this so calls can chain,
     * and build() can be called again to make more requests from the same settings.
     */
    public static class RequestBuilder {
        /**
         * Defaults differ from the plain constructors: HOST_TYPE_0, RESPONSE_TYPE_BYTES and
         * handleHead false. Everything else starts at zero, false or null.
         */
        private int hostType = HOST_TYPE_0;
        private int urlId;
        private Object[] urlParams;
        private int connectionId;
        private Map<String, String> params;
        private Map<String, List<String>> uploadFiles;
        private Map<String, String> headers;
        private int requestType;
        private boolean removeBefore;
        private boolean cache;
        private boolean async;
        private int responseType = RESPONSE_TYPE_BYTES;
        private ResponseCallback listener;
        private boolean handleHead = false;
        private boolean timeout;
        /**
         * Kept only on the builder and read through getRetryCount. build() does not pass it to
         * HttpRequest.
         */
        private int retryCount;

        public RequestBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public RequestBuilder setHostType(int hostType) {
            this.hostType = hostType;
            return this;
        }

        public RequestBuilder setUrlId(int urlId) {
            this.urlId = urlId;
            return this;
        }

        /**
         * Varargs: calling it with no arguments stores an empty array rather than null, while an
         * explicit (Object[]) null stores null.
         */
        public RequestBuilder setUrlParams(Object... urlParams) {
            this.urlParams = urlParams;
            return this;
        }

        public RequestBuilder setConnectionId(int connectionId) {
            this.connectionId = connectionId;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setUploadFiles(Map<String, List<String>> uploadFiles) {
            this.uploadFiles = uploadFiles;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> header) {
            this.headers = header;
            return this;
        }

        public RequestBuilder setRequestType(int type) {
            this.requestType = type;
            return this;
        }

        public RequestBuilder setRemoveBefore(boolean b) {
            this.removeBefore = b;
            return this;
        }

        public RequestBuilder setCache(boolean b) {
            this.cache = b;
            return this;
        }

        public RequestBuilder setAsync(boolean b) {
            this.async = b;
            return this;
        }

        public RequestBuilder setResponseType(int type) {
            this.responseType = type;
            return this;
        }

        public RequestBuilder setListener(ResponseCallback mHttpResponseListener) {
            this.listener = mHttpResponseListener;
            return this;
        }

        public RequestBuilder setHandleHead(boolean b) {
            this.handleHead = b;
            return this;
        }

        public RequestBuilder setTimeout(boolean b) {
            this.timeout = b;
            return this;
        }

        /**
         * Each call returns a new HttpRequest, but requests built from the same builder share its
         * maps and urlParams array.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
