/*
 * Base for response handlers: the client records the HTTP status through handleStatusCode before
 * calling handle, and callers read it back.
 */
package com.selritra.raiders.net.base;

import org.apache.http.HttpResponse;

/**
 * 返回类型处理基类
 * 
 */
public abstract class BaseHandler {

	private int statusCode = 0;

	public void handleStatusCode(int status) {
		this.statusCode = status;
	}

	/**
	 * 获取http返回的状态码
	 * 
	 * @return 状态码
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	public abstract void handle(HttpResponse response);

}
