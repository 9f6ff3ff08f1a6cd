/*
 * Stores a parsed data tree as nested maps and reads it back. getByPath walks slash-separated keys
 * such as a/b/c down through the nested maps. Both getElements overloads resolve a path with
 * getByPath, then gather the entries stored under a name and its numbered forms (name, name1,
 * name2, ...) into a list, which is the shape JsonParser gives to arrays.
 */
package com.bravitec.frame.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装数据的Map.
 */
public class DataMap<K, V> extends HashMap<K, V> implements Map<K, V> {
	private static final long serialVersionUID = -814238145128956406L;

	/**
	 * 从指定节点获取元素节点的列表.
	 * 
	 * @param path
	 *            指定节点的路径.
	 * @param eleName 元素节点名称
	 * @return 元素节点的列表
	 */
	public List<Map<String, Object>> getElements(String path, String eleName) {
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		try {
			// A path that ends on a non-map value makes this cast fail and the method returns
			// null; a missing path returns an empty list instead.
			map = (Map<String, Object>) getByPath(path);
		} catch (ClassCastException e) {
			return null;
		}
		if (map == null || map.size() <= 0) {
			return list;
		}
		Map<String, Object> item = (Map<String, Object>) map.get(eleName);
		if (item != null) {
			list.add(item);
		}
		// Suffixes run from 1 to size-1: with keys Element, Element1 and Element2 the size is 3,
		// so i takes 1 and 2 and all three entries are collected in order.
		for (int i = 1; i < map.size(); i++) {
			item = (Map<String, Object>) map.get(eleName + i);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * 从指定节点获取元素节点的列表.
	 * 
	 * @param path
	 *            指定节点的路径.
	 * @return 元素节点的列表
	 */
	public List<Map<String, Object>> getElements(String path) {
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		try {
			map = (Map<String, Object>) getByPath(path);
		} catch (ClassCastException e) {
			return null;
		}
		if (map == null || map.size() <= 0) {
			return list;
		}
		Map<String, Object> item = (Map<String, Object>) map.get("element");
		if (item != null) {
			list.add(item);
		}
		for (int i = 1; i < map.size(); i++) {
			item = (Map<String, Object>) map.get("element" + i);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 根据路径查找Map类对象或元素值.
	 * 
	 * @param path 元素节点,按深度,节点间用'/'分隔.如a/b/c.
	 * @return Map类对象或其他值
	 */
	public Object getByPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		String[] keeps = path.split("/");
		int size = keeps.length;
		if (size == 1) {
			return get(keeps[0]);
		}

		Map<String, Object> map = (Map<String, Object>) this;
		for (int i = 0; i < size; i++) {
			String key = keeps[i];
			// Empty segments are skipped, so /a/b and a//b resolve the same way as a/b.
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			if (map == null) {
				return null;
			}

			if (i == 0) {
				map = (Map<String, Object>) get(key);
			} else {
				// Every key before the last must hold a map or the cast throws ClassCastException;
				// the last key's value is returned whatever its type.
				if (i < size - 1) {
					map = (Map<String, Object>) map.get(key);
				} else {
					return map.get(key);
				}
			}
		}
		return null;
	}
}
