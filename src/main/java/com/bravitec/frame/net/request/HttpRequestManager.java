/*
 * Turns an HttpRequest into an OkHttp call and reports every outcome to the request's listener
 * through a Handler. sendRequest first checks connectivity. It then builds the URL from a string
 * resource, the headers (device id or stored token, chosen by URL) and a multipart body, and
 * enqueues the call on either the shared client or a fresh one. Transport failures, HTTP status
 * codes and the code field in the JSON body are all mapped to numeric results. A token header on a
 * 200 response is saved through TokenStore for later requests. setTimeouts changes the shared
 * client in place, so its effect carries over to later requests.
 */
package com.bravitec.frame.net.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.request.ResponseCallback;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http请求管理器
 */
public final class HttpRequestManager {

    private static final String LOG_TAG = "HttpRequestManager";
    /**
     * Values for requestMode, which is static and therefore shared by every manager instance.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    private static long DEFAULT_CONNECT_TIMEOUT = 20000;//连接超时
    private static long DEFAULT_READ_TIMEOUT = 20000;//读超时
    private static int requestMode = TYPE_SINGLE;

    private Context context;
    private Resources resources;
    private OkHttpClient httpClient;
    private ResponseListener helper;

    /**
     * new Handler() binds to the Looper of the thread that builds the manager. The manager must be
     * created on the main thread for listener calls to run there, and on a thread without a Looper
     * the constructor throws.
     */
    private Handler mainHandler = new Handler();

    /**
     * Header name used in both directions: storeToken reads it from 200 responses and buildHeaders
     * sends it on most requests.
     */
    public static final String TOKEN_HEADER = "vtoken";

    /**
     * 构造方法
     */
    public HttpRequestManager(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        this.resources = context.getResources();
        helper = new ResponseListener();
    }


    /**
     * 获取请求模式
     */
    public static int getRequestMode() {
        return requestMode;
    }

    /**
     * 设置请求模式，默认为TYPE_SINGLE.
     *
     * @param mode
     */
    public static void setRequestMode(final int mode) {
        requestMode = mode;
    }

