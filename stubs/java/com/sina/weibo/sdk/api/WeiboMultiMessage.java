// Stand-in for the Sina Weibo SDK (not available here): a message with a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;

	@Override
	public String toString() {
		return "WeiboMultiMessage{textObject=" + textObject + ", imageObject=" + imageObject + "}";
	}
}
