// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.io.File;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;

import sdkstandin.Http;

/**
 * Every call of this SDK goes to HOST (moved by ServerSetting.url) and sends oauth_consumer_key,
 * and oauth_token and oauth_token_secret when set (no signature):
 * GET  /cgi-bin/request_token (oauth_callback) -> form: oauth_token, oauth_token_secret
 * page /cgi-bin/authorize?oauth_token=          -> redirects to the callback with oauth_token, oauth_verifier
 * GET  /cgi-bin/access_token (oauth_verifier)  -> form: oauth_token, oauth_token_secret
 * POST /api/t/add (format, content, clientip, jing, wei)
 * POST /api/t/add_pic multipart (format, content, clientip, file part "pic")
 * GET  /api/user/info (format)                 -> JSON: data.name, data.nick
 * Any answer but 2xx throws an IOException.
 */
public class Utils {
	static final String HOST = "http://open.t.qq.com";

	/** An Android int IPv4 address (first byte lowest) as a dotted string. */
	public static String intToIp(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** A GET carries the parameters in the query, a POST in a form, or multipart with the file at picPath as part "pic". */
	public static String http(boolean get, String path, OAuth oauth, String picPath, String... params) throws IOException {
		String[] all = new String[params.length + 6];
		String[] auth = { "oauth_consumer_key", oauth.getOauth_consumer_key(), "oauth_token", oauth.getOauth_token(),
				"oauth_token_secret", oauth.getOauth_token_secret() };
		System.arraycopy(auth, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		// The token secret goes out as a plain parameter; OAuth 1.0, which the Tencent SDK
		// follows, keeps both secrets for the HMAC-SHA1 signature and sends neither.
		return Http.call(get, HOST + path, "pic", picPath != null ? new FileBody(new File(picPath), "image/jpeg") : null, all);
	}
}
