/*
 * Keeps one process-wide copy of the Weibo OAuth state: the client, the request token and the
 * access token. All three sit on a lazily created singleton. initData must run before getWeibo
 * returns anything but null, and each token is stored by whoever finishes that OAuth step.
 */
package com.velbevan.betterprice.share.util;

import weibo4android.Weibo;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class OAuthConstant {

	private static OAuthConstant instance;

	private Weibo weibo;
	private RequestToken requestToken;
	private AccessToken accessToken;

	/**
	 * Synchronized so that two threads asking at the same moment cannot each create an instance.
	 */
	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	/**
	 * Creates the Weibo once: the one that gives the request token must be the one that then
	 * takes the access token in OAuthResponseActivity.
	 */
	public static void initData() {
		if (getInstance().weibo == null) {
			getInstance().weibo = new Weibo();
		}
	}

	public Weibo getWeibo() {
		return weibo;
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	public void setRequestToken(RequestToken requestToken) {
		this.requestToken = requestToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

}
