// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;
import com.renren.api.connect.android.users.UserInfo;
import com.renren.api.connect.android.users.UsersGetInfoRequestParam;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.velbevan.betterprice.util.ServerSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdkstandin.Http;

/**
 * Calls (hosts moved by ServerSetting.url), no signature:
 * GET  OAUTH/oauth/authorize (client_id, redirect_uri, response_type=token)
 *        -> 302 to redirect_uri#access_token=..&expires_in=.. (or #error=..); the redirect is read, not followed
 * POST OAUTH/oauth/session_key (access_token)        -> JSON: session_key, session_secret, uid
 * POST API/users/getInfo (access_token, uids comma-separated, left out for the signed-in user)
 *                                                     -> JSON: users [ {uid, name} ]
 * POST API/status/set (access_token, status)         -> JSON: result
 * POST API/photos/upload multipart (access_token, aid, caption, format, file part "upload")
 * Any answer but 2xx throws RenrenException. The session is kept in the shared preferences "renren".
 */
public class Renren {
	static final String OAUTH = "http://graph.renren.com";
	static final String API = "http://api.renren.com";
	static final String REDIRECT = OAUTH + "/oauth/login_success.html";
	String apiKey;
	String accessToken;
	String sessionKey;
	String sessionSecret;
	long uid;

	/** secret and appId are not used by the stand-in. */
	public Renren(String apiKey, String secret, String appId, Context context) {
		this.apiKey = apiKey;
	}

	/** Loads the stored session. */
	public void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("renren", Context.MODE_PRIVATE);
		accessToken = prefs.getString("access_token", null);
		sessionKey = prefs.getString("session_key", null);
		sessionSecret = prefs.getString("session_secret", null);
		uid = prefs.getLong("uid", 0);
	}

	/** Signs in on a worker thread (the stand-in page answers at once) and calls the listener on the main thread. */
	public void authorize(final Activity activity, final RenrenAuthListener listener) {
		// No login page is shown, so onCancelLogin and onCancelAuth are never called here; the
		// Renren SDK shows its authorization dialog and calls them when the user backs out of it.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Bundle values = new Bundle();
				String error;
				try {
					error = signIn(activity, values);
				} catch (Exception e) {
					error = e.toString();
				}
				final String message = error;
				handler.post(new Runnable() {
					public void run() {
						if (message == null) {
							listener.onComplete(values);
						} else {
							listener.onRenrenAuthError(new RenrenAuthError(message));
						}
					}
				});
			}
		}).start();
	}

	/** Fills values from the authorize redirect and stores the session; returns an error or null. */
	String signIn(Context context, Bundle values) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(OAUTH + "/oauth/authorize?client_id="
				+ URLEncoder.encode(apiKey, "UTF-8") + "&redirect_uri=" + URLEncoder.encode(REDIRECT, "UTF-8")
				+ "&response_type=token")).openConnection();
		conn.setInstanceFollowRedirects(false);
		int code = conn.getResponseCode();
		String location = conn.getHeaderField("Location");
		if (location == null) {
			return "HTTP " + code + " without a redirect";
		}
		for (String pair : location.replaceFirst("^[^#?]*[#?]", "").split("[&#]")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				values.putString(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		if (values.getString("access_token") == null) {
			return "authorize: " + values.getString("error");
		}
		JSONObject session = new JSONObject(http(OAUTH + "/oauth/session_key", null, null,
				"access_token", values.getString("access_token")));
		accessToken = values.getString("access_token");
		sessionKey = session.optString("session_key", null);
		sessionSecret = session.optString("session_secret", null);
		uid = session.optLong("uid");
		context.getSharedPreferences("renren", Context.MODE_PRIVATE).edit().putString("access_token", accessToken)
				.putString("session_key", sessionKey).putString("session_secret", sessionSecret).putLong("uid", uid)
				.commit();
		return null;
	}

	/** Forgets the session here and in the stored preferences. */
	public String logout(Context context) {
		context.getSharedPreferences("renren", Context.MODE_PRIVATE).edit().clear().commit();
		accessToken = sessionKey = sessionSecret = null;
		uid = 0;
		return "true";
	}

	public boolean isAccessTokenValid() {
		return accessToken != null;
	}

	public boolean isSessionKeyValid() {
		return sessionKey != null;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	/** The session secret. */
	public String getSecret() {
		return sessionSecret;
	}

	public long getCurrentUid() {
		return uid;
	}

	public UsersGetInfoResponseBean getUsersInfo(UsersGetInfoRequestParam param) throws RenrenException {
		String uids = null;
		for (int i = 0; param.getUids() != null && i < param.getUids().length; i++) {
			uids = (i == 0 ? "" : uids + ",") + param.getUids()[i];
		}
		try {
			JSONArray users = new JSONObject(http(API + "/users/getInfo", null, null, "access_token", accessToken,
					"uids", uids)).getJSONArray("users");
			ArrayList<UserInfo> list = new ArrayList<UserInfo>();
			for (int i = 0; i < users.length(); i++) {
				list.add(new UserInfo(users.getJSONObject(i).optLong("uid"), users.getJSONObject(i).optString("name")));
			}
			return new UsersGetInfoResponseBean(list);
		} catch (JSONException e) {
			throw new RenrenException(e.toString());
		}
	}

	public StatusSetResponseBean publishStatus(StatusSetRequestParam param) throws RenrenException {
		try {
			return new StatusSetResponseBean(new JSONObject(http(API + "/status/set", null, null,
					"access_token", accessToken, "status", param.getStatus())).optInt("result"));
		} catch (JSONException e) {
			throw new RenrenException(e.toString());
		}
	}

	/** Returns the answer's text. */
	public String publishPhoto(long aid, byte[] photo, String fileName, String description, String format)
			throws RenrenException {
		return http(API + "/photos/upload", fileName, photo, "access_token", accessToken, "aid", String.valueOf(aid),
				"caption", description, "format", format);
	}

	/** A POST of the parameters as a form, or multipart with the file as part "upload". */
	static String http(String url, String fileName, byte[] file, String... params) throws RenrenException {
		try {
			return Http.call(false, url, "upload", file != null ? new ByteArrayBody(file, "image/jpeg", fileName) : null, params);
		} catch (IOException e) {
			throw new RenrenException(e.getMessage());
		}
	}
}
