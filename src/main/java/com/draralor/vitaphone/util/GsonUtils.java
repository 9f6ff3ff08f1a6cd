package com.draralor.vitaphone.util;

import com.bravitec.frame.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The frame's JsonUtils (toJson/fromJson) plus toMap for form parameters.
 */
public class GsonUtils extends JsonUtils {

    /**
     * An object's JSON fields as a form map; values are sent as text, null fields are left out.
     */
    public static Map<String, String> toMap(Object object) throws JSONException {
        JSONObject json = new JSONObject(toJson(object));
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!json.isNull(key)) {
                map.put(key, String.valueOf(json.get(key)));
            }
        }
        return map;
    }
}
