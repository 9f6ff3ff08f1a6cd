/*
 * Turns an HttpRequest description into an OkHttp call and reports the outcome on the thread that
 * built this object. execute checks connectivity, builds the URL first, then the headers from that
 * URL, then the body. It sends the call, saves any token returned by a successful response, and
 * routes results to deliverResponse and error codes to postError. Both post to the Handler, so
 * every ResponseCallback and listener call runs on that Handler's thread and not on OkHttp's
 * worker threads. The injected OkHttpClient, the static mode and the saved token are state shared
 * beyond one request.
 */
package com.bravitec.frame.net.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.request.ResponseCallback;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.DeviceUtils;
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
 * Http请求
 */
public final class HttpRequester {
    private static final String TAG = "HttpRequester";

    public static final int TYPE_ONE = 1; //默认请求api类型
    public static final int TYPE_TWO = 2;
    /**
     * Header name used both to send the saved token in buildHeaders and to read a new one from a
     * 200 response in storeToken.
     */
    public static final String TOKEN_HEADER = "vtoken";
    private Resources resources;
    private Context context;
    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so this
     * object must be built on a thread that has a Looper (normally the main thread). All result
     * delivery is posted here.
     */
    private Handler handler = new Handler();
    /**
     * Receives successful responses whose URL id is not in CodeList; replaceable through
     * setListener.
     */
    private ResponseListener listener;
    private OkHttpClient httpClient;

