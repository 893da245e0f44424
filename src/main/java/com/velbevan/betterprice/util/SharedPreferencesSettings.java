/*
 * Remembers, in its own private preferences file, whether the user-share screen is being shown for
 * the first time.
 */
package com.velbevan.betterprice.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {
	
	public static final String FIRST_USERSHARE_KEY = "FIRST_USERSHARE_KEY";
	public static final String FIRST_USERSHARE_VALUE = "FIRST_USERSHARE_VALUE";
	
	public static boolean isFirstInUserShare(Context context) {
		SharedPreferences localFile = context.getSharedPreferences(FIRST_USERSHARE_KEY, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first visit until setFirstInUserShare
		// stores false.
		return localFile.getBoolean(FIRST_USERSHARE_VALUE, true);
	}
	
	public static void setFirstInUserShare(Context context, boolean action) {
		SharedPreferences localfile = context.getSharedPreferences(FIRST_USERSHARE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = localfile.edit();
		edit.putBoolean(FIRST_USERSHARE_VALUE, action);
		// commit writes to storage synchronously before returning.
		edit.commit();
	}
	

}
