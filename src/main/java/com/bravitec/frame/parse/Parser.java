package com.bravitec.frame.parse;

/**
 * 数据解析接口.
 */
public interface Parser {
	/**
	 * 将字节数组解析为DataMap.
	 * 
	 * @param data
	 */
	public DataMap<String, Object> parse(byte[] data) throws Exception;
}
