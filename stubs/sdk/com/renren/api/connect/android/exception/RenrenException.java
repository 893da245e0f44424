// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.exception;

public class RenrenException extends Exception {
	public RenrenException(String message) {
		super(message);
	}
}
