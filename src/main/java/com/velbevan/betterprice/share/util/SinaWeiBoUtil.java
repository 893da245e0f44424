/*
 * Performs Weibo actions through weibo4android. Every action first calls getWeibo, which sets the
 * consumer key and secret both as static Weibo fields and as system properties, then calls
 * OAuthConstant.initData. It then takes the Weibo object from the OAuthConstant instance and
 * applies the stored TYPE_SINA token when both parts are non-null. Library failures surface as
 * WeiboException.
 */
package com.velbevan.betterprice.share.util;

import android.content.Context;

import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.ImageItem;

public class SinaWeiBoUtil {
	public static Weibo getWeibo(Context context) {
		Weibo.CONSUMER_KEY = ShareSetting.KEY_SINA;
		Weibo.CONSUMER_SECRET = ShareSetting.SECRET_SINA;
		// The properties are set before OAuthConstant.initData runs, so the consumer values are in
		// place by the time it is called.
		System
				.setProperty("weibo4j.oauth.consumerKey",
						Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",
				Weibo.CONSUMER_SECRET);
		OAuthConstant.initData();
		Weibo weibo = OAuthConstant.getInstance().getWeibo();
		// This test is against null only, not blank, so stored empty strings are still applied as
		// the token.
		if (ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_SINA) == null
				|| ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_SINA) == null) {
		} else {
			weibo.setToken(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_SINA),
					ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_SINA));
		}

		return weibo;

	}

	/**
	 * 注销用户
	 * 
	 * @param context
	 * @throws WeiboException
	 */
	public static void endSessionCurrentUser(Context context) throws WeiboException {
		Weibo weibo = getWeibo(context);
		weibo.endSession();
	}

	/**
	 * 上传状态
	 * 
	 * @param context
	 * @param statusText
	 * @throws WeiboException
	 */
	public static void addStatus(Context context, String statusText) throws WeiboException {
		Weibo weibo = getWeibo(context);
		// Sets the token again without the null check, so when the account is unbound the null
		// values go straight to setToken.
		weibo.setToken(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_SINA),
				ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_SINA));
		weibo.updateStatus(statusText);
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param statusText
	 * @param imageBytes
	 * @throws Exception
	 */
	public static void uploadImage(Context context, String statusText,
			byte[] imageBytes) throws Exception {
		Weibo weibo = getWeibo(context);
		// Raw image bytes are wrapped in an ImageItem and posted together with the status text in
		// one call.
		ImageItem pic = new ImageItem(imageBytes);
		weibo.uploadStatus(statusText, pic);

	}

	/**
	 * 根据微博id获取用户信息
	 * 
	 * @param context
	 * @param user_id
	 * @return
	 * @throws WeiboException
	 */
	public static User getUserById(Context context, String user_id) throws WeiboException {
		Weibo weibo = getWeibo(context);
		User user = weibo.showUser(user_id);
		return user;
	}
}
