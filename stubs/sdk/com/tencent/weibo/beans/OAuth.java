// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.beans;

/** OAuth 1.0 state; status is 0 after a token call that worked and 2 after one that failed. */
public class OAuth {
	String oauth_consumer_key;
	String oauth_consumer_secret;
	String oauth_callback;
	String oauth_token;
	String oauth_token_secret;
	String oauth_verifier;
	int status;

	public OAuth(String consumerKey, String consumerSecret, String callback) {
		oauth_consumer_key = consumerKey;
		oauth_consumer_secret = consumerSecret;
		oauth_callback = callback;
	}

	public String getOauth_consumer_key() {
		return oauth_consumer_key;
	}

	public void setOauth_consumer_key(String oauth_consumer_key) {
		this.oauth_consumer_key = oauth_consumer_key;
	}

	public void setOauth_consumer_secret(String oauth_consumer_secret) {
		// The consumer secret is kept but never read in this stub; the Tencent SDK uses it to sign
		// each request.
		this.oauth_consumer_secret = oauth_consumer_secret;
	}

	public String getOauth_callback() {
		return oauth_callback;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
