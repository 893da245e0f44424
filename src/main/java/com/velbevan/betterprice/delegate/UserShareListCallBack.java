/*
 * Declares a single no-argument callback method for implementers to run.
 */
package com.velbevan.betterprice.delegate;

public interface UserShareListCallBack {

	public void doAction();
}
