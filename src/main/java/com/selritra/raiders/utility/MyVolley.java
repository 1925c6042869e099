package com.selritra.raiders.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selritra.raiders.net.base.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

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
		if (params != null) {
			StringBuilder urlBuilder = new StringBuilder(url);
			ArrayList<NameValuePair> list = params.getNameValuePairs();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					urlBuilder.append("?");
				} else {
					urlBuilder.append("&");
				}
				NameValuePair nv = list.get(i);
				String param = nv.getValue();
				if (param == null) {
					return url;
				}
				if (needEncode) {
					try {
						param = URLEncoder.encode(param, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				urlBuilder.append(nv.getName()).append("=").append(param);
			}
			url = urlBuilder.toString();
		}
		return url;
	}
}
