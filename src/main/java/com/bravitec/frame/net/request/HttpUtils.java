/*
 * Static URL helpers and process-wide base URLs. A request path comes from a string resource,
 * receives the base URL picked by its host type unless already absolute, and is then
 * percent-encoded. The base URLs live in static fields set through the setters and read by
 * resolveUrl, so they must be set before the first relative URL is resolved.
 */
package com.bravitec.frame.net.request;

import android.content.res.Resources;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpUtils {
    /**
     * 默认请求api类型
     */
    public final static int TYPE_DEFAULT = 0;
    /**
     * Host types for resolveUrl; any other value, including TYPE_DEFAULT, selects defaultBaseUrl.
     */
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;
    public final static int TYPE_FIVE = 5;
    private static String defaultBaseUrl;
    private static String baseUrlOne;
    private static String baseUrlTwo;
    private static String baseUrlThree;
    private static String baseUrlFour;
    private static String baseUrlFive;

    public static String getBaseUrlFour() {
        return baseUrlFour;
    }

    public static void setBaseUrlFour(String baseUrlFour) {
        HttpUtils.baseUrlFour = baseUrlFour;
    }

    public static String getBaseUrlFive() {
        return baseUrlFive;
    }

    public static void setBaseUrlFive(String baseUrlFive) {
        HttpUtils.baseUrlFive = baseUrlFive;
    }

    /**
     * 获取包含参数的字符串
     */
    public static String getStringWithArgs(Resources resources, int urlId, Object[] params) {
        // With arguments, Resources.getString formats the resource as a format string; with null
        // it returns the text unformatted.
        return params != null ? resources.getString(urlId, params) : resources.getString(urlId);
    }

    public static String getBaseUrl() {
        return defaultBaseUrl;
    }


    public static String resolveUrl(String url, int type) {
        // A case-insensitive "http" prefix counts as absolute, which also covers "https", and such
        // a URL is returned unchanged. A base never set is null, and concatenation then prepends
        // the text "null".
        if (!(url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
            if (type == TYPE_ONE) {
                url = getBaseUrlOne() + url;
            } else if (type == TYPE_TWO) {
                url = getBaseUrlTwo() + url;
            } else if (type == TYPE_THREE) {
                url = getBaseUrlThree() + url;
            } else if (type == TYPE_FOUR) {
                url = getBaseUrlFour() + url;
            } else if (type == TYPE_FIVE) {
                url = getBaseUrlFive() + url;
            } else {
                url = getBaseUrl() + url;
            }
        }
        return url;
    }

    public static String encodeUrl(String url) {
        StringBuffer sb = new StringBuffer();
        int length = url.length();
        for (int i = 0; i < length; i++) {
            char charAt = url.charAt(i);
            // Works one char at a time. A space becomes %20, other ASCII passes through unchanged,
            // including '%', '?' and '/', and anything else becomes its UTF-8 bytes in uppercase
            // hex. For example, "é" becomes "%C3%A9".
            if (charAt == 32) {
                sb.append("%20");
            } else if (charAt < 128) {
                sb.append(charAt);
            } else {
                String encode = String.valueOf(charAt);
                byte[] bs = new byte[0];
                try {
                    bs = encode.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int j = 0; j < bs.length; j++) {
                    sb.append('%');
                    // Masking with 0xf0 and then shifting by 4 takes the high nibble of the byte
                    // as an index into the hex digits; the next line takes the low nibble.
                    sb.append("0123456789ABCDEF".charAt((bs[j] & 0xf0) >> 4));
                    sb.append("0123456789ABCDEF".charAt(bs[j] & 0xf));
                }
            }

        }
        return sb.toString();
    }


    /**
     * Builds a TLS context from the platform's default trust managers and installs it as the
     * default socket factory for HttpsURLConnection only, not for OkHttp clients. Failures are
     * printed and leave the previous default in place.
     */
    public static void trustAllCertificates() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init((KeyManager[]) null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBaseUrl(String baseUrl) {
        defaultBaseUrl = baseUrl;
    }

    public static String getBaseUrlOne() {
        return baseUrlOne;
    }

    public static void setBaseUrlOne(String baseUrlOne) {
        HttpUtils.baseUrlOne = baseUrlOne;
    }

    public static String getBaseUrlTwo() {
        return baseUrlTwo;
    }

    public static void setBaseUrlTwo(String baseUrlTwo) {
        HttpUtils.baseUrlTwo = baseUrlTwo;
    }

    public static String getBaseUrlThree() {
        return baseUrlThree;
    }

    public static void setBaseUrlThree(String baseUrlThree) {
        HttpUtils.baseUrlThree = baseUrlThree;
    }
}
