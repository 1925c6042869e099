// Stand-in for the Sina Weibo SDK (not available here): a message with one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;

	@Override
	public String toString() {
		return "WeiboMessage{mediaObject=" + mediaObject + "}";
	}
}
