/*
 * Holds the code, msg and data parts of a server JSON envelope; parse builds one from a
 * JSONObject, and ResponseHandler treats code "0" as success.
 */
package com.draralor.vitaphone.network;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

    /**
     * 响应码
	 * code = 0, 成功
     */
    private String code;

    /**
     * 响应消息
     */
    private String msg;

    /**
     * 响应实体
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 解析json数据
     */
    public static JsonResponse parse(JSONObject jsonObject) {
        String code = JsonUtils.getString(jsonObject, "code");
        String msg = JsonUtils.getString(jsonObject, "msg");
        Object data = null;
        try {
            // A missing data key makes get throw JSONException, which is logged and leaves data
            // null; a JSON null value comes back as JSONObject.NULL, not null.
            data = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonResponse instance = new JsonResponse();
        instance.code = code;
        instance.msg = msg;
        instance.data = data;

        return instance;
    }

}
