/*
 * Signs OAuth 1.0 requests with HMAC-SHA1, sends them over HttpURLConnection and parses
 * form-encoded answers. generateURLParams adds the protocol parameters to the caller's Bundle and
 * signs all of it. The caller then passes that same Bundle to openUrl, which sends every non-null
 * string in it. encode and join serve both steps: join gives the sorted, percent-encoded parameter
 * string that is both the signature base and the GET query. decodeUrl reads the other direction,
 * turning a form-encoded answer into a Bundle.
 */
package com.lanterel.connect;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Kaixin SDK's HTTP helpers: OAuth 1.0 HMAC-SHA1 signing, opening a URL and reading a
 * form-encoded answer.
 */
public class Util {

	/**
	 * Returns params with the OAuth protocol parameters and oauth_signature added. The signature
	 * covers every parameter of the Bundle (RFC 5849 base string of the method, the URL and the
	 * sorted parameters), keyed with the consumer secret and the token secret (empty when null).
	 */
	public static Bundle generateURLParams(String url, String httpMethod, Bundle params, String consumerKey,
			String consumerSecret, String tokenSecret) {
		// The Bundle is changed in place and returned, so the oauth_* values land in the caller's
		// Bundle too, and a key already present is overwritten.
		params.putString("oauth_consumer_key", consumerKey);
		params.putString("oauth_signature_method", "HMAC-SHA1");
		// Seconds since the epoch: for example, 1,700,000,000,123 ms becomes "1700000000".
		params.putString("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// A random UUID without its dashes, which is 32 hex characters, new on each call.
		params.putString("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		params.putString("oauth_version", Kaixin.OAUTH_VERSION);
		// The parameter string is encoded a second time here, so "a=x%20y" enters the base as
		// "a%3Dx%2520y". join already includes the oauth_* values, which is why they are put
		// before this line.
		String base = httpMethod.toUpperCase() + "&" + encode(url) + "&" + encode(join(params));
		// With no token secret the key ends in a bare "&", as in "cs&".
		String key = encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			params.putString("oauth_signature",
					Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			// A missing algorithm, a rejected key or an encoding error becomes an unchecked
			// exception, so the method never returns without oauth_signature.
			throw new IllegalStateException(e);
		}
		return params;
	}

	/**
	 * A GET sends params in the query; a POST sends them as multipart/form-data, with each
	 * InputStream of files as a JPEG part "pic" named by its key. Returns the answer's text; an
	 * answer of 400 or more throws an IOException.
	 */
	public static String openUrl(Context context, String url, String httpMethod, Bundle params,
			Map<String, Object> files) throws IOException {
		// The query is built for every method, though only a GET uses it. An empty Bundle gives
		// "", which leaves the URL without a "?".
		String query = join(params);
		if (Kaixin.GET_METHOD.equals(httpMethod) && query.length() > 0) {
			url = url + "?" + query;
		}
		// The URL goes through ServerSetting.url before it is opened. For any method other than
		// POST no request method is set, so HttpURLConnection's default GET applies.
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		if (Kaixin.POST_METHOD.equals(httpMethod)) {
			// A new random boundary for each request keeps it from matching text inside the parts.
			String boundary = "kaixin" + UUID.randomUUID();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Every part below is written into this stream before the answer is read, and closing
			// it ends the request body.
			OutputStream out = conn.getOutputStream();
			for (String key : params.keySet()) {
				// Bundle.getString gives null for missing or non-string values, so those are left
				// out, the same rule join follows.
				if (params.getString(key) != null) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
							+ params.getString(key) + "\r\n").getBytes("UTF-8"));
				}
			}
			// A null map sends no file parts. Every entry becomes a part named "pic" whatever its
			// key, and the key becomes the filename, so several files arrive as several "pic"
			// fields.
			for (String name : files == null ? new TreeSet<String>() : files.keySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + name
						+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				// Each value must be an InputStream, or the cast fails.
				out.write(IOUtil.dataFromInputStream((InputStream) files.get(name)));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by two dashes closes the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		// getInputStream sends the request if it has not gone yet and waits for the answer. The
		// body is decoded as UTF-8.
		return new String(IOUtil.dataFromInputStream(conn.getInputStream()), "UTF-8");
	}

	/** Reads a form-encoded string ("a=1&b=2") into a Bundle. */
	public static Bundle decodeUrl(String s) {
		// Null input gives an empty Bundle, and so does "", because its only piece has no "=".
		Bundle params = new Bundle();
		if (s != null) {
			// For example, "oauth_token=ab%2Bc&x&k=a=b" gives oauth_token "ab+c" and k "a=b"; "x"
			// has no "=" and is dropped.
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					try {
						// URLDecoder also turns "+" into a space. A repeated key keeps its last
						// value.
						params.putString(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// Java always supports UTF-8, so this branch is not expected to run.
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return params;
	}

	/** RFC 3986 percent-encoding, as OAuth 1.0 asks. */
	static String encode(String s) {
		try {
			// URLEncoder produces form encoding, which differs from RFC 3986 in three characters:
			// "a b*~" first becomes "a+b*%7E" and then "a%20b%2A~".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parameters, encoded and sorted, as "a=1&b=2". */
	static String join(Bundle params) {
		// The TreeSet sorts the already encoded "key=value" strings, so keys order by their
		// encoded form: {b="2", a="x y"} gives "a=x%20y&b=2".
		TreeSet<String> pairs = new TreeSet<String>();
		for (String key : params.keySet()) {
			if (params.getString(key) != null) {
				pairs.add(encode(key) + "=" + encode(params.getString(key)));
			}
		}
		StringBuilder joined = new StringBuilder();
		for (String pair : pairs) {
			// "&" goes before every pair but the first, and an empty Bundle gives "".
			joined.append(joined.length() > 0 ? "&" : "").append(pair);
		}
		return joined.toString();
	}

}
