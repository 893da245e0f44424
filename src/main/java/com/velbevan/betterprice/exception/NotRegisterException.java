/*
 * Passes -1 and the description twice to BaseException, with no cause.
 */
package com.velbevan.betterprice.exception;

public class NotRegisterException extends BaseException {
	
	public NotRegisterException(String errorDescription) {
		super(-1, errorDescription, errorDescription, null);	
	}

}
