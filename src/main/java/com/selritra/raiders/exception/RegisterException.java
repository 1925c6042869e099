/*
 * Unchecked exception that carries only a message about a failed registration.
 */
package com.selritra.raiders.exception;

/**
 * 注册异常
 */
public class RegisterException extends RuntimeException {

	public RegisterException(String message) {
		super(message);
	}
}
