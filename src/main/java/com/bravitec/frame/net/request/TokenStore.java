package com.bravitec.frame.net.request;

import com.bravitec.frame.utils.PreferencesUtil;

/**
 * 令牌存储，持久化.
 */
public class TokenStore {

    /**
     * 获取指定类型的令牌
     *
     * @param tokenType the type of token
     * @return the token as a {@link String}
     */
    public static String getTokenFor(String tokenType) {
        // Typed tokens share the default token's prefix: type "A" is stored under "tokenA", while
        // the default token uses "token".
        return PreferencesUtil.getString("token" + tokenType);
    }

    public static void saveTokenFor(String tokenType, String value) {
        PreferencesUtil.put("token" + tokenType, value);
    }

    /**
     * 保存默认令牌
     *
     * @param tokenValue the token string
     */
    public static void saveToken(String tokenValue) {
        // This is the key that HttpRequestManager fills from the response header and reads back
        // for later requests.
        PreferencesUtil.put("token", tokenValue);
    }

    /**
     * 获取默认令牌
     *
     * @return the token as a {@link String}
     */
    public static String getToken() {
        return PreferencesUtil.getString("token");
    }
}
