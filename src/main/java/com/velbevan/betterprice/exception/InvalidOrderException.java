/*
 * Passes only the given error code to BaseException, with null for the other three arguments.
 */
package com.velbevan.betterprice.exception;

public class InvalidOrderException extends BaseException {

	public InvalidOrderException(int errorCode) {
		super(errorCode, null, null, null);
	}
	
}
