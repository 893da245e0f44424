/*
 * Stand-in server endpoints: Shares. Users' shared photos kept in memory (seeded from the
 * catalog's "shares"), their comments, the multipart image upload with the uploaded images served
 * back, and places near a latitude/longitude from the catalog's "places".
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps shared photos and their image bytes in two static collections, which register clears and
 * reseeds from the catalog; every route then reads or appends to them in place. The listing routes
 * walk the shares newest first and drop private shares of other users, shares from another city
 * and, on request, shares of owners not followed. They hand what remains to page, which cuts nine
 * rows per page. An upload takes the id after the last share's id, and images are served back by
 * that id. The place search ranks catalog places by great-circle distance from the given
 * coordinates.
 */
public class Shares {

	static final String IMAGE_URL = "http://www.shop-server.example/user_share/image/";
	static final int PAGE_SIZE = 9;
	static final int COMMENT_PAGE_SIZE = 10;

	/** The shares, oldest first, each with its owner's email, "private", "comments" and image bytes. */
	static final List<JSONObject> shares = new ArrayList<JSONObject>();
	static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	static void register(StubServer stub) throws Exception {
		shares.clear();
		images.clear();
		JSONArray seeded = stub.catalog.getJSONArray("shares");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject share = new JSONObject(seeded.getJSONObject(i).toString());
			images.put(share.getString("id"), Base64.getDecoder().decode((String) share.remove("photo")));
			shares.add(share);
		}

		stub.route("/user_share/list_share_images/", request -> {
			JSONObject user = Account.user(request);
			JSONArray follows = user == null ? null : stub.catalog.getJSONObject("share_follows").optJSONArray(request.sessionUser);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = shares.size() - 1; i >= 0; i--) {
				JSONObject share = shares.get(i);
				boolean mine = share.getString("owner").equals(request.sessionUser);
				if (share.getBoolean("private") && !mine) {
					continue;
				}
				if (!"yes".equals(request.param("no_city")) && user != null && !user.optString("city").equals(share.optString("city"))) {
					continue;
				}
				if ("yes".equals(request.param("only_friend")) && !follows(follows, share.getString("owner"))) {
					continue;
				}
				found.add(share);
			}
			JSONObject answer = page(found, request.param("page"), "share_image_list");
			if (user != null) {
				answer.put("user_city", user.optString("city")).put("user_province", user.optString("province"));
			}
			return answer;
		});

		stub.route("/user_share/list_my_share_images/", request -> {
			if (request.sessionUser == null) {
				return StubServer.challenge();
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = shares.size() - 1; i >= 0; i--) {
				if (shares.get(i).getString("owner").equals(request.sessionUser)) {
					found.add(shares.get(i));
				}
			}
			return page(found, request.param("page"), "my_share_image_list");
		});

		stub.route("/user_share/list_image_comments/", request -> {
			JSONObject share = find(request.path.substring("/user_share/list_image_comments/".length()));
			if (share == null) {
				return StubServer.error("分享不存在");
			}
			JSONArray comments = share.getJSONArray("comments");
			int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < Math.min(comments.length(), page * COMMENT_PAGE_SIZE); i++) {
				list.put(comments.getJSONObject(i));
			}
			return new JSONObject().put("count", list.length()).put("total_count", comments.length()).put("image_comment_list", list);
		});

		stub.route("/user_share/comment_share_image/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONObject share = find(request.path.substring("/user_share/comment_share_image/".length()));
			if (share == null) {
				return StubServer.error("分享不存在");
			}
			share.getJSONArray("comments").put(new JSONObject().put("user_name", user.optString("username"))
					.put("user_icon", "").put("comment", request.param("comment")));
			return new JSONObject().put("successed", "true");
		});

		stub.route("/user_share/upload_share_image/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			byte[] file = request.files.get("file");
			if (file == null || file.length == 0) {
				return StubServer.error("请选择要分享的图片");
			}
			String id = String.valueOf(shares.isEmpty() ? 1 : Integer.parseInt(shares.get(shares.size() - 1).getString("id")) + 1);
			images.put(id, file);
			shares.add(new JSONObject().put("id", id).put("owner", request.sessionUser).put("display_name", user.optString("username"))
					.put("city", user.optString("city")).put("tag", param(request, "tag")).put("desc", param(request, "desc"))
					.put("price", param(request, "price")).put("store", param(request, "store"))
					.put("private", "yes".equals(request.param("private")))
					.put("last_modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("comments", new JSONArray()));
			return new JSONObject().put("successed", "true");
		});

		stub.route("/user_share/image/", request -> {
			String name = request.path.substring("/user_share/image/".length());
			byte[] image = images.get(name.replaceAll("\\.jpg$", ""));
			if (image == null) {
				return new StubServer.Response(404, "text/plain", "no such image");
			}
			StubServer.Response response = new StubServer.Response(200, "image/jpeg", "");
			response.data = image;
			return response;
		});

		stub.route("/lbs/search_poi_by_coord/", request -> {
			if (request.param("latitude") == null || request.param("longitude") == null) {
				return StubServer.error("无法取得您的位置");
			}
			double latitude = Double.parseDouble(request.param("latitude"));
			double longitude = Double.parseDouble(request.param("longitude"));
			JSONArray places = stub.catalog.getJSONArray("places");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				double distance = distanceInM(latitude, longitude, place.getDouble("latitude"), place.getDouble("longitude"));
				String keyword = request.param("search_keyword");
				if ((request.param("range") == null || distance <= Double.parseDouble(request.param("range")))
						&& (keyword == null || place.getString("name").contains(keyword))) {
					found.add(new JSONObject().put("id", place.getInt("id")).put("name", place.getString("name")).put("distance_in_m", Math.round(distance)));
				}
			}
			found.sort((a, b) -> Long.compare(a.optLong("distance_in_m"), b.optLong("distance_in_m")));
			return new JSONObject().put("poi_list", new JSONArray(found));
		});
	}

	static boolean follows(JSONArray follows, String owner) throws Exception {
		for (int i = 0; follows != null && i < follows.length(); i++) {
			if (follows.getString(i).equals(owner)) {
				return true;
			}
		}
		return false;
	}

	static String param(StubServer.Request request, String name) {
		return request.param(name) == null ? "" : request.param(name);
	}

	static JSONObject find(String idPath) throws Exception {
		String id = idPath.replaceAll("/$", "");
		for (JSONObject share : shares) {
			if (share.getString("id").equals(id)) {
				return share;
			}
		}
		return null;
	}

	/** One page of shares, in the JSON that the app's UserShareItem reads, under the given list key. */
	static JSONObject page(List<JSONObject> found, String pageParam, String listKey) throws Exception {
		int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JSONObject share = found.get(i);
			JSONObject item = new JSONObject().put("id", share.getString("id")).put("display_name", share.getString("display_name"))
					.put("display_icon", "").put("last_modified", share.optString("last_modified")).put("desc", share.optString("desc"))
					.put("price", share.optString("price")).put("store", share.optString("store")).put("tag", share.optString("tag"))
					.put("city", share.optString("city")).put("private", String.valueOf(share.getBoolean("private")))
					.put("upload_photo", IMAGE_URL + share.getString("id") + ".jpg")
					.put("upload_photo_thumbnail", IMAGE_URL + share.getString("id") + ".jpg");
			if (share.getJSONArray("comments").length() > 0) {
				item.put("comment_list", share.getJSONArray("comments"));
			}
			list.put(item);
		}
		return new JSONObject().put("total_count", found.size()).put(listKey, list);
	}

	/** Great-circle distance in metres. */
	static double distanceInM(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

}
