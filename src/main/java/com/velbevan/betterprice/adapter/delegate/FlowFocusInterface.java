/*
 * Declares one no-argument callback, startInit, for implementers to provide.
 */
package com.velbevan.betterprice.adapter.delegate;

public interface FlowFocusInterface {
	void startInit();
}