    /**
     * 发送请求
     *
     * @param httpRequest
     */
    public void sendRequest(final HttpRequest httpRequest) {

        // Fails fast without touching the network: code 1002 is posted to the listener and nothing
        // is built.
        if (AppSession.NetworkState.NETWORK_NO == AppSession.getNetworkState()) {
            deliverResult(1002, httpRequest, new ApiException(1002, ApiException.getErrorMessage(context, 1002), null));
            return;
        }

        // This runs outside the try, so an exception while formatting or resolving the URL reaches
        // the caller instead of being reported as 1008.
        String url = buildUrl(httpRequest);


        try {
            Headers headers = this.buildHeaders(httpRequest, url);

            // Null when no param has a non-null value and there are no files.
            RequestBody body = buildBody(httpRequest);

            Request request = null;
            // A requestType outside the four REQUEST_* values matches no case, and request stays
            // null.
            switch (httpRequest.getRequestType()) {
                // The built body is ignored for GET, so params reach the server only with POST,
                // PUT and DELETE.
                case HttpRequest.REQUEST_GET:
                    request = new Request.Builder()
                            .url(url)
                            .headers(headers)
                            .build();
                    break;
                // post() and put() need a non-null body, so a POST or PUT with no params and no
                // files is sent with an empty body.
                case HttpRequest.REQUEST_POST:

                    request = new Request.Builder()
                            .url(url)
                            .headers(headers)
                            .post(body != null ? body : RequestBody.create(null, new byte[0]))
                            .build();
                    break;
                case HttpRequest.REQUEST_PUT:

                    request = new Request.Builder()
                            .url(url)
                            .headers(headers)
                            .put(body != null ? body : RequestBody.create(null, new byte[0]))
                            .build();
                    break;
                // DELETE attaches the body only when one exists; otherwise delete() sends the
                // method without a body.
                case HttpRequest.REQUEST_DELETE:
                    if (body != null) {
                        request = new Request.Builder()
                                .url(url)
                                .headers(headers)
                                .delete(body)
                                .build();
                    } else {
                        request = new Request.Builder().url(url)
                                .headers(headers)
                                .delete()
                                .build();
                    }
                    break;
            }


            // This changes the shared client, so the 60-second values also apply to every later
            // non-async request. Nothing in this class sets them back.
            if (!httpRequest.isTimeout()) {
                setTimeouts(60000); // 1分钟超时
            }

            // Async requests get a new client from createClient with 10-second timeouts, which
            // setTimeouts does not touch. Both branches enqueue, so sendRequest returns before any
            // callback fires.
            if (httpRequest.isAsync()) {
                Call call = createClient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        // The default result is 1007, and connection and timeout failures replace
                        // it with 1009. Example: an unreachable host raises ConnectException and
                        // the listener gets 1009, while any other IOException gives 1007.
                        ApiException exception = new ApiException(1007, ApiException.getErrorMessage(context, 1007), null);

                        if (e instanceof ConnectException) {
                            exception = new ApiException(1009, ApiException.getErrorMessage(context, 1009), null);
                            deliverResult(1009, httpRequest, exception);
                        } else if (e instanceof SocketTimeoutException) {
                            exception = new ApiException(1009, ApiException.getErrorMessage(context, 1009), null);
                            deliverResult(1009, httpRequest, exception);
                        } else {
                            deliverResult(1007, httpRequest, exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Only 200 counts as success. 404 maps to 1003 and 500 to 1004. Every
                        // other status, 201 and 401 included, maps to 1005 with the raw body as
                        // the exception's data.
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                                // The token is saved before the body is parsed, so it is kept even
                                // if handleResponse then fails.
                                HttpRequestManager.storeToken(response);
                                HttpRequestManager.this.handleResponse(response, httpRequest);
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                ApiException exception = new ApiException(1003, ApiException.getErrorMessage(context, 1003), response.body());
                                deliverResult(1003, httpRequest, exception);
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                exception = new ApiException(1004, ApiException.getErrorMessage(context, 1004), response.body());
                                deliverResult(1004, httpRequest, exception);
                                break;
                            default:
                                exception = new ApiException(1005, ApiException.getErrorMessage(context, 1005), response.body());
                                deliverResult(1005, httpRequest, exception);
                                break;
                        }
                    }
                });
            } else {
                // Same result mapping as the async branch, but on the injected shared client,
                // whose timeouts setTimeouts may have changed.
                Call call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        ApiException exception = new ApiException(1007, ApiException.getErrorMessage(context, 1007), null);

                        if (e instanceof ConnectException) {
                            exception = new ApiException(1009, ApiException.getErrorMessage(context, 1009), null);
                            deliverResult(1009, httpRequest, exception);
                        } else if (e instanceof SocketTimeoutException) {
                            exception = new ApiException(1009, ApiException.getErrorMessage(context, 1009), null);
                            deliverResult(1009, httpRequest, exception);
                        } else {
                            deliverResult(1007, httpRequest, exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                                HttpRequestManager.storeToken(response);
                                HttpRequestManager.this.handleResponse(response, httpRequest);
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                ApiException exception = new ApiException(1003, ApiException.getErrorMessage(context, 1003), response.body());
                                deliverResult(1003, httpRequest, exception);
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                exception = new ApiException(1004, ApiException.getErrorMessage(context, 1004), response.body());
                                deliverResult(1004, httpRequest, exception);
                                break;
                            default:
                                exception = new ApiException(1005, ApiException.getErrorMessage(context, 1005), response.body());
                                deliverResult(1005, httpRequest, exception);
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building the headers, the body or the Request throws. Examples are a
            // header value that Headers.Builder rejects or a URL that Request.Builder cannot
            // parse. The listener then gets 1008.
            deliverResult(1008, httpRequest, new ApiException(1008, ApiException.getErrorMessage(context, 1008), null));
        }
    }


    /**
     * 设置连接超时时间以及读取超时时间
     *
     * @param timeOutMs 毫秒
     */
    public void setTimeouts(int timeOutMs) {
        if (httpClient == null) return;
        // Rewrites the private int fields of the shared OkHttpClient by reflection instead of
        // building a new client, so every later call through httpClient uses timeOutMs. If these
        // fields have other names, the NoSuchFieldException is printed and the timeouts stay as
        // they were.
        try {
            // 通过反射修改连接、读取、写入超时时间
            Field connectTimeoutField = httpClient.getClass().getDeclaredField("connectTimeout");
            connectTimeoutField.setAccessible(true);
            connectTimeoutField.setInt(httpClient, timeOutMs);

            Field readTimeoutField = httpClient.getClass().getDeclaredField("readTimeout");
            readTimeoutField.setAccessible(true);// 设置对象的访问权限 如果没这一步，自动抛出non-accessible异常
            readTimeoutField.setInt(httpClient, timeOutMs);

            Field writeTimeoutField = httpClient.getClass().getDeclaredField("writeTimeout");
            writeTimeoutField.setAccessible(true);
            writeTimeoutField.setInt(httpClient, timeOutMs);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理返回体
     *
     * @param response
     * @param httpRequest
     */
    protected void handleResponse(Response response, final HttpRequest httpRequest) {

        try {
            // string() reads the whole body into memory and closes it, so the response cannot be
            // read again afterwards.
            final String jsonData = response.body().string();
            // If parsing yields null and a listener is set, getCode below throws and the catch
            // reports 1008.
            final BaseResponse baseData = JsonUtils.fromJson(jsonData, BaseResponse.class);

            // The listener is posted through mainHandler, as deliverResult does.
            final ResponseCallback listener = httpRequest.getListener();
            if (listener != null) {

                // A non-zero code in the body counts as an application error even on HTTP 200. The
                // listener gets that code with an ApiException built from msg and data. Example: a
                // body whose code is 3 yields response(3, exception, urlId, connectionId).
                if (baseData.getCode() != 0) {
                    final ApiException exception = new ApiException(baseData.getCode(), baseData.getMsg(), baseData.getData());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.response(baseData.getCode(), exception, httpRequest.getUrlId(), httpRequest.getConnectionId());
                        }
                    });
                } else {
                    // Code 0 means success, and the parsed BaseResponse itself is passed as the
                    // result object.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.response(baseData.getCode(), baseData, httpRequest.getUrlId(), httpRequest.getConnectionId());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Covers body read and parse failures. Since this runs on OkHttp's callback thread,
            // deliverResult posts the 1008 to mainHandler.
            deliverResult(1008, httpRequest, new ApiException(1008, ApiException.getErrorMessage(context, 1008), null));
        }
    }

    /**
     * 获取默认HttpClient
     *
     * @return
     */
    public OkHttpClient createClient() {
        // Builds a separate client on every call, each with its own connection pool and
        // dispatcher. Async requests therefore reuse no connections from httpClient or from each
        // other.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        //添加拦截器
        builder.addInterceptor(new LoggingInterceptor());

        return builder.build();
    }

    /**
     * 获取完整URL
     *
     * @param httpRequest 请求体
     * @return 请求URL
     */
    private String buildUrl(final HttpRequest httpRequest) {
        // Formats the string resource urlId with urlParams, then lets resolveUrl apply the host
        // type.
        String url = HttpUtils.getStringWithArgs(resources, httpRequest.getUrlId(), httpRequest.getUrlParams());
        url = HttpUtils.resolveUrl(url, httpRequest.getHostType());

        // Logged before encoding, so the log shows the unencoded URL while the call and the header
        // checks use the encoded one.
        LogUtils.info(LOG_TAG, "begin request:" + url);

        url = HttpUtils.encodeUrl(url);

        return url;
    }

    /**
     * 获取body对象
     *
     * @param httpRequest 请求体
     * @return body对象，无参数时为null
     * @throws Exception
     */
    private RequestBody buildBody(final HttpRequest httpRequest) throws Exception {
        // Tracks whether any part was added. MultipartBody.Builder.build() throws when there are
        // no parts, so an empty form returns null instead.
        boolean param_is_null = true;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        Map<String, String> params = httpRequest.getParams();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null values are skipped, so a map whose values are all null yields no body.
                if (value == null) {
                    continue;
                }
                builder.addFormDataPart(key, value);
                param_is_null = false;
            }
        }

        Map<String, List<String>> uploadFiles = httpRequest.getUploadFiles();
        if (uploadFiles != null && !uploadFiles.isEmpty()) {

            LogUtils.info(LOG_TAG, "post send uploadFiles:" + uploadFiles);

            for (String key : uploadFiles.keySet()) {
                List<String> values = uploadFiles.get(key);
                // A key mapped to a null list throws here, and sendRequest reports 1008. An empty
                // list adds nothing.
                for (String path : values) {
                    File file = new File(path);
                    // The file is only opened when OkHttp writes the body, so a missing path is
                    // not noticed here and comes back later through onFailure.
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    param_is_null = false;
                }
            }
        }

        RequestBody body = null;

        if (!param_is_null) {
            body = builder.build();
        }

        return body;
    }

