/*
 * Keeps one Volley request queue for the whole process. It is built from the application context
 * on the first getInstance call, and later calls ignore their context argument. Requests go
 * straight to that queue. GET url building calls SyncHttpClient's method, so both HTTP paths build
 * query strings the same way.
 */
package com.selritra.raiders.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

/**
 * Volley 请求队列单例
 */
public class MyVolley {

	private static final String TAG = "MyVolley";

	private static MyVolley mInstance;

	private RequestQueue mRequestQueue;

	private MyVolley(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized MyVolley getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyVolley(context);
		}
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	/**
	 * 组合 GET方式 url
	 */
	public static String getRequestUrl(String url, RequestParams params, boolean needEncode) {
		return SyncHttpClient.getRequestUrl(url, params, needEncode);
	}
}
