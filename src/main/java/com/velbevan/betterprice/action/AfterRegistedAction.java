/*
 * Single callback with one no-argument method, processAfterRegisted, for implementers to supply.
 */
package com.velbevan.betterprice.action;

public interface AfterRegistedAction {

	public void processAfterRegisted();

}