    /**
     * 获取请求头信息
     *
     * @param httpRequest 请求体
     * @param url         请求URL
     * @return 头信息
     * @throws Exception
     */
    private Headers buildHeaders(final HttpRequest httpRequest, String url) throws Exception {
        Headers.Builder builder = new Headers.Builder();

        // Asks the server to close the connection after each response.
        builder.add("connection", "close");

        // Matching is by substring anywhere in the encoded URL. Example: a URL containing login or
        // regist carries the device id and no token, and one containing latestapk or bind carries
        // neither. Any other URL carries the stored token when one exists.
        if (url.contains("login") || url.contains("regist")) {
            String deviceId = DeviceUtils.getDeviceId(context);
            builder.add("did", deviceId);
        } else if (!url.contains("latestapk") && !url.contains("bind")) {
            if (TokenStore.getToken() != null) {
                builder.add(TOKEN_HEADER, TokenStore.getToken());
            }
        }

        // Caller headers are appended with add, so one with the same name as did or vtoken is sent
        // alongside it, not in its place.
        Map<String, String> headers = httpRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value == null) {
                    continue;
                }
                builder.add(key, value);
            }
        }

        return builder.build();
    }

    /**
     * Stops the shared client's dispatcher threads and drops its idle pooled connections. Clients
     * from createClient are not affected.
     */
    public void shutdown() {
        if (httpClient != null) {
            httpClient.dispatcher().executorService().shutdown();
            httpClient.connectionPool().evictAll();
        }
    }

    /**
     * Posts to mainHandler so listeners run on the handler's thread. The listener is read when the
     * Runnable runs, and a null listener drops the result.
     */
    private void deliverResult(final int errorNo, final HttpRequest httpRequest, final ApiException exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback listener = httpRequest.getListener();
                if (listener != null) {
                    listener.response(errorNo, exception, httpRequest.getUrlId(), httpRequest.getConnectionId());
                }
            }
        });
    }

    /**
     * Called only for 200 responses. A missing or empty header leaves the stored token unchanged.
     */
    private static void storeToken(Response response) {
        String token = response.header(TOKEN_HEADER);
        if (!TextUtils.isEmpty(token)) {
            TokenStore.saveToken(token);
        }
    }
}
