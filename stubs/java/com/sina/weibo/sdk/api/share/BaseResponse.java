// Stand-in for the Sina Weibo SDK (not available here): answer of Weibo to a request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
