/*
 * Posts to Tencent Weibo and reads the user's name through a static OAuth object. Every action
 * calls getOAuth, which first stores the device's Wi-Fi IP in Configuration.wifiIp. On the first
 * call it creates the OAuth object with the consumer key, the consumer secret and a callback URI.
 * It then applies the stored TYPE_QQ token when both parts are non-blank. The post methods send
 * that IP with each request.
 */
package com.velbevan.betterprice.share.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.api.User_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

public class TencentWeiBoUtil {
	
	static OAuth oauth = null;
	/**
	 * Only read and written through getAuth and setAuth here.
	 */
	static OAuthClient auth = null;

	/**
	 * @return the oauth
	 */
	public static OAuth getOauth() {
		return oauth;
	}

	/**
	 * @param oauth
	 *            the oauth to set
	 */
	public static void setOauth(OAuth oauth) {
		TencentWeiBoUtil.oauth = oauth;
	}

	/**
	 * @return the auth
	 */
	public static OAuthClient getAuth() {
		return auth;
	}

	/**
	 * @param auth
	 *            the auth to set
	 */
	public static void setAuth(OAuthClient auth) {
		TencentWeiBoUtil.auth = auth;
	}

	public static OAuth getOAuth(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Runs on every call, before the null check, so the IP is refreshed even when the OAuth
		// object is reused.
		int ipAddress = wifiInfo.getIpAddress();
		Configuration.wifiIp = Utils.intToIp(ipAddress);
		if (oauth == null) {
			oauth = new OAuth(ShareSetting.KEY_TENCENT,
					ShareSetting.SECRET_TENCENT,
					"weibo4android://OAuthRequestActivity");

			oauth.setOauth_consumer_key(ShareSetting.KEY_TENCENT);
			oauth.setOauth_consumer_secret(ShareSetting.SECRET_TENCENT);
		}
		// A blank key or secret leaves the shared OAuth object with any token it got on an earlier
		// call.
		if (StringUtil.isBlank(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_QQ))
				|| StringUtil.isBlank(ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_QQ))) {

		} else {
			oauth.setOauth_token(ShareSetting.getAccessTokenKeyFromType(context, ShareSetting.TYPE_QQ));
			oauth.setOauth_token_secret(ShareSetting.getAccessTokenSecretFromType(context, ShareSetting.TYPE_QQ));
		}
		return oauth;
	}

	public static void addStatus(Context context, String tencentText)
			throws Exception {
		T_API t = new T_API();
		// Only the empty string gets the default text; null fails equals and is passed to the API
		// as is.
		if ("".equals(tencentText)) {
			tencentText = "发表微博";
		}
		OAuth mOauth = getOAuth(context);
		t.add(mOauth, "json", tencentText, Configuration.wifiIp, "", "");
	}

	public static void uploadImage(Context context, String content,
			String PicFilepath) throws Exception {
		OAuth Oauth = getOAuth(context);
		T_API t = new T_API();
		t.add_pic(Oauth, "json", content,
				Configuration.wifiIp, PicFilepath);
	}

	public static String getUserInfo(Context context)
			throws Exception {
		User_API user = new User_API();
		OAuth oauth = getOAuth( context);
		String response = user.info(oauth, "json");
		JSONObject json = new JSONObject(response);
		// Expects a data object in the response. Without one, optJSONObject returns null and the
		// chained optString throws NullPointerException.
		String name = json.optJSONObject("data").optString("name");
		json.optJSONObject("data").optString("nick");
		
		return name;
	}

}