    /**
     * Static, so one value is shared by every instance and every caller of setMode; starts at
     * TYPE_ONE.
     */
    private static int mode = TYPE_ONE;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        HttpRequester.mode = mode;
    }

    private static long defaultConnectTimeout = 20 * 1000;

    private static long defaultReadTimeout = 20 * 1000;

    public HttpRequester(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        this.resources = context.getResources();
        this.listener = new ResponseListener();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void execute(final HttpRequest httpRequest) {
        // With no network, the request is never built and the callback receives code 1002 through
        // the Handler.
        if (AppSession.NetworkState.NETWORK_NO == AppSession.getNetworkState()) {
            postError(1002, httpRequest);
            return;
        }

        String url = buildUrl(httpRequest);
        Request okHttpRequest = null;
        try {

            // Headers are built from the already resolved and encoded URL, so the path checks in
            // buildHeaders see the full URL including the host. Any exception thrown while
            // building headers or body lands in the catch below as error 1007.
            Headers headers = buildHeaders(httpRequest, url);
            RequestBody body = buildBody(httpRequest);
            // A POST or PUT with no params and no files is sent with an empty body.
            switch (httpRequest.getRequestType()) {
                case HttpRequest.REQUEST_GET:
                    okHttpRequest = new Request.Builder().url(url)//请求的url
                            .headers(headers)
                            .build();
                    break;
                case HttpRequest.REQUEST_POST:
                    // RequestBody.create(null, new byte[0]) gives a zero-length body with no
                    // content type, because OkHttp requires a body for POST and PUT.
                    okHttpRequest = new Request.Builder().url(url)//请求的url
                            .headers(headers).post(body != null ? body : RequestBody.create(null, new byte[0]))
                            .build();
                    break;
                case HttpRequest.REQUEST_PUT:
                    okHttpRequest = new Request.Builder().url(url)
                            .headers(headers).put(body != null ? body : RequestBody.create(null, new byte[0]))
                            .build();
                    break;
                case HttpRequest.REQUEST_DELETE:
                    // DELETE is the only method that may go without a body; a null from buildBody
                    // selects the bodiless form.
                    if (body != null) {
                        okHttpRequest = new Request.Builder().url(url)
                                .headers(headers)
                                //delect可以不带参数，但有参数就必须都是字符串且参数选不能为null
                                .delete(body).build();
                    } else {
                        okHttpRequest = new Request.Builder().url(url)
                                .headers(headers)
                                .delete().build();
                    }
                    break;
                default:
                    break;
            }
            // A request not marked as timed applies 60000 ms to the shared injected client by
            // reflection. The change persists for every later call on that client, not just this
            // one. The async branch below uses a new client from createClient instead, so there it
            // keeps its 10 second timeouts.
            if (!httpRequest.isTimeout()) {
                applyTimeout(60000);
            }

            if (httpRequest.isAsync()) {
                // Each async request gets its own client from createClient, so it shares no
                // dispatcher or connection pool with the injected client and is unaffected by
                // shutdown.
                createClient().newCall(okHttpRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        ApiException exception = new ApiException(1007,
                                ApiException.getErrorMessage(context, 1007), null);
                        // Refused connections and socket timeouts both map to 1009. Any other
                        // IOException maps to 1007.
                        if (e instanceof ConnectException) {
                            exception = new ApiException(1009,
                                    ApiException.getErrorMessage(context, 1009), null);
                            postError(1009, httpRequest);
                        } else if (e instanceof SocketTimeoutException) {
                            exception = new ApiException(1009,
                                    ApiException.getErrorMessage(context, 1009), null);
                            postError(1009, httpRequest);
                        } else {
                            postError(1007, httpRequest);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int status = response.code();
                        switch (status) {
                            case HttpURLConnection.HTTP_OK:
                                // The token is saved before the Handler post, so a request started
                                // from the callback already carries the new token.
                                storeToken(response);
                                try {
                                    deliverResponse(httpRequest, response.body().bytes());
                                } catch (IOException e) {
                                    // Failure while reading the body still reports as 1007 even
                                    // though the status was 200.
                                    postError(1007, httpRequest);
                                }
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                postError(1003, httpRequest);
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                postError(1004, httpRequest);
                                break;
                            default:
                                // In this branch every status other than 200, 404 and 500
                                // collapses to 1005. The other branch forwards the raw status
                                // instead.
                                postError(1005, httpRequest);
                                break;
                        }
                    }
                });
            } else {
                // The non-async path is still enqueued, so the caller is not blocked; it differs
                // only in using the shared injected client and its current timeouts.
                httpClient.newCall(okHttpRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e instanceof ConnectException) {
                            postError(1009, httpRequest);
                        } else if (e instanceof SocketTimeoutException) {
                            postError(1009, httpRequest);
                        } else {
                            postError(1007, httpRequest);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int status = response.code();
                        switch (status) {
                            case HttpURLConnection.HTTP_OK:
                                storeToken(response);
                                try {
                                    deliverResponse(httpRequest, response.body().bytes());
                                } catch (IOException e) {
                                    postError(1007, httpRequest);
                                }
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                postError(1003, httpRequest);
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                postError(1004, httpRequest);
                                break;
                            default:
                                // The raw HTTP status becomes the callback code. For example, a
                                // 401 reaches the callback as response(401, null, ...).
                                postError(status, httpRequest);
                                break;
                        }
                        // Closing returns the connection to the shared client's pool. In the 200
                        // case bytes() has already consumed the body by this point.
                        response.close();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when buildBody hits a null file list or buildHeaders fails, so any
            // build failure surfaces as 1007.
            postError(1007, httpRequest);
            return;
        }
    }

    /**
     * 利用反射设置okhttp的超时时间
     */
    public void applyTimeout(int timeoutMillis) {
        // Does nothing until a client has been injected.
        if (httpClient == null) {
            return;
        }
        // The three fields are set in order, so if a later field is not found, the earlier
        // timeouts stay changed. NoSuchFieldException and IllegalAccessException are only printed.
        try {
            //拿到OkHttpClient的Class对象
            Class clientClass = httpClient.getClass();
            //获取OkHttpClient的ConnectTimout属性
            Field connectTimeout = clientClass.getDeclaredField("connectTimeout");
            //允许访问
            connectTimeout.setAccessible(true);
            //将OkHttpClient的connectTimeout属性的值设置为我们想要的值
            connectTimeout.setInt(httpClient, timeoutMillis);
            //readTimeout
            Field readTimeout = httpClient.getClass().getDeclaredField("readTimeout");
            //允许访问
            readTimeout.setAccessible(true);
            //将OkHttpClient的readTimeout属性的值设置为我们想要的值
            readTimeout.setInt(httpClient, timeoutMillis);
            //writeTimeout
            Field writeTimeout = httpClient.getClass().getDeclaredField("writeTimeout");
            //允许访问
            writeTimeout.setAccessible(true);
            //将OkHttpClient的writeTimeout属性的值设置为我们想要的值
            writeTimeout.setInt(httpClient, timeoutMillis);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient createClient() {
        // A fresh client on each call with 10 second connect, read and write timeouts and the
        // logging interceptor. It never sees timeouts set through applyTimeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);//10秒连接超时
        builder.readTimeout(10, TimeUnit.SECONDS);//10秒读取超时
        builder.writeTimeout(10, TimeUnit.SECONDS);//10秒写入超时
        builder.addInterceptor(new LoggingInterceptor());
        return builder.build();
    }

    private String buildUrl(HttpRequest httpRequest) {
        // Formats the string resource with the request's URL arguments, prefixes it with the base
        // URL for the host type unless it is already absolute, and then percent-encodes it. For
        // example, a resource "user/%1$s" with argument "a b" and host type 1 becomes baseUrlOne +
        // "user/a%20b".
        String url = HttpUtils.getStringWithArgs(resources, httpRequest.getUrlId(), httpRequest.getUrlParams());
        url = HttpUtils.resolveUrl(url, httpRequest.getHostType());
        LogUtils.info(TAG, "begin request:" + url);
        return HttpUtils.encodeUrl(url);

    }

    /**
     * Every part is a multipart/form-data field, even when there are only plain string params.
     */
    private RequestBody buildBody(HttpRequest httpRequest) throws Exception {

        //上传文件是multipart
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        boolean isEmpty = true;

        Map<String, String> params = httpRequest.getParams();

        if (params != null && params.size() > 0) {

            for (String key : params.keySet()) {
                String value = params.get(key);
                // Entries with null values are left out and do not count toward isEmpty. For
                // example, params {b=null} with no files yields null.
                if (value != null) {
                    builder.addFormDataPart(key, value);

                    isEmpty = false;
                }
            }
        }
        //上传文件
        Map<String, List<String>> uploadFiles = httpRequest.getUploadFiles();
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            LogUtils.info(TAG, "post send uploadFiles:" + uploadFiles);
            for (String key : uploadFiles.keySet()) {
                List<String> paths = uploadFiles.get(key);
                // Each path under a key becomes its own part with the same field name. For
                // example, "img" with two paths produces two "img" parts named after their files.
                // A null list throws here, which execute reports as 1007.
                for (String path : paths) {
                    File file = new File(path);
                    String fileName = file.getName();
                    RequestBody filebody = RequestBody.create(
                            MediaType.parse("application/octet-stream"), file);
                    builder.addFormDataPart(key, fileName, filebody);
                    isEmpty = false;
                }
            }
        }

        // A null return lets execute choose between an empty body and a bodiless DELETE.
        if (isEmpty) {
            return null;
        }
        return builder.build();
    }

    private Headers buildHeaders(HttpRequest httpRequest, String absolutePath) throws Exception {
        Headers.Builder builder = new Headers.Builder();
        // Asks the server to close the connection after each response instead of keeping it alive.
        builder.add("connection", "close");
        // Matching is by substring of the whole URL. A URL containing "login" or "regist" sends
        // the device id and no token. One containing "latestapk", or "bind" without "phone/bind",
        // sends neither. Anything else, such as ".../phone/bind", sends the saved token when one
        // exists.
        if (absolutePath.contains("login") || absolutePath.contains("regist")) {
            builder.add("did", DeviceUtils.getDeviceId(context));
        } else if (!(absolutePath.contains("latestapk")) &&
                (!(absolutePath.contains("bind")) || absolutePath.contains("phone/bind"))) {
            if (TokenStore.getToken() != null) {
                builder.add(TOKEN_HEADER, TokenStore.getToken());
            }
        }

        // Request-specific headers come after the built-in ones. Headers.Builder.add appends, so a
        // repeated name is sent twice rather than replaced. Null values are skipped.
        Map<String, String> headers = httpRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) {
                    builder.add(key, value);
                }
            }
        }

        return builder.build();
    }

    public void shutdown() {

        if (httpClient != null) {
            // Stops the injected client's dispatcher executor and evicts its idle pooled
            // connections; clients made by createClient are untouched.
            httpClient.dispatcher().executorService().shutdown();
            httpClient.connectionPool().evictAll();
        }
    }

    private void postResult(final int code, final HttpRequest httpRequest, final byte[] bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback callback = httpRequest.getListener();

                if (callback != null) {
                    // Bytes are forwarded only for code 1006. Every call through postError passes
                    // null bytes, so error callbacks always get null data.
                    if (code == 1006) {
                        callback.response(code, bytes, httpRequest.getUrlId(), httpRequest.getConnectionId());
                    } else {
                        callback.response(code, null, httpRequest.getUrlId(), httpRequest.getConnectionId());
                    }
                }
            }
        });

    }

    /**
     * post error through the handler
     */
    private void postError(final int code, final HttpRequest httpRequest) {
        postResult(code, httpRequest, null);
    }

    /**
     * send response through the handler
     */
    private void deliverResponse(final HttpRequest httpRequest, final byte[] bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // URL ids listed in CodeList skip the listener and go straight to the request's
                // callback as CODE_SUCCESS with the raw bytes. All other ids are handed to the
                // listener with the request, and the callback is not called here.
                if (CodeList.contains(httpRequest.getUrlId())) {
                    ResponseCallback callback = httpRequest.getListener();
                    if (callback != null) {
                        callback.response(ResponseCallback.CODE_SUCCESS, bytes, httpRequest.getUrlId(), httpRequest.getConnectionId());
                    }
                } else {
                    listener.onResponse(httpRequest, bytes);
                }
            }
        });

    }

    private static void storeToken(Response response) {
        String token = response.header(TOKEN_HEADER);
        // A missing or empty header leaves the previously saved token in place.
        if (!TextUtils.isEmpty(token)) {
            TokenStore.saveToken(token);
        }
    }
}
