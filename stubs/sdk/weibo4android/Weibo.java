// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

import sdkstandin.Http;

import weibo4android.http.AccessToken;
import weibo4android.http.ImageItem;
import weibo4android.http.RequestToken;

/**
 * Calls to HOST (moved by ServerSetting.url). Every call sends oauth_consumer_key, and
 * oauth_token and oauth_token_secret when a token is set (no signature).
 * POST /oauth/request_token (oauth_callback)  -> form: oauth_token, oauth_token_secret
 * page /oauth/authorize?oauth_token=          -> redirects to the callback with oauth_token, oauth_verifier
 * POST /oauth/access_token (oauth_verifier)   -> form: oauth_token, oauth_token_secret
 * GET  /account/verify_credentials.json       -> JSON: id, name
 * GET  /users/show.json (user_id)             -> JSON: id, name
 * POST /statuses/update.json (status)
 * POST /statuses/upload.json multipart (status, file part "pic")
 * POST /account/end_session.json
 * Any answer but 2xx throws WeiboException.
 */
public class Weibo {
	static final String HOST = "http://api.t.sina.com.cn";
	public static String CONSUMER_KEY;
	/**
	 * Never read in this stub; weibo4android uses it with the token secret to sign every OAuth
	 * request.
	 */
	public static String CONSUMER_SECRET;
	String token;
	String tokenSecret;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		String[] t = form(http(false, "/oauth/request_token", null, "oauth_callback", callbackURL));
		return new RequestToken(this, t[0], t[1], HOST + "/oauth/authorize?oauth_token=" + encode(t[0]));
	}

	/** Used by RequestToken.getAccessToken: the access token also becomes this Weibo's token. */
	public AccessToken getOAuthAccessToken(String requestToken, String requestTokenSecret, String verifier) throws WeiboException {
		setToken(requestToken, requestTokenSecret);
		String[] t = form(http(false, "/oauth/access_token", null, "oauth_verifier", verifier));
		setToken(t[0], t[1]);
		return new AccessToken(t[0], t[1]);
	}

	public User getAuthenticatedUser() throws WeiboException {
		return new User(json(http(true, "/account/verify_credentials.json", null)));
	}

	public User showUser(String id) throws WeiboException {
		return new User(json(http(true, "/users/show.json", null, "user_id", id)));
	}

	public void updateStatus(String status) throws WeiboException {
		http(false, "/statuses/update.json", null, "status", status);
	}

	public void uploadStatus(String status, ImageItem item) throws WeiboException {
		http(false, "/statuses/upload.json", item.getContent(), "status", status);
	}

	public void endSession() throws WeiboException {
		http(false, "/account/end_session.json", null);
	}

	/** A GET carries the parameters in the query, a POST in a form, or multipart with the image as part "pic". */
	String http(boolean get, String path, byte[] pic, String... params) throws WeiboException {
		try {
			String[] all = new String[params.length + 6];
			String[] auth = { "oauth_consumer_key", CONSUMER_KEY, "oauth_token", token, "oauth_token_secret", tokenSecret };
			System.arraycopy(auth, 0, all, 0, 6);
			System.arraycopy(params, 0, all, 6, params.length);
			// The token secret is sent as an ordinary parameter here; weibo4android, following
			// OAuth 1.0, never sends it and uses it only to compute the request's signature.
			return Http.call(get, HOST + path, "pic", pic != null ? new ByteArrayBody(pic, "image/jpeg", "pic.jpg") : null, all);
		} catch (IOException e) {
			throw new WeiboException(e.getMessage());
		}
	}

	static String encode(String s) throws WeiboException {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	/** Reads oauth_token and oauth_token_secret from a form-encoded answer. */
	static String[] form(String answer) throws WeiboException {
		String[] t = new String[2];
		try {
			for (String pair : answer.trim().split("&")) {
				String[] kv = pair.split("=", 2);
				int i = kv[0].equals("oauth_token") ? 0 : kv[0].equals("oauth_token_secret") ? 1 : -1;
				if (i >= 0 && kv.length == 2) {
					t[i] = URLDecoder.decode(kv[1], "UTF-8");
				}
			}
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
		if (t[0] == null || t[1] == null) {
			throw new WeiboException("no token in " + answer);
		}
		return t;
	}

	static JSONObject json(String answer) throws WeiboException {
		try {
			return new JSONObject(answer);
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}
}
