/*
 * Stand-in server endpoints: user accounts (register, login, modify password, modify user info,
 * retrieve password) kept in memory, seeded from the catalog's users; the "contact us" page; the
 * more-apps list from the catalog's apps.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

	/** The users by email, each in the JSON the app's User reads. */
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	/** The emails that a retrieve-password mail was sent to, oldest first. */
	static final List<String> retrievalMails = new ArrayList<String>();

	static void register(StubServer stub) throws Exception {
		users.clear();
		retrievalMails.clear();
		JSONArray seeded = stub.catalog.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject user = new JSONObject(seeded.getJSONObject(i).toString());
			users.put(user.getString("email"), user);
		}
		// UserRegisterRequest reads a refusal from "error_message" of a normal answer.
		stub.route("/mobile/v3/register/", request -> {
			String email = request.param("email");
			if (users.containsKey(email)) {
				return new JSONObject().put("error_message", "该邮箱已被注册");
			}
			if (!request.param("password1").equals(request.param("password2"))) {
				return new JSONObject().put("error_message", "两次输入的密码不一致");
			}
			JSONObject user = new JSONObject().put("userid", String.valueOf(users.size() + 1)).put("email", email)
					.put("password", request.param("password1"));
			users.put(email, user);
			return new JSONObject().put("userid", user.getString("userid")).put("email", email);
		});
		// Every registered account is a member: SettingActivity offers it the password screen.
		stub.route("/mobile/v3/login/", request -> {
			JSONObject user = users.get(request.param("email"));
			if (user == null || !user.getString("password").equals(request.param("password"))) {
				return StubServer.error("邮箱或密码错误");
			}
			return StubServer.login(user.getString("email"), new JSONObject(user.toString()).put("is_member", true));
		});
		stub.route("/mobile/v3/modify_password/", request -> {
			JSONObject user = users.get(request.param("email"));
			if (user == null || !user.getString("password").equals(request.param("old_password"))) {
				return StubServer.error("原密码错误");
			}
			if (!request.param("new_password1").equals(request.param("new_password2"))) {
				return StubServer.error("两次输入的新密码不一致");
			}
			user.put("password", request.param("new_password1"));
			return new JSONObject().put("successed", "True");
		});
		// ModifyUserInfoRequest: the logged-in user's fields as posted.
		stub.requestType("15", request -> {
			JSONObject user = user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			for (String field : new String[] { "username", "phone", "province", "city", "zip", "address" }) {
				user.put(field, request.param(field));
			}
			return new JSONObject(user.toString()).put("is_member", true);
		});
		stub.route("/mobile/v3/retrieve_password/", request -> {
			String email = request.param("email");
			if (!users.containsKey(email)) {
				return StubServer.error("该邮箱尚未注册");
			}
			retrievalMails.add(email);
			return new JSONObject().put("email", email);
		});
		stub.route("/wap/user_advice/", request -> "<html><body><h1>意见反馈</h1><form method=\"post\">"
				+ "<input name=\"email\" value=\"" + request.param("email") + "\"/><textarea name=\"advice\"></textarea>"
				+ "<input type=\"submit\" value=\"提交\"/></form></body></html>");
		// MoreAppRequest: the catalog's apps for the asking platform, but the asking app.
		stub.route("/analytics/more_app/", request -> {
			JSONArray apps = new JSONArray();
			JSONArray all = stub.catalog.getJSONArray("apps");
			for (int i = 0; i < all.length(); i++) {
				JSONObject app = all.getJSONObject(i);
				if (app.getString("platform").equals(request.param("userPlatform"))
						&& !app.getString("bundle").equals(request.param("appBundleName"))) {
					apps.put(app);
				}
			}
			return new JSONObject().put("MobileApps", apps);
		});
	}

	/** The logged-in user of a request, or null. */
	static JSONObject user(StubServer.Request request) {
		return request.sessionUser == null ? null : users.get(request.sessionUser);
	}

}
