// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android.http;

public class AccessToken {
	String token;
	String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
