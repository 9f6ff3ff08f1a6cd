/*
 * Turns a status code and an optional server response into a user-facing message: codes 1001 to
 * 1006 map to fixed string resources, and any other code uses the response text or, when that is
 * empty, a generic request-error text with the code appended.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;

/**
 * 返回错误提示信息
 */
public class ErrorMessageHelper {

    /**
     * 获取提示信息
     * @param statusCode 事件状态码
     * @param response   从服务返回的错误信息
     */
    public static String getErrorMessage(int statusCode, Object response) {
        // Strings are resolved through the application context from VitaPhoneApplication, so the
        // application instance must exist before this is called.
        Context context = VitaPhoneApplication.getVitaInstance().getApplicationContext();
        String errorMessage = "";
        switch (statusCode) {
            case 1001:
                errorMessage = context.getString(R.string.response_url_address_illegal);
                break;
            case 1002:
                errorMessage = context.getString(R.string.response_net_error_check);
                break;
            case 1003:
                errorMessage = context.getString(R.string.response_net_address_incorrent);
                break;
            case 1004:
                errorMessage = context.getString(R.string.response_server_error);
                break;
            case 1005:
                errorMessage = context.getString(R.string.response_unknown_error);
                break;
            case 1006:
                errorMessage = context.getString(R.string.response_data_parsing_error);
                break;
            default:
                // For other codes the response must be null or a String because of the cast; null
                // or an empty string falls through to the generic text, e.g. code 500 with a null
                // response gives the request-error text followed by "：500".
                errorMessage = response == null ? "" : (String) response;
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = context.getString(R.string.response_request_error) + "：" + statusCode;
                }
                break;
        }
        return errorMessage;
    }


}
