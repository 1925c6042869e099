/*
 * Performs blocking HTTP GET and POST calls over one shared, pooled Apache client that the static
 * initializer builds once, then hands each response to a BaseHandler. Each call first records the
 * status code on the handler. On anything but 200 it drains the entity and fails with
 * NetException; otherwise the handler consumes the body. GET URLs are built from RequestParams by
 * getRequestUrl, which can URL-encode values, while POST sends them as a UTF-8 form body. Because
 * the client is static, every instance shares the same connection pool and timeouts.
 */
package com.selritra.raiders.net.base;

import android.content.Context;

import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.log.MyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SyncHttpClient {

	public static final String TAG = "SyncHttpClient";
	/** 最大连接数 */
	public static final int MAX_TOTAL_CONNECTIONS = 800;
	/** 获取连接的最大等待时间 */
	public static final int WAIT_TIMEOUT = 10000;
	/** 每个路由最大连接数 */
	public static final int MAX_ROUTE_CONNECTIONS = 400;
	/** 连接超时 */
	public static final int CONNECT_TIMEOUT = 10000;
	/** 读取超时 */
	public static final int READ_TIMEOUT = 10000;

	/** 来自HTTP参数的接口 , */
	private static HttpParams httpParams = new BasicHttpParams();

	/**
	 * Static, so the pool is shared by every SyncHttpClient instance and lives as long as the
	 * class.
	 */
	private static ClientConnectionManager connectionManager;

	private static DefaultHttpClient mHttpClient;

	static {
		// Pool limits: 800 connections in total, up to 400 per host route, and at most 10 s to
		// wait for a free pooled connection.
		ConnManagerParams.setMaxTotalConnections(httpParams,
				MAX_TOTAL_CONNECTIONS);
		// 从一个连接池中获取连接的超时时间
		ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
		// 设置HttpHost为连接的路线
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
				MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

		// 该参数指示的连接的超时时间，用指定的单位是毫秒。
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		// 该参数运用于套接字阻塞,换句话说，这是超时的时间内没有收到数据包传递的最大时间。
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

		// 线程安全的连接池，只注册 http 协议
		SchemeRegistry registry = new SchemeRegistry();
		// The manager keeps this registry object. Only plain http on port 80 is registered and no
		// https scheme is added, so every request must use http.
		connectionManager = new ThreadSafeClientConnManager(httpParams, registry);
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Built once when the class loads; every later request reuses this client and its pool.
		mHttpClient = new DefaultHttpClient(connectionManager, httpParams);
	}

	private Context mContext;

	public SyncHttpClient(Context context) {
	}
	
	

	/**
	 * 获取单个连接
	 * 
	 * @return 单个连接
	 */
	public DefaultHttpClient getDefaultHttpClient() {
		// Returns the shared static client rather than a per-instance one, so changes made to it
		// affect every caller.
		return mHttpClient;
	}

	/**
	 * 同步调用get方式和服务器交互
	 * 
	 * @param url
	 *            服务器链接
	 * @param params
	 *            交互参数
	 * @param handler
	 *            处理返回值接口
	 */
	public BaseHandler get(String url, RequestParams params, BaseHandler handler) {
		// 创建客户端
		HttpClient client = getDefaultHttpClient();
		// The URL is built twice, once for the log and once for the request, and in this overload
		// values are never encoded.
		MyLog.d(TAG, "url=" + getRequestUrl(url, params, false));
		HttpGet request = new HttpGet(getRequestUrl(url, params, false));
		try {
			// 执行并获取返回结果
			HttpResponse response = client.execute(request);
			// The status is recorded before the check, so a caller holding the handler can still
			// read it after a failure.
			handler.handleStatusCode(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() != 200) {
				// Draining the entity lets its pooled connection be reused before the exception
				// leaves.
				EntityUtils.consume(response.getEntity());
				// This NetException is caught by the catch below and replaced with a new one
				// carrying the same message, as is any failure from execute or handler.handle.
				throw new NetException("网络连接失败");
			}
			// 开始处理返回结果
			handler.handle(response);
		} catch (Exception e) {
			MyLog.d(TAG, "error:" + e.getMessage());
			// NetException is thrown here without a throws clause, so it is unchecked and reaches
			// the caller of get.
			throw new NetException("网络连接失败");
		}
		return handler;
	}

	
	/**
	 * 同步调用get方式和服务器交互
	 * 
	 * @param url
	 *            服务器链接
	 * @param params
	 *            交互参数
	 * @param handler
	 *            处理返回值接口
	 */
	public BaseHandler get(String url, RequestParams params, BaseHandler handler,boolean needEncode,String sessionid) {
		// 创建客户端
		HttpClient client = getDefaultHttpClient();
		// Same flow as the three-argument get, except that values are URL-encoded when needEncode
		// is true.
		MyLog.d(TAG, "url=" + getRequestUrl(url, params, needEncode));
		HttpGet request = new HttpGet(getRequestUrl(url, params, needEncode));
		try {
			// 执行并获取返回结果
			HttpResponse response = client.execute(request);
			handler.handleStatusCode(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new NetException("网络连接失败");
			}
			// 开始处理返回结果
			handler.handle(response);
		} catch (Exception e) {
			MyLog.d(TAG, "error:" + e.getMessage());
			throw new NetException("网络连接失败");
		}
		return handler;
	}
	
	/**
	 * 同步调用get方式和服务器交互
	 * 
	 * @param url
	 *            服务器链接
	 * @param params
	 *            交互参数
	 * @param handler
	 *            处理返回值接口
	 */
	public BaseHandler get(String url, RequestParams params, BaseHandler handler,boolean needEncode) {
		// Delegates with a null session id.
		return get(url, params, handler, needEncode, null);
	}

	/**
	 * 组合 GET方式 url 转向 服务器的链接
	 * 
	 * @param url
	 *            基本的url
	 * @param params
	 *            参数
	 * @return 组合后的 url 转向服务器的链接
	 */
	public static String getRequestUrl(String url, RequestParams params, boolean needEncode) {
		// With null params the base url is returned unchanged, and an empty pair list adds
		// nothing, not even '?'.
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
					// A null value becomes empty, giving "name=".
					param = "";
				}
				if (needEncode){
					try {
						param = URLEncoder.encode(param,"utf-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset Java must support, so this catch is not expected to
						// run; if it did, the unencoded value would be appended.
						e.printStackTrace();
					}
				}
				urlBuilder.append(nv.getName()).append("=").append(param);
			}

			url = urlBuilder.toString();
		}
		return url;
	}

	/**
	 * 同步调用post方式和服务器交互
	 * 
	 * @param url
	 *            服务器链接
	 * @param params
	 *            交互参数
	 * @param handler
	 *            处理返回值接口
	 */
	public BaseHandler post(String url, RequestParams params, BaseHandler handler) {
		// 创建客户端
		HttpClient client = getDefaultHttpClient();

		// 创建请求
		HttpPost request = new HttpPost(url);
		// 有参数
		ArrayList<NameValuePair> list = params.getNameValuePairs();
		// The form body is attached only when there is a pair list, and params itself must be
		// non-null.
		if (list != null) {
			try {
				request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the body cannot be built, the handler is returned without sending a request
				// and with its status code unchanged.
				return handler;
			} catch (IOException e) {
				e.printStackTrace();
				return handler;
			}
		}
		// 执行并获取返回结果
		try {
			HttpResponse response = client.execute(request);
			handler.handleStatusCode(response.getStatusLine().getStatusCode());
			// Unlike in get, this NetException is not matched by the catches below, so it
			// propagates directly.
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new NetException("网络连接失败");
			}
			handler.handle(response);
		} catch (UnsupportedEncodingException e) {
			// Encoding failures during execution or handling are only printed, and the handler is
			// returned without a NetException.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new NetException("网络连接失败");
		} catch (IOException e) {
			e.printStackTrace();
			// Other I/O failures, including timeouts from the limits set above, become
			// NetException.
			throw new NetException("网络连接失败");
		}
		return handler;
	}
}
