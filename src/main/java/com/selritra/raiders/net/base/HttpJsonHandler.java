/*
 * Response handler that reads the body as text through its superclass, then parses that text into
 * a fastjson JSONObject for getJsonObject.
 */
package com.selritra.raiders.net.base;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.HttpResponse;

public class HttpJsonHandler extends HttpStringHandler {
	private static final String TAG = "HttpJsonHandler";

	private JSONObject mJsonObject;

	@Override
	public void handle(HttpResponse response) {
		super.handle(response);
		String result = getStringResult();
		mJsonObject = JSONObject.parseObject(result);
	}

	public JSONObject getJsonObject() {
		return mJsonObject;
	}

}
