/*
 * Helpers that read device and app state from Android services. They cover the app's version
 * label, the screen density, the activity manager and whether a network is connected. The
 * multi-screen and density checks use reflection and catch every exception, logging it and
 * answering false. The version lookup instead turns a missing package into a UtilException.
 */
package com.velbevan.betterprice.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.velbevan.betterprice.exception.UtilException;

import java.lang.reflect.Field;

public class ApplicationUtil {

	/**
	 * Get the version name of the application, prefixed with "V "
	 */
	public static String getVersionName(Context context) {
		try {
			// Looks up the running app's own package, so for a versionName of "1.2" the result is
			// "V 1.2".
			PackageInfo packageInfo = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return "V " + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new UtilException("Get verion name with error["
					+ e.getMessage() + "]! ", e);
		}
	}

	/**
	 * Check whether the os supports multiple screens
	 */
	public static boolean osSupportMultiScreen() {
		boolean result = false;
		try {
			// getField throws rather than returning null when the field is absent, so any lookup
			// that succeeds sets true.
			if (Build.VERSION.class.getField("SDK_INT") != null) {
				result = true;
			}
		} catch (Exception e) {
			LogUtils.e("BetterPrice",
					"Check os support multi-screen with error[" + e.getMessage()
							+ "]!");
		}
		return result;
	}

	/**
	 * Check is a high density display
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isHighDensityDisplay(Activity activity) {
		boolean result = false;
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Fills outMetrics from the default display; the pixel sizes are then printed to standard
		// output.
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		System.out.println("........Screent size:"
				+ outMetrics.heightPixels + "," + outMetrics.widthPixels);
		try {
			Field densityDpiField = DisplayMetrics.class
					.getField("densityDpi");
			Field densityHighField = DisplayMetrics.class
					.getField("DENSITY_HIGH");
			// DENSITY_HIGH is a static field, so getInt ignores the instance passed. The result is
			// true only when densityDpi exactly equals the high-density constant.
			result = densityDpiField.getInt(outMetrics) == densityHighField.getInt(outMetrics);
		} catch (Exception e) {
			LogUtils.e("BetterPrice",
					"Check is high density display with error[" + e.getMessage()
							+ "]!");
		}
		return result;
	}

	/**
	 * get activity manager
	 * 
	 * @param context
	 * @return
	 */
	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 判断网络是否可用，wifi,3g等
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
			// Only the CONNECTED detailed state counts; CONNECTING or a null active network gives
			// false.
			if (activeNetInfo != null
					&& activeNetInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				result = true;
			}
		}
		return result;
	}
}
