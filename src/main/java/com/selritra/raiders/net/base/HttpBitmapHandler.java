/*
 * Response handler that reads the whole HTTP entity into memory and decodes it to a Bitmap, which
 * getBitmap returns. A missing entity leaves the bitmap null, and a read failure is logged and
 * rethrown as NetException.
 */
package com.selritra.raiders.net.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.log.MyLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 返回图片
 */
public class HttpBitmapHandler extends BaseHandler {
	private static final String TAG = "HttpBitmapHandler";

	private Bitmap mBitmap;

	@Override
	public void handle(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}
		try {
			byte[] data = EntityUtils.toByteArray(entity);
			// decodeByteArray returns null for bytes it can't decode, so getBitmap can be null
			// even after a successful read.
			mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			MyLog.d(TAG, "error:" + e.getMessage());
			throw new NetException("网络连接失败");
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
