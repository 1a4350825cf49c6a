package com.videogo.exception;

/**
 * Stand-in for the Ezviz SDK's error: a message and the open platform's error code.
 */
public class BaseException extends Exception {
	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
