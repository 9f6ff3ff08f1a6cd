/*
 * Receives the raw bytes of each finished request and turns them into one listener.response call
 * carrying a code, a payload, the URL id and the connection id. Replies are dropped when the
 * listener is a finishing Activity or a Fragment whose Activity is finishing. Type 3 bodies are a
 * JSON envelope read through JsonResponse; type 4 bodies go to the default ParserFactory parser
 * and always report code 0. Parse failures go to handleParseError with code 1006.
 */
package com.draralor.vitaphone.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.request.ResponseListener;
import com.bravitec.frame.parse.DataMap;
import com.bravitec.frame.parse.ParserFactory;
import com.bravitec.frame.request.ResponseCallback;
import com.bravitec.frame.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ResponseHandler extends ResponseListener {
    final static String TAG = "ResponseHandler";

    @Override
    @SuppressLint("NewApi")
    public void handleResponse(HttpRequest request, byte[] data) {
        ResponseCallback listener = request.getListener();
        if (listener instanceof Activity) {
            Activity context = (Activity) listener;
            if (context != null && context.isFinishing()) {
                return;
            }
        }
        // A Fragment whose getActivity returns null is not dropped here.
        if (listener instanceof Fragment) {
            Fragment fragment = (Fragment) listener;
            if (fragment != null) {
                Activity context = fragment.getActivity();
                if (context != null && context.isFinishing()) {
                    return;
                }
            }
        }
        if (listener == null) {
            return;
        }

        // Any other response type ends without calling the listener.
        switch (request.getResponseType()) {
            // JSON object response
            case 3:

                String str;
                try {
                    str = new String(data, "utf-8");
                    JSONObject jsonObject = new JSONObject(str);
                    LogUtils.info(TAG, "RES_TYPE_JSON_OBJECT data:" + str);

                    JsonResponse json = JsonResponse.parse(jsonObject);
                    String code = json.getCode();
                    String msg = json.getMsg();
                    // With no code, the listener gets 999 with the server msg, or with a fixed
                    // Chinese "unknown error" text when msg is empty too.
                    if (TextUtils.isEmpty(code)) {
                        //请求失败，code为空
                        listener.response(ResponseCodes.UNKNOWN_ERROR_DEFAULT, TextUtils.isEmpty(msg) ? "未知错误" : msg, request.getUrlId(),
                                request.getConnectionId());
                        return;
                    }
                    // A non-numeric code such as "ok" throws NumberFormatException, which the
                    // generic catch below reports as 1006.
                    int iCode = Integer.parseInt(code);
                    // Codes 0, 4 and 420 deliver the data object; every other code delivers msg,
                    // so a 102 reply passes its text on for ResponseMessages to replace.
                    if (iCode == 0) {
                        //成功
                        listener.response(0, json.getData(), request.getUrlId(), request.getConnectionId());

                    } else if (iCode == ResponseCodes.FOUR || iCode == 420) {
                        listener.response(iCode, json.getData(), request.getUrlId(), request.getConnectionId());

                    } else {
                        listener.response(iCode, msg, request.getUrlId(), request.getConnectionId());
                    }
                } catch (UnsupportedEncodingException e) {
                } catch (Exception e) {
                    LogUtils.info(TAG, "json解析失败", e);
                    handleParseError(1006, request, data);
                }
                break;
            // tree map response
            case 4:

                try {
                    // Decoded with the platform default charset only for logging; the parser
                    // receives the raw bytes.
                    String strr = new String(data);
                    LogUtils.info(TAG, "Request.RES_TYPE_TREE_MAP response data:" + strr);
                    DataMap d = ParserFactory.get(ParserFactory.defaultType).parse(data);
                    LogUtils.info(TAG, "parse data: " + d);

                    if (listener != null) {
                        listener.response(0, d, request.getUrlId(), request.getConnectionId());
                    }
                } catch (Exception e) {
                    LogUtils.info(TAG, "XML解析失败", e);
                    handleParseError(1006, request, data);
                }
                break;
        }

    }

}
