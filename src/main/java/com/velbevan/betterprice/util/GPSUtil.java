/*
 * Keeps the last known latitude and longitude, as strings, in a private preferences file named
 * "location" together with the save time. It mirrors them in static fields. The no-argument
 * getters return those fields without reading storage, so they are empty strings until a Context
 * method loads or saves values. The instance from currentObject holds no state, since every field
 * is static.
 */
package com.velbevan.betterprice.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class GPSUtil {
	// 定位信息的本地存储文件名
	public static final String LOCATION = "location";

	private static GPSUtil singletonInstance = null;

	private static String latitude = ""; // 纬度信息

	private static String longitude = ""; // 经度信息

	/**
	 * get default latitude
	 * 
	 * @return
	 */
	public static String getLatitude() {
		return latitude;
	}

	/**
	 * get default longitude
	 * 
	 * @return
	 */
	public static String getLongitude() {
		return longitude;
	}

	/**
	 * 取得location的标签
	 * 
	 * @param context
	 * @return
	 */
	public static String getLatitude(Context context) {
		// 取得自己纬度的标签
		SharedPreferences localFile = context.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
		// Returns null and overwrites the cache with null when no latitude has ever been saved.
		latitude = localFile.getString("latitude", null);
		return latitude;
	}

	public static String getLongitude(Context context) {
		// 取得自己经度的标签
		SharedPreferences localFile = context.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
		longitude = localFile.getString("longitude", null);
		return longitude;
	}

	public static GPSUtil currentObject() {
		if (singletonInstance == null) {
			// Created lazily on the first call and then reused.
			singletonInstance = new GPSUtil();
		}
		return singletonInstance;
	}

	/**
	 * 保存经度、纬度数据及保存时间
	 * 
	 * @param context
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public static void setLocationInfo(Context context, String latitude,
			String longitude) {
		SharedPreferences localFile = context.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = localFile.edit();
		edit.putString("latitude", latitude);
		edit.putString("longitude", longitude);
		// Stores milliseconds since the epoch, which getLastModifyTime reads back.
		edit.putLong("time", new Date().getTime());
		// commit writes synchronously before the in-memory fields are updated.
		edit.commit();
		GPSUtil.latitude = latitude;
		GPSUtil.longitude = longitude;
	}

	public static long getLastModifyTime(Context context) {
		SharedPreferences localFile = context.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
		// Gives 0 when no location has been saved.
		return localFile.getLong("time", 0);
	}

	/**
	 * 取得经度、纬度数据
	 * 
	 */
	public static void getLocationInfo(Context context) {
		// Reloads both cached fields at once; either may become null if never stored.
		SharedPreferences localFile = context.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
		latitude = localFile.getString("latitude", null);
		longitude = localFile.getString("longitude", null);
	}

}
