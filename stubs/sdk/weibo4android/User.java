// Stand-in for the Sina Weibo SDK (weibo4android), written for this project: only what the app calls.
package weibo4android;

import org.json.JSONObject;

/** A user as the JSON answers give it: id, name. */
public class User {
	long id;
	String name;

	User(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("name");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
