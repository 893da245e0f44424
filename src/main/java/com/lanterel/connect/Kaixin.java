/*
 * Runs a three-step OAuth 1.0 login and then sends API calls, all through one shared instance.
 * getRequestToken fetches a request token. getAccessToken trades a request token, its secret and a
 * verifier for an access token pair, which it keeps in fields. request and uploadContent then
 * attach that access token to each call. CONSUMER_KEY and CONSUMER_SECRET must be assigned before
 * any of these calls. loadStorage, updateStorage and clearStorage keep the access token pair in
 * SharedPreferences, so a session can be restored without logging in again.
 */
package com.lanterel.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public class Kaixin {
	/**
	 * OAuth parameter names, used both when building outgoing bundles and when reading token pairs
	 * out of decoded responses.
	 */
	private static final String OUATH_TOKEN = "oauth_token";
	private static final String OUATH_TOKEN_SECRET = "oauth_token_secret";
	private static final String OUATH_TOKEN_VERIFIER = "oauth_verifier";

	public static final String GET_METHOD = "GET";
	public static final String POST_METHOD = "POST";
	public static final String OAUTH_VERSION = "1.0";
	public static final String KX_AUTHORIZE_URL = "https://api.kaixin001.com/oauth/authorize";
	private static final String KX_REQUEST_TOKEN_URL = "https://api.kaixin001.com/oauth/request_token";
	private static final String KAIXIN_SDK_STORAGE = "kaixin_sdk_storage";
	private static final String KAIXIN_SDK_STORAGE_ACCESS_TOKEN = "kaixin_sdk_storage_access_token";
	private static final String KAIXIN_SDK_STORAGE_ACCESS_TOKEN_SECTRE = "kaixin_sdk_storage_access_token_secret";

	/**
	 * Empty until the caller assigns them; every network method passes them to
	 * Util.generateURLParams, so they must be set first.
	 */
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";
	private static String KX_ACCESS_TOKEN_URL = "https://api.kaixin001.com/oauth/access_token";
	private static String KX_REST_URL = "https://api.kaixin001.com";

	private String mRequestToken = null;
	private String mRequestTokenSecret = null;
	private String mRequestTokenVerifier = null;

	private String mAccessToken = null;
	private String mAccessTokenSecret = null;

	/**
	 * Holds the only instance; because the token fields live on it, every caller shares one
	 * session.
	 */
	private static Kaixin instance = null;

	private Kaixin() {
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create an
	 * instance.
	 */
	public static synchronized Kaixin getInstance() {
		if (instance == null) {
			instance = new Kaixin();
		}
		return instance;
	}

	/**
	 * Sends the callback URL and, when permissions are given, a space-joined scope: {"a","b"}
	 * becomes "a b". The token secret is null because none exists yet. Returns false on a null
	 * response or when either token value is missing, and leaves the stored request token
	 * untouched in that case; IOException propagates.
	 */
	public boolean getRequestToken(Context context, String callbackURL,
			String[] permissions) throws IOException {
		Bundle bundle = new Bundle();
		bundle.putString("oauth_callback", callbackURL);
		if (permissions != null && permissions.length > 0) {
			String scope = TextUtils.join(" ", permissions);
			bundle.putString("scope", scope);
		}
		bundle = Util.generateURLParams(KX_REQUEST_TOKEN_URL, GET_METHOD,
				bundle, CONSUMER_KEY, CONSUMER_SECRET, null);

		String response = Util.openUrl(context, KX_REQUEST_TOKEN_URL,
				GET_METHOD, bundle, null);
		if (response == null) {
			return false;
		}
		bundle = Util.decodeUrl(response);
		String requestToken = (String) bundle.get(OUATH_TOKEN);
		String requestTokenSecret = (String) bundle.get(OUATH_TOKEN_SECRET);
		if (requestToken == null || requestTokenSecret == null) {
			return false;
		}
		setRequestToken(requestToken);
		setRequestTokenSecret(requestTokenSecret);
		return true;
	}

	/**
	 * Works from its arguments, not from the stored request-token fields, and passes the request
	 * token secret to generateURLParams. On success it overwrites any access token pair already
	 * held; on a null or incomplete response it returns false and keeps the old pair.
	 */
	public boolean getAccessToken(Context context, String requestToken,
			String requestTokenSecret, String requestTokenVerifier)
			throws IOException {
		Bundle bundle = new Bundle();
		bundle.putString(OUATH_TOKEN, requestToken);
		bundle.putString(OUATH_TOKEN_VERIFIER, requestTokenVerifier);
		bundle = Util.generateURLParams(KX_ACCESS_TOKEN_URL, GET_METHOD,
				bundle, CONSUMER_KEY, CONSUMER_SECRET, requestTokenSecret);

		String response = Util.openUrl(context, KX_ACCESS_TOKEN_URL,
				GET_METHOD, bundle, null);
		if (response == null) {
			return false;
		}
		bundle = Util.decodeUrl(response);
		String accessToken = (String) bundle.get(OUATH_TOKEN);
		String accessTokenSecret = (String) bundle.get(OUATH_TOKEN_SECRET);
		if (accessToken == null || accessTokenSecret == null) {
			return false;
		}
		setAccessToken(accessToken);
		setAccessTokenSecret(accessTokenSecret);
		return true;
	}

	public void setRequestToken(String requestToken) {
		this.mRequestToken = requestToken;
	}

	public String getRequestToken() {
		return this.mRequestToken;
	}

	public void setRequestTokenSecret(String requestTokenSecret) {
		this.mRequestTokenSecret = requestTokenSecret;
	}

	public String getRequestTokenSecret() {
		return this.mRequestTokenSecret;
	}

	public void setRequestTokenVerifier(String requestTokenVerifier) {
		this.mRequestTokenVerifier = requestTokenVerifier;
	}

	public String getRequestTokenVerifier() {
		return this.mRequestTokenVerifier;
	}

	/**
	 * Only checks that both values are non-null; it does not contact the server.
	 */
	public boolean isSessionValid() {
		return (getAccessToken() != null && this.mAccessTokenSecret != null);
	}

	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return this.mAccessToken;
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		this.mAccessTokenSecret = accessTokenSecret;
	}

	public String getAccessTokenSecret() {
		return this.mAccessTokenSecret;
	}

	/**
	 * Always uses POST and forwards the photos map to Util.openUrl. A null params becomes a new
	 * Bundle; otherwise the caller's bundle is modified by adding oauth_token and oauth_version.
	 * methodName is appended straight after KX_REST_URL with no separator, so it must supply its
	 * own leading slash.
	 */
	public String uploadContent(Context context, String methodName,
			Bundle params, Map<String, Object> photos)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (params == null) {
			params = new Bundle();
		}
		params.putString(OUATH_TOKEN, getAccessToken());
		params.putString("oauth_version", OAUTH_VERSION);

		params = Util.generateURLParams(KX_REST_URL + methodName, POST_METHOD,
				params, CONSUMER_KEY, CONSUMER_SECRET, this.mAccessTokenSecret);
		String resp = Util.openUrl(context, KX_REST_URL + methodName,
				POST_METHOD, params, photos);
		return resp;
	}

	/**
	 * Same preparation as uploadContent, but the HTTP method is the caller's choice and nothing is
	 * attached.
	 */
	public String request(Context context, String methodName, Bundle params,
			String httpMethod) throws FileNotFoundException,
			MalformedURLException, IOException {
		if (params == null) {
			params = new Bundle();
		}
		params.putString(OUATH_TOKEN, getAccessToken());
		params.putString("oauth_version", OAUTH_VERSION);

		params = Util.generateURLParams(KX_REST_URL + methodName, httpMethod,
				params, CONSUMER_KEY, CONSUMER_SECRET, this.mAccessTokenSecret);
		String resp = Util.openUrl(context, KX_REST_URL + methodName,
				httpMethod, params, null);
		return resp;
	}

	/**
	 * Sets the in-memory pair only when both values are stored; otherwise the fields are left as
	 * they were and the method returns false.
	 */
	public boolean loadStorage(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				KAIXIN_SDK_STORAGE, Context.MODE_PRIVATE);
		String token = storage.getString(KAIXIN_SDK_STORAGE_ACCESS_TOKEN, null);
		if (token != null) {
			String secret = storage.getString(
					KAIXIN_SDK_STORAGE_ACCESS_TOKEN_SECTRE, null);
			if (secret != null) {
				this.mAccessToken = token;
				this.mAccessTokenSecret = secret;
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves the pair only when both values are non-null. If either is null, it erases both stored
	 * keys through clearStorage and returns false.
	 */
	public boolean updateStorage(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				KAIXIN_SDK_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		if (this.mAccessToken != null && this.mAccessTokenSecret != null) {
			editor.putString(KAIXIN_SDK_STORAGE_ACCESS_TOKEN,
					this.mAccessToken);
			editor.putString(KAIXIN_SDK_STORAGE_ACCESS_TOKEN_SECTRE,
					this.mAccessTokenSecret);
			editor.commit();
			return true;
		}
		clearStorage(context);
		editor.commit();
		return false;
	}

	/**
	 * Removes just the two token keys; the in-memory token fields keep their values.
	 */
	public void clearStorage(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				KAIXIN_SDK_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.remove(KAIXIN_SDK_STORAGE_ACCESS_TOKEN);
		editor.remove(KAIXIN_SDK_STORAGE_ACCESS_TOKEN_SECTRE);
		editor.commit();
	}
}
