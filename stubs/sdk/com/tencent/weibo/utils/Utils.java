// Stand-in for the Tencent Weibo SDK (com.tencent.weibo), written for this project: only what the app calls.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;
import com.velbevan.betterprice.util.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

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
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		MultipartEntity multipart = new MultipartEntity();
		for (int i = 0; i < all.length; i += 2) {
			if (all[i + 1] != null) {
				form.add(new BasicNameValuePair(all[i], all[i + 1]));
				multipart.addPart(all[i], new StringBody(all[i + 1], Charset.forName("UTF-8")));
			}
		}
		String url = ServerSetting.url(HOST + path + (get ? "?" + URLEncodedUtils.format(form, "UTF-8") : ""));
		HttpPost post = new HttpPost(url);
		if (picPath != null) {
			multipart.addPart("pic", new FileBody(new File(picPath), "image/jpeg"));
		}
		post.setEntity(picPath != null ? multipart : new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(get ? new HttpGet(url) : post);
		String text = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + ": " + text);
		}
		return text;
	}
}
