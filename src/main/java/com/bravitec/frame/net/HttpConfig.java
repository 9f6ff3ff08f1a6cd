/*
 * Immutable OkHttp client settings, assembled with the nested Builder and read by OkHttpModule
 * through package-private fields. A null cache makes OkHttpModule skip both caching and the
 * offline interceptor.
 */
package com.bravitec.frame.net;

import okhttp3.Cache;

/**
 * OkHttpClient 配置：超时（秒）、缓存与离线时可用的缓存时长（秒）
 */
public class HttpConfig {
    /**
     * Timeouts are in seconds; if not set they are 0, which OkHttp treats as no timeout.
     */
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    /**
     * Seconds a cached response may be stale and still be served while offline.
     */
    final long cacheMaxAge;
    final Cache cache;

    private HttpConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        cacheMaxAge = builder.cacheMaxAge;
        cache = builder.cache;
    }

    /**
     * Every setter returns the builder for chaining; build copies the current values, so later
     * builder changes never affect an HttpConfig already built.
     */
    public static class Builder {
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private long cacheMaxAge;
        private Cache cache;

        public Builder connectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder readTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder writeTimeout(long seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder cacheMaxAge(long seconds) {
            cacheMaxAge = seconds;
            return this;
        }

        public Builder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
