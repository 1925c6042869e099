// Stand-in for the Sina Weibo SDK (not available here): text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;

	@Override
	public String toString() {
		return "TextObject{text=" + text + "}";
	}
}
