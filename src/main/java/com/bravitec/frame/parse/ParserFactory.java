/*
 * Hands out one parser per type string, creating an XmlParser or a JsonParser on first request and
 * caching it.
 */
package com.bravitec.frame.parse;

import com.bravitec.frame.parse.json.JsonParser;
import com.bravitec.frame.parse.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据解析辅组类.
 */
public class ParserFactory {
	public static final String XML = "xml";
	public static final String JSON = "json";
	public static String defaultType = XML;
	private static Map<String, Parser> parsers = new HashMap<String, Parser>();

	public static Parser get(String parserType) {
		Parser parser = parsers.get(parserType);
		if (parser == null) {
			if (XML.equalsIgnoreCase(parserType)) {
				parser = new XmlParser();
			} else if (JSON.equalsIgnoreCase(parserType)) {
				parser = new JsonParser();
			}
			// Cache keys are the raw argument, so xml and XML get separate instances; an unknown
			// type is cached as null and null is returned.
			parsers.put(parserType, parser);
		}
		return parser;
	}
}
