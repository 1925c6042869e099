/*
 * Unchecked exception that carries only a message about a failed network call.
 */
package com.selritra.raiders.exception;

/**
 * 网络异常
 */
public class NetException extends RuntimeException {

	public NetException(String message) {
		super(message);
	}
}
