/*
 * Stand-in server endpoints: Social. Stands in for the social networks' OAuth and API hosts that
 * the SDK stand-ins (stubs/sdk/ENDPOINTS.md: Sina, Tencent, Renren) and the Kaixin SDK
 * (com.lanterel.connect, OAuth 1.0 HMAC-SHA1 signed) call, each network with the one account of
 * the catalog's "social" section, whose user agrees on the plain authorize page; and for the app
 * server's weibo binding (weibo_add, my_weibos) and mailing of a product (email_shopping).
 * Tokens, bound accounts and posted statuses are kept in memory.
 */
package stub;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs three-legged OAuth 1.0 (request token, an authorize step that agrees at once, access token)
 * and Renren's redirect sign-in over the in-memory token map. Each network API route goes through
 * api, which matches the token's network and kind and checks its secret before answering with the
 * catalog account. register clears all state first, so statuses, bindings and mails hold only what
 * the current server run received. weibo_add binds an access token to the logged-in user; when
 * nobody is logged in, it logs in the user who bound the same network user id before.
 * email_shopping routes are created one per catalog product and one per price.
 */
public class Social {

	/** A status posted to a network: its text and the image sent with it (null without). */
	public static class Post {
		public final String network;
		public final String text;
		public final byte[] image;

		Post(String network, String text, byte[] image) {
			this.network = network;
			this.text = text;
			this.image = image;
		}
	}

	/** Posted statuses, oldest first. */
	public static final List<Post> posts = new ArrayList<Post>();
	/** Products and prices mailed by email_shopping, as "email what/id". */
	public static final List<String> mailed = new ArrayList<String>();
	/** Issued tokens by token: network, kind ("request" or "access"), secret, callback, verifier. */
	static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** Accounts bound on the app server: user's email, then type, then the weibo_list item. */
	static final Map<String, Map<String, JSONObject>> bound = new HashMap<String, Map<String, JSONObject>>();

	static final String KAIXIN_HOST = "https://api.kaixin001.com";
	static JSONObject networks;

