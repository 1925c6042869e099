// Stand-in for the Sina Weibo SDK (not available here): request carrying a multi message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	public String toString() {
		return "SendMultiMessageToWeiboRequest{transaction=" + transaction + ", multiMessage=" + multiMessage + "}";
	}
}
