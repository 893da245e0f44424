// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;
import com.velbevan.betterprice.util.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		StringBuilder query = new StringBuilder();
		String boundary = "----standin" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < all.length; i += 2) {
			if (all[i + 1] != null) {
				query.append(query.length() > 0 ? "&" : "").append(all[i]).append('=').append(URLEncoder.encode(all[i + 1], "UTF-8"));
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"\r\n\r\n"
						+ all[i + 1] + "\r\n").getBytes("UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(HOST + path + (get ? "?" + query : ""))).openConnection();
		if (!get) {
			byte[] data = query.toString().getBytes("UTF-8");
			String type = "application/x-www-form-urlencoded";
			if (picPath != null) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ new File(picPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				body.write(read(new FileInputStream(picPath)));
				body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				data = body.toByteArray();
				type = "multipart/form-data; boundary=" + boundary;
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		int code = conn.getResponseCode();
		String text = new String(read(code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + ": " + text);
		}
		return text;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		if (in != null) {
			in.close();
		}
		return out.toByteArray();
	}
}
