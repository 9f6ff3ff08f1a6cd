/*
 * Joins node names with '/' between them and none at either end, so join("a", "b") gives "a/b".
 */
package com.bravitec.frame.update;

/**
 * DataMap 路径：节点名以 '/' 相连
 */
class KeyPath {

	static String join(String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(key);
		}
		return sb.toString();
	}
}
