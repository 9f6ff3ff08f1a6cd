/*
 * Pull-parses a byte array into nested DataMaps. parse skips to the first start tag and stores the
 * root under its name; readElement recurses into children; put gives repeated sibling names
 * numbered keys.
 */
package com.bravitec.frame.parse.xml;

import android.util.Xml;

import com.bravitec.frame.parse.DataMap;
import com.bravitec.frame.parse.Parser;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * XML数据解析类. 文档解析为 {根节点名: 节点}；有子节点或属性的节点为 DataMap，只有文本的节点为 String；
 * 同名兄弟节点依次存为 name、name1、name2…（与 DataMap.getElements 一致）.
 */
public final class XmlParser implements Parser {

	@Override
	public DataMap<String, Object> parse(byte[] data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the pull parser work out the encoding from the input itself.
		parser.setInput(new ByteArrayInputStream(data), null);
		DataMap<String, Object> doc = new DataMap<String, Object>();
		int event = parser.getEventType();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
			event = parser.next();
		}
		// A document with no element at all returns an empty map.
		if (event == XmlPullParser.START_TAG) {
			put(doc, parser.getName(), readElement(parser));
		}
		return doc;
	}

	/**
	 * 读当前 START_TAG 节点，读完停在其 END_TAG
	 */
	private Object readElement(XmlPullParser parser) throws Exception {
		DataMap<String, Object> map = new DataMap<String, Object>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		int event = parser.next();
		while (event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				put(map, parser.getName(), readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
			event = parser.next();
		}
		// An element with attributes or children drops its text, and an empty leaf becomes an
		// empty string; for example, <a x="1">t</a> gives {x: 1}.
		return map.isEmpty() ? text.toString().trim() : map;
	}

	private static void put(DataMap<String, Object> map, String name, Object value) {
		String key = name;
		// Suffixes start at 1, so three item siblings become item, item1 and item2; a child named
		// like an attribute also gets a suffix.
		for (int i = 1; map.containsKey(key); i++) {
			key = name + i;
		}
		map.put(key, value);
	}
}
