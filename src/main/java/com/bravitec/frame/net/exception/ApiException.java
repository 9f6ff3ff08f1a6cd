/*
 * Checked exception that carries a numeric error code and an optional payload next to the message;
 * getErrorMessage maps local codes to localized text.
 */
package com.bravitec.frame.net.exception;

import android.content.Context;

import com.bravitec.frame.R;

/**
 * 请求失败：code 为服务端或本地错误码，message 为提示文字
 */
public class ApiException extends Exception {
    /**
     * Public final fields, also exposed by getters; a code may come from the server or be one of
     * the local failure codes.
     */
    public final int code;
    public final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * 本地错误码 1001~1009 的提示文字
     */
    public static String getErrorMessage(Context context, int code) {
        // Codes without a case, including 1008 and every server code, fall through to the generic
        // request error text; for example, 1009 gives the timeout message.
        switch (code) {
            case 1001:
                return context.getString(R.string.response_url_address_illegal);
            case 1002:
                return context.getString(R.string.response_net_error_check);
            case 1003:
                return context.getString(R.string.response_net_address_incorrent);
            case 1004:
                return context.getString(R.string.response_server_error);
            case 1005:
                return context.getString(R.string.response_unknown_error);
            case 1006:
                return context.getString(R.string.response_data_parsing_error);
            case 1007:
                return context.getString(R.string.response_is_unknown_error);
            case 1009:
                return context.getString(R.string.net_error_time_out);
            default:
                return context.getString(R.string.response_request_error);
        }
    }
}
