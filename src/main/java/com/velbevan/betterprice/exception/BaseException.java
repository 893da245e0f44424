/*
 * A checked exception that carries a numeric error code and a separate error description beside
 * the message and cause handed to Exception. All four are fixed at construction.
 */
package com.velbevan.betterprice.exception;

public class BaseException extends Exception {

	private int errorCode;
	private String errorDescription;

	public BaseException(int errorCode, String message, String errorDescription, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

}
