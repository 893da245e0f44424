/*
 * Passes -1, the cause's message (or the description when there is no cause), the description and
 * the cause to BaseException.
 */
package com.velbevan.betterprice.exception;

public class ServerRequestException extends BaseException {

	public ServerRequestException(String errorDescription, Throwable errorCause) {
		super(-1, errorCause != null ? errorCause.getMessage() : errorDescription, errorDescription, errorCause);
	}

}
