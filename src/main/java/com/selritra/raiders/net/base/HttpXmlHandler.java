/*
 * Adds XML pull parsing over the string body that HttpStringHandler stored. It returns a parser
 * set to the start of that text, or null for an empty or missing body or when parser setup fails.
 */
package com.selritra.raiders.net.base;

import android.util.Xml;

import com.selritra.raiders.log.MyLog;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 返回xml，提供解析器
 */
public class HttpXmlHandler extends HttpStringHandler {
	private static final String TAG = "HttpXmlHandler";

	public XmlPullParser getXmlPullParser() {
		String result = getStringResult();
		if (result == null || result.length() == 0) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(result));
			return parser;
		} catch (XmlPullParserException e) {
			MyLog.d(TAG, "error:" + e.getMessage());
			return null;
		}
	}
}
