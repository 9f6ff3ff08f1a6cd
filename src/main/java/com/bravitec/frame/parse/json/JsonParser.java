/*
 * Turns UTF-8 JSON bytes into a DataMap tree. Objects become nested DataMaps, arrays become
 * DataMaps keyed element, element1, element2 and so on, and other values are stored as JSONObject
 * returns them.
 */
package com.bravitec.frame.parse.json;

import com.bravitec.frame.parse.DataMap;
import com.bravitec.frame.parse.Parser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON数据解析类.
 */
public final class JsonParser implements Parser {
	static final String TAG = "JsonParser";

	@Override
	public DataMap<String, Object> parse(byte[] data) throws Exception {
		String json = new String(data, "UTF-8");
		// The top level must be a JSON object; text that starts with an array or a scalar makes
		// this constructor throw.
		JSONObject responseObject = new JSONObject(json);
		return toMap(responseObject);
	}

	/**
	 * JSON转Map.
	 */
	public DataMap<String, Object> toMap(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Iterator<String> it = jsonObject.keys();
		DataMap<String, Object> map = new DataMap<String, Object>();
		while (it.hasNext()) {
			String key = it.next();

			Object obj = jsonObject.opt(key);
			if (obj instanceof JSONObject) {
				map.put(key, toMap((JSONObject) obj));
			} else if (obj instanceof JSONArray) {
				map.put(key, toMap((JSONArray) obj));
			} else {
				map.put(key, obj);
			}
		}
		return map;
	}

	public DataMap<String, Object> toMap(JSONArray jsonArray) {
		DataMap<String, Object> map = new DataMap<String, Object>();
		// Example: [x, y, z] becomes {element=x, element1=y, element2=z}, which
		// DataMap.getElements(path) reads back as a list in the same order.
		for (int i = 0; i < jsonArray.length(); i++) {
			String key = "";
			if (i != 0) {
				key = "element" + i;
			} else {
				key = "element";
			}
			Object obj = jsonArray.opt(i);
			if (obj instanceof JSONObject) {
				map.put(key, toMap((JSONObject) obj));
			} else if (obj instanceof JSONArray) {
				map.put(key, toMap((JSONArray) obj));
			} else {
				map.put(key, obj);
			}
		}
		return map;
	}

}
