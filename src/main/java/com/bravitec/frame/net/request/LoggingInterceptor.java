/*
 * Interceptor that logs the method and URL before proceeding, then logs the response code with the
 * elapsed milliseconds.
 */
package com.bravitec.frame.net.request;

import com.bravitec.frame.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求地址、响应码与耗时
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtils.debug(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated, so 2,500,000 ns
        // logs 2 ms. If proceed throws, the second line is never logged.
        long ms = (System.nanoTime() - start) / 1000000;
        LogUtils.debug(TAG, response.code() + " " + request.url() + " (" + ms + " ms)");
        return response;
    }
}