	static void register(StubServer stub) throws Exception {
		posts.clear();
		mailed.clear();
		tokens.clear();
		bound.clear();
		networks = stub.catalog.getJSONObject("social");

		// OAuth 1.0 of Sina (/oauth, POST), Kaixin (/oauth, GET, signed) and Tencent (/cgi-bin)
		StubServer.Handler requestToken = request -> {
			String network = byKey(request.param("oauth_consumer_key"));
			if (network == null || !signed(request, network, "")) {
				return refused();
			}
			JSONObject token = issue(network, "request").put("callback", request.param("oauth_callback"));
			return form(token);
		};
		stub.route("/oauth/request_token", requestToken);
		stub.route("/cgi-bin/request_token", requestToken);
		// The authorize page: the user agrees at once and goes back to the app's callback
		StubServer.Handler authorize = request -> {
			if ("token".equals(request.param("response_type"))) {
				// Renren's sign-in: the access token in the fragment of redirect_uri
				String network = byKey(request.param("client_id"));
				if (network == null) {
					return redirect(request.param("redirect_uri") + "#error=invalid_client");
				}
				return redirect(request.param("redirect_uri") + "#access_token="
						+ URLEncoder.encode(issue(network, "access").getString("token"), "UTF-8") + "&expires_in=2592000");
			}
			JSONObject token = tokens.get(request.param("oauth_token"));
			if (token == null || !token.getString("kind").equals("request")) {
				return refused();
			}
			return redirect(token.getString("callback") + "?oauth_token=" + URLEncoder.encode(token.getString("token"), "UTF-8")
					+ "&oauth_verifier=" + token.getString("verifier"));
		};
		stub.route("/oauth/authorize", authorize);
		stub.route("/cgi-bin/authorize", authorize);
		StubServer.Handler accessToken = request -> {
			JSONObject token = tokens.get(request.param("oauth_token"));
			if (token == null || !token.getString("kind").equals("request") || !proven(request, token)
					|| !token.getString("verifier").equals(request.param("oauth_verifier"))) {
				return refused();
			}
			tokens.remove(token.getString("token"));
			return form(issue(token.getString("network"), "access"));
		};
		stub.route("/oauth/access_token", accessToken);
		stub.route("/cgi-bin/access_token", accessToken);

		// Sina
		stub.route("/account/verify_credentials.json", request -> api(request, "sina", account -> account));
		stub.route("/users/show.json", request -> api(request, "sina",
				account -> String.valueOf(account.get("id")).equals(request.param("user_id")) ? account : null));
		stub.route("/statuses/update.json", request -> api(request, "sina", account -> post("sina", request.param("status"), null)));
		stub.route("/statuses/upload.json", request -> api(request, "sina",
				account -> post("sina", request.param("status"), request.files.get("pic"))));
		stub.route("/account/end_session.json", request -> api(request, "sina", account -> {
			tokens.remove(request.param("oauth_token"));
			return account;
		}));
		// Tencent
		stub.route("/api/user/info", request -> api(request, "tencent", account -> new JSONObject().put("ret", 0).put("data", account)));
		stub.route("/api/t/add", request -> api(request, "tencent",
				account -> new JSONObject().put("ret", 0).put("data", post("tencent", request.param("content"), null))));
		stub.route("/api/t/add_pic", request -> api(request, "tencent",
				account -> new JSONObject().put("ret", 0).put("data", post("tencent", request.param("content"), request.files.get("pic")))));
		// Renren
		stub.route("/oauth/session_key", request -> api(request, "renren", account -> new JSONObject()
				.put("session_key", UUID.randomUUID().toString()).put("session_secret", UUID.randomUUID().toString())
				.put("uid", account.get("uid"))));
		stub.route("/users/getInfo", request -> api(request, "renren", account -> {
			String uids = request.param("uids");
			JSONArray users = new JSONArray();
			if (uids == null || ("," + uids + ",").contains("," + account.get("uid") + ",")) {
				users.put(account);
			}
			return new JSONObject().put("users", users);
		}));
		stub.route("/status/set", request -> api(request, "renren", account -> {
			post("renren", request.param("status"), null);
			return new JSONObject().put("result", 1);
		}));
		stub.route("/photos/upload", request -> api(request, "renren",
				account -> post("renren", request.param("caption"), request.files.get("upload"))));
		// Kaixin
		stub.route("/users/me.json", request -> api(request, "kaixin", account -> account));
		stub.route("/records/add.json", request -> api(request, "kaixin",
				account -> post("kaixin", request.param("content"), request.files.get("pic"))));

		// The app server: bind a network's account to the logged-in user, or log in with one bound before
		stub.route("/mobile/v3/weibo_add/", request -> {
			String type = request.path.split("/")[4];
			JSONObject token = tokens.get(request.param("user_token"));
			if (token == null || !token.getString("network").equals(type) || !token.getString("kind").equals("access")) {
				return StubServer.error("微博授权无效");
			}
			JSONObject item = new JSONObject().put("type", type).put("wb_usertoken", request.param("user_token"))
					.put("wb_usersecret", request.param("user_secret")).put("wb_userid", request.param("user_id"))
					.put("wb_name", networks.getJSONObject(type).getJSONObject("account").getString("name"));
			JSONObject user = Account.user(request);
			if (user != null) {
				bound.computeIfAbsent(user.getString("email"), email -> new HashMap<String, JSONObject>()).put(type, item);
				return new JSONObject().put("successed", true);
			}
			for (Map.Entry<String, Map<String, JSONObject>> entry : bound.entrySet()) {
				JSONObject before = entry.getValue().get(type);
				if (before != null && before.getString("wb_userid").equals(item.getString("wb_userid"))) {
					entry.getValue().put(type, item);
					JSONObject owner = Account.users.get(entry.getKey());
					return StubServer.login(entry.getKey(), new JSONObject(owner.toString()).put("user_id", owner.get("userid")));
				}
			}
			return StubServer.error("请先登录");
		});
		stub.route("/mobile/v3/my_weibos/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONArray list = new JSONArray();
			for (JSONObject item : bound.getOrDefault(user.getString("email"), new HashMap<String, JSONObject>()).values()) {
				list.put(item);
			}
			return new JSONObject().put("count", list.length()).put("weibo_list", list);
		});
		// Mails a product's or a price's information to the logged-in user
		JSONArray products = stub.catalog.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			mailRoute(stub, "product/" + product.getString("product_id"));
			JSONArray prices = product.optJSONArray("prices");
			for (int j = 0; prices != null && j < prices.length(); j++) {
				mailRoute(stub, "price/" + prices.getJSONObject(j).getString("price_id"));
			}
		}
	}

	static void mailRoute(StubServer stub, String what) {
		stub.route("/mobile/v3/" + what + "/email_shopping/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			mailed.add(user.getString("email") + " " + what);
			return new JSONObject().put("successed", true);
		});
	}

	interface Call {
		Object answer(JSONObject account) throws Exception;
	}

	/** Answers a network's API call made with one of its access tokens for its account; 401 otherwise. */
	static Object api(StubServer.Request request, String network, Call call) throws Exception {
		JSONObject token = tokens.get(request.param(network.equals("renren") ? "access_token" : "oauth_token"));
		if (token == null || !token.getString("network").equals(network) || !token.getString("kind").equals("access")
				|| !proven(request, token)) {
			return refused();
		}
		Object answer = call.answer(networks.getJSONObject(network).getJSONObject("account"));
		return answer != null ? answer : new StubServer.Response(404, "text/plain", "no such user");
	}

	/** The token's secret is proven by Kaixin's signature, by Sina's and Tencent's plain parameter; Renren sends none. */
	static boolean proven(StubServer.Request request, JSONObject token) throws Exception {
		String network = token.getString("network");
		if (network.equals("kaixin")) {
			return signed(request, network, token.getString("secret"));
		}
		// Sina and Tencent are accepted when the token secret itself arrives as
		// oauth_token_secret, whereas under OAuth 1.0 a real provider never receives the secret
		// and instead checks a signature keyed with it.
		return network.equals("renren") || token.getString("secret").equals(request.param("oauth_token_secret"));
	}

	/** Checks Kaixin's OAuth 1.0 HMAC-SHA1 oauth_signature over the request's parameters; other networks sign nothing. */
	static boolean signed(StubServer.Request request, String network, String tokenSecret) throws Exception {
		// Requests from networks other than Kaixin pass here without any signature, while an OAuth
		// 1.0 provider verifies every request's oauth_signature.
		if (!network.equals("kaixin")) {
			return true;
		}
		TreeSet<String> pairs = new TreeSet<String>();
		for (Map.Entry<String, String> param : request.params.entrySet()) {
			if (!param.getKey().equals("oauth_signature")) {
				pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
			}
		}
		String base = request.method + "&" + encode(KAIXIN_HOST + request.path) + "&" + encode(String.join("&", pairs));
		String key = encode(networks.getJSONObject(network).getString("consumer_secret")) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))).equals(request.param("oauth_signature"));
	}

	static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The network whose app has this consumer key, or null. */
	static String byKey(String consumerKey) throws Exception {
		for (Iterator<String> names = networks.keys(); names.hasNext();) {
			String network = names.next();
			if (networks.getJSONObject(network).getString("consumer_key").equals(consumerKey)) {
				return network;
			}
		}
		return null;
	}

	static JSONObject issue(String network, String kind) throws Exception {
		JSONObject token = new JSONObject().put("network", network).put("kind", kind)
				.put("token", UUID.randomUUID().toString().replace("-", ""))
				.put("secret", UUID.randomUUID().toString().replace("-", ""))
				.put("verifier", String.valueOf(100000 + new Random().nextInt(900000)));
		tokens.put(token.getString("token"), token);
		return token;
	}

	static StubServer.Response form(JSONObject token) throws Exception {
		return new StubServer.Response(200, "text/plain; charset=utf-8", "oauth_token=" + URLEncoder.encode(token.getString("token"), "UTF-8")
				+ "&oauth_token_secret=" + URLEncoder.encode(token.getString("secret"), "UTF-8"));
	}

	static StubServer.Response redirect(String location) {
		StubServer.Response response = new StubServer.Response(302, "text/html; charset=utf-8", "");
		response.location = location;
		return response;
	}

	static StubServer.Response refused() {
		return new StubServer.Response(401, "text/plain", "invalid oauth request");
	}

	/** Records a status and answers with its id and text. */
	static JSONObject post(String network, String text, byte[] image) throws Exception {
		posts.add(new Post(network, text, image));
		return new JSONObject().put("id", posts.size()).put("text", text);
	}

}
