// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android.http;

import weibo4android.Weibo;
import weibo4android.WeiboException;

/** A request token from Weibo.getOAuthRequestToken; the access token it gives is set on that Weibo. */
public class RequestToken {
	Weibo weibo;
	String token;
	String tokenSecret;
	String authenticationURL;

	public RequestToken(Weibo weibo, String token, String tokenSecret, String authenticationURL) {
		this.weibo = weibo;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.authenticationURL = authenticationURL;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}

	public AccessToken getAccessToken(String verifier) throws WeiboException {
		return weibo.getOAuthAccessToken(token, tokenSecret, verifier);
	}
}
