// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.net.URLDecoder;

/** The OAuth 1.0 token calls (paths in Utils). Each fills in the given OAuth and returns it. */
public class OAuthClient {

	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setOauth_token(null);
		oauth.setOauth_token_secret(null);
		return token(oauth, "/cgi-bin/request_token", "oauth_callback", oauth.getOauth_callback());
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		return token(oauth, "/cgi-bin/access_token", "oauth_verifier", oauth.getOauth_verifier());
	}

	/** Reads oauth_token and oauth_token_secret from the form-encoded answer; status stays 2 if it fails. */
	OAuth token(OAuth oauth, String path, String name, String value) throws Exception {
		oauth.setStatus(2);
		String token = null, secret = null;
		for (String pair : Utils.http(true, path, oauth, null, name, value).trim().split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals("oauth_token")) {
				token = URLDecoder.decode(kv[1], "UTF-8");
			} else if (kv.length == 2 && kv[0].equals("oauth_token_secret")) {
				secret = URLDecoder.decode(kv[1], "UTF-8");
			}
		}
		if (token == null || secret == null) {
			throw new Exception("no token in the answer to " + path);
		}
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(secret);
		oauth.setStatus(0);
		return oauth;
	}
}
