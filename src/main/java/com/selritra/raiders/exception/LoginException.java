/*
 * Unchecked exception that carries only a message about a failed login.
 */
package com.selritra.raiders.exception;

/**
 * 登录异常
 */
public class LoginException extends RuntimeException {

	public LoginException(String message) {
		super(message);
	}
}
