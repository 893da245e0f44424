/*
 * Stand-in server endpoints: user accounts (register, login) kept in memory, seeded from the
 * catalog's users.
 */
package stub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

	/** The users by email, each in the JSON the app's User reads. */
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	static void register(StubServer stub) throws Exception {
		users.clear();
		JSONArray seeded = stub.catalog.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject user = new JSONObject(seeded.getJSONObject(i).toString());
			users.put(user.getString("email"), user);
		}
		stub.route("/mobile/v3/register/", request -> {
			String email = request.param("email");
			if (users.containsKey(email)) {
				return StubServer.error("该邮箱已被注册");
			}
			if (!request.param("password1").equals(request.param("password2"))) {
				return StubServer.error("两次输入的密码不一致");
			}
			JSONObject user = new JSONObject().put("userid", String.valueOf(users.size() + 1)).put("email", email)
					.put("password", request.param("password1"));
			users.put(email, user);
			return StubServer.login(email, user);
		});
		stub.route("/mobile/v3/login/", request -> {
			JSONObject user = users.get(request.param("email"));
			if (user == null || !user.getString("password").equals(request.param("password"))) {
				return StubServer.error("邮箱或密码错误");
			}
			return StubServer.login(user.getString("email"), user);
		});
	}

	/** The logged-in user of a request, or null. */
	static JSONObject user(StubServer.Request request) {
		return request.sessionUser == null ? null : users.get(request.sessionUser);
	}

}
