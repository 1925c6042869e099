// Stand-in for the Sina Weibo SDK (not available here): request carrying a single message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	public String toString() {
		return "SendMessageToWeiboRequest{transaction=" + transaction + ", message=" + message + "}";
	}
}
