/*
 * Response handler that reads the entity body as UTF-8 text for getStringResult; with no entity
 * the result stays null, and an IOException while reading is logged and turned into a
 * NetException.
 */
package com.selritra.raiders.net.base;

import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.log.MyLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 返回字符串（UTF-8）
 */
public class HttpStringHandler extends BaseHandler {
	private static final String TAG = "HttpStringHandler";

	private String mStringResult;

	@Override
	public void handle(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}
		try {
			// UTF-8 is the default charset, used only when the response's Content-Type names none.
			mStringResult = EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			MyLog.d(TAG, "error:" + e.getMessage());
			throw new NetException("网络连接失败");
		}
	}

	public String getStringResult() {
		return mStringResult;
	}
}
