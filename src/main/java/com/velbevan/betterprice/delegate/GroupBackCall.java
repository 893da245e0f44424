package com.velbevan.betterprice.delegate;

public interface GroupBackCall {

	/**
	 * Called with the city index chosen in GroupAdapter: 0 is no city limit, 1 the user's city.
	 */
	void doAction(int selectedCityIndex);

}
