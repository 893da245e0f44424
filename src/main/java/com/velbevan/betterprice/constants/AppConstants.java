package com.velbevan.betterprice.constants;

/**
 * Cache durations are in milliseconds; one day is 86,400,000.
 */
public class AppConstants {

	// Tag name used when logging
	public static final String TAG = "BetterPrice";
	/**
	 * One day
	 */
	public static final long ONE_DAY_CACHE = 1000 * 60 * 60 * 24l;

	/**
	 * One hour
	 */
	public static final long ONE_HOUR_CACHE = 1000 * 60 * 60l;

}
