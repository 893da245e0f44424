package com.velbevan.betterprice.delegate;

public interface GroupBackCall {

	/**
	 * Callback that takes the previous level as an int; implementers decide the action.
	 */
	void doAction(int previousLevel);

}
