/*
 * Stand-in server endpoints: Favorites. The logged-in user's favorites (products under tags,
 * merchants' promotions under their lists, TaoBao items), kept in memory and seeded from the
 * catalog's "favorites" section: add, list by tag / type / recent, a tag's products, the TaoBao
 * items, delete.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Favorites {

	private static final int PAGE_SIZE = 10;

	/** Each entry's item id field, by item_type. */
	private static final Map<String, String> ID_FIELDS = Map.of("product", "product_id", "promotion", "promotion_id", "taobao_item", "item_id");

	/** Each user's favorites by email, oldest first: fid, item_type, tag (products), list_id and list_title (promotions), item. */
	public static final Map<String, List<JSONObject>> favorites = new HashMap<String, List<JSONObject>>();

	private static int lastFid;
	private static StubServer server;

	static void register(StubServer stub) throws Exception {
		favorites.clear();
		lastFid = 0;
		server = stub;
		JSONArray products = stub.catalog.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			// The product page's menu: the product goes under its category as tag.
			stub.route("/mobile/v3/product/" + product.getString("product_id") + "/add_favorite/", request -> {
				JSONObject user = Account.user(request);
				if (user == null) {
					return StubServer.challenge();
				}
				add(user.getString("email"), new JSONObject().put("item_type", "product").put("tag", product.getString("category")).put("item", product));
				return new JSONObject().put("successed", "True");
			});
		}
		JSONArray seeded = stub.catalog.getJSONArray("favorites");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject entry = new JSONObject(seeded.getJSONObject(i).toString());
			if (entry.has("product_id")) {
				entry.put("item", product(entry.getString("product_id")));
			}
			add(entry.getString("email"), entry);
		}
		stub.route("/mobile/v3/my_favorites/", Favorites::myFavorites);
		// Products with tags: "add" or "del" of the entries in flist.
		stub.requestType("9", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONArray flist = request.json.getJSONArray("flist");
			for (int i = 0; i < flist.length(); i++) {
				JSONObject f = flist.getJSONObject(i);
				if ("add".equals(request.param("type"))) {
					JSONObject product = product(f.optString("barcodeid"));
					if (product == null) {
						return StubServer.error("没有这个商品");
					}
					add(user.getString("email"), new JSONObject().put("item_type", "product").put("tag", f.getString("tag")).put("item", product));
				} else {
					mine(user).removeIf(entry -> entry.optString("fid").equals(f.optString("fid")));
				}
			}
			return new JSONObject().put("successed", "True");
		});
		// A tag's products.
		stub.requestType("11", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			return new JSONObject().put("prodlist", page(items(user, "product", "tag", request.param("tag")), request));
		});
		// The TaoBao items.
		stub.requestType("30", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			return new JSONObject().put("item_list", page(items(user, "taobao_item", null, null), request));
		});
		stub.requestType("31", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONArray deleted = request.json.getJSONArray("to_be_deleted_items");
			for (int i = 0; i < deleted.length(); i++) {
				remove(user, "taobao_item", deleted.getJSONObject(i).optString("item_id"));
			}
			return new JSONObject().put("successed", "True");
		});
	}

	/**
	 * Without item_type: the user's tags, promotion lists and TaoBao count. With it: that type's
	 * favorites (of the tag or list in item_key), or all of them for "recent", newest first.
	 */
	private static Object myFavorites(StubServer.Request request) throws Exception {
		JSONObject user = Account.user(request);
		if (user == null) {
			return StubServer.challenge();
		}
		String type = request.param("item_type");
		if (type != null) {
			List<JSONObject> items = items(user, type.equals("recent") ? null : type, type.equals("promotion") ? "list_id" : "tag",
					request.param("item_key"));
			return new JSONObject().put("item_type", type).put("item_key", request.param("item_key"))
					.put("total_item_count", items.size()).put("page_count", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE)
					.put("favorite_items", page(items, request));
		}
		Map<String, JSONObject> tags = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> lists = new LinkedHashMap<String, JSONObject>();
		int taobaoItems = 0;
		for (JSONObject entry : mine(user)) {
			if (entry.getString("item_type").equals("product")) {
				count(tags, entry.getString("tag"), new JSONObject().put("tag_name", entry.getString("tag")));
			} else if (entry.getString("item_type").equals("promotion")) {
				count(lists, entry.getString("list_id"), new JSONObject().put("list_id", entry.getString("list_id")).put("title", entry.getString("list_title")));
			} else {
				taobaoItems++;
			}
		}
		JSONObject answer = new JSONObject().put("has_recent_favorite", mine(user).isEmpty() ? "0" : "1");
		if (!tags.isEmpty()) {
			answer.put("favorite_tags", new JSONArray(tags.values()));
		}
		if (!lists.isEmpty()) {
			answer.put("favorite_top_lists", new JSONArray(lists.values()));
		}
		if (taobaoItems > 0) {
			answer.put("favorite_taobao_items", new JSONObject().put("item_count", taobaoItems));
		}
		return answer;
	}

	/**
	 * Adds a favorite entry (item_type, item and its tag or list) for a user and answers the
	 * removal of its item from then on.
	 */
	static void add(String email, JSONObject entry) throws Exception {
		entry.put("fid", String.valueOf(++lastFid));
		favorites.computeIfAbsent(email, e -> new ArrayList<JSONObject>()).add(entry);
		String type = entry.getString("item_type");
		String id = entry.getJSONObject("item").getString(ID_FIELDS.get(type));
		String remoteType = type.equals("promotion") ? "merchant_promotion" : type.equals("taobao_item") ? "taobao/item" : "product";
		server.route("/mobile/v3/" + remoteType + "/" + id + "/remove_favorite/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			remove(user, type, id);
			return new JSONObject().put("successed", "True");
		});
	}

	private static void remove(JSONObject user, String type, String id) {
		mine(user).removeIf(entry -> entry.optString("item_type").equals(type)
				&& entry.optJSONObject("item").optString(ID_FIELDS.get(type)).equals(id));
	}

	private static List<JSONObject> mine(JSONObject user) {
		return favorites.computeIfAbsent(user.optString("email"), e -> new ArrayList<JSONObject>());
	}

	/** The user's items of a type (any when null) whose keyField is key (any when null), newest first, each with its fid. */
	private static List<JSONObject> items(JSONObject user, String type, String keyField, String key) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<JSONObject> mine = mine(user);
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject entry = mine.get(i);
			if ((type == null || type.equals(entry.getString("item_type"))) && (key == null || key.equals(entry.optString(keyField)))) {
				items.add(new JSONObject(entry.getJSONObject("item").toString()).put("fid", entry.getString("fid")));
			}
		}
		return items;
	}

	/** The request's page ("page", from 1) of the items. */
	private static JSONArray page(List<JSONObject> items, StubServer.Request request) {
		int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
		return new JSONArray(items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE)));
	}

	private static void count(Map<String, JSONObject> groups, String key, JSONObject group) throws Exception {
		groups.putIfAbsent(key, group.put("item_count", 0));
		groups.get(key).put("item_count", groups.get(key).getInt("item_count") + 1);
	}

	private static JSONObject product(String productId) throws Exception {
		JSONArray products = server.catalog.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("product_id").equals(productId)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

}
