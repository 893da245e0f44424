/*
 * Stores each platform's sharing state in the private SharedPreferences file WEIBO_INFO. Values
 * are keyed by a prefix plus the platform type string; for example, ACCESSTOKENKEY_ plus "sina"
 * gives "ACCESSTOKENKEY_sina". Every setter commits synchronously. Getters return null when a key
 * is absent, except the request target, which returns "". The platform utilities read token key
 * and secret through these getters, and isHasBindFromType counts a platform as bound once its
 * token key exists. The class also holds the consumer credentials each client is configured with.
 */
package com.velbevan.betterprice.share.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareSetting {
	/**
	 * Used as a key on its own, without a type suffix, so only one request target is kept at a
	 * time and each save replaces the last.
	 */
	public static final String TARGET = "TARGET";
	/** 用于保存WeiBo信息的ShareREF */
	public static final String WEIBO_INFO = "WEIBO_INFO";
	// 用于保存用户id的prefix key
	public static final String USERID = "USER_ID_";
	public static final String USERNAME = "USER_NAME_";
	// 用于保存AccessToken的prefix key
	public static final String ACCESSTOKENKEY = "ACCESSTOKENKEY_";
	public static final String ACCESSTOKENSECRET = "ACCESSTOKENSECRET_";

	// 微博类型
	public static final String TYPE_SINA = "sina";
	public static final String TYPE_QQ = "qq";
	public static final String TYPE_RENREN = "renren";
	public static final String TYPE_KAIXIN = "kaixin";

	// 新浪的key
	public static final String KEY_SINA = "YOUR_SINA_APP_KEY";
	public static final String SECRET_SINA = "YOUR_SINA_APP_SECRET";

	// 腾讯的key
	public static final String KEY_TENCENT = "YOUR_TENCENT_APP_KEY";
	public static final String SECRET_TENCENT = "YOUR_TENCENT_APP_SECRET";

	/**
	 * Read by RenrenWeiboUtil.getRenren only when it constructs a new client.
	 */
	public static final String KEY_RENREN = "YOUR_RENREN_API_KEY";
	public static final String SECRET_RENREN = "YOUR_RENREN_SECRET_KEY";
	public static final String APPID_RENREN = "YOUR_RENREN_APP_ID";

	/**
	 * Assigned to the Kaixin consumer fields on every getKaixin call.
	 */
	public static final String KEY_KAIXIN = "YOUR_KAIXIN_CONSUMER_KEY";
	public static final String SECRET_KAIXIN = "YOUR_KAIXIN_CONSUMER_SECRET";

	/**
	 * 设置用户id
	 * 
	 * @param context
	 * @param type
	 * @param id
	 */
	public static void setUserIdFromType(Context context, String type, String id) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = ShareREF.edit();
		// commit writes synchronously, so a read right after this call sees the new id.
		editor.putString(USERID + type, id);
		editor.commit();

	}

	/**
	 * 根据类型 取得 用户id
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getUserIdFromType(Context context, String type) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		// Null default lets callers tell "never saved" apart from a saved empty string.
		return ShareREF.getString(USERID + type, null);

	}

	/**
	 * 设置用户name
	 * 
	 * @param context
	 * @param type
	 * @param name
	 */
	public static void setUserNameFromType(Context context, String type,
			String name) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = ShareREF.edit();
		editor.putString(USERNAME + type, name);
		editor.commit();

	}

	/**
	 * 根据类型 取得 用户name
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getUserNameFromType(Context context, String type) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);
		return ShareREF.getString(USERNAME + type, null);

	}

	/**
	 * 保存accessToken
	 * 
	 * @param context
	 * @param type
	 * @param accessTokenKey
	 * @param accessTokenSecret
	 */
	public static void setAccessTokenInfoFromType(Context context, String type,
			String accessTokenKey, String accessTokenSecret) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = ShareREF.edit();
		editor.putString(ACCESSTOKENKEY + type, accessTokenKey);
		// Key and secret go into one editor and one commit, so both are written together.
		editor.putString(ACCESSTOKENSECRET + type, accessTokenSecret);

		editor.commit();

	}

	/**
	 * 根据类型，拿到accesstoken key
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getAccessTokenKeyFromType(Context context, String type) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		return ShareREF.getString(ACCESSTOKENKEY + type, null);
	}

	/**
	 * 根据类型，拿到accesstoken secret
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static String getAccessTokenSecretFromType(Context context,
			String type) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		return ShareREF.getString(ACCESSTOKENSECRET + type, null);
	}

	/**
	 * 根据类型 清空 accesstoken id name
	 * 
	 * @param context
	 * @param type
	 */
	public static void setNullFromType(Context context, String type) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = ShareREF.edit();
		// In SharedPreferences, putString with null removes the key. After this commit all four
		// getters return null for this type and isHasBindFromType returns false.
		editor.putString(ACCESSTOKENKEY + type, null);
		editor.putString(ACCESSTOKENSECRET + type, null);
		editor.putString(USERID + type, null);
		editor.putString(USERNAME + type, null);
		editor.commit();
	}

	/**
	 * 保存请求target
	 * 
	 * @param context
	 * @param target
	 */
	public static void saveRequestTarget(Context context, String target) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = ShareREF.edit();
		editor.putString(TARGET, target);
		editor.commit();
	}

	/**
	 * 取得请求target
	 * 
	 * @param context
	 * @return
	 */
	public static String getRequestTarget(Context context) {
		SharedPreferences ShareREF = context.getSharedPreferences(WEIBO_INFO,
				Context.MODE_PRIVATE);

		// Defaults to "" rather than null, unlike the per-type getters.
		return ShareREF.getString(TARGET, "");
	}

	/**
	 * 根据类型判断是否已经绑定
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static boolean isHasBindFromType(Context context, String type) {
		// Only the token key is tested, and only against null. A stored key with a null secret
		// still counts as bound.
		return getAccessTokenKeyFromType(context, type) != null;
	}

}
