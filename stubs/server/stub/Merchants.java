/*
 * Stand-in server endpoints: Merchants. The shop server's merchant top lists (activated lists, a
 * list's promotions by category and promotion type, its category tree), promotion pages and
 * descriptions, group buys and the browsing picks, computed from catalog.json's "top_lists",
 * "promotion_types", "promotion_categories" and "promotions" (which refer to the seeded
 * "merchants" and "products") and paged as the requests ask.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Merchants {

	static final int PAGE_SIZE = 4;

	static void register(StubServer stub) throws Exception {
		JSONObject catalog = stub.catalog;
		stub.route("/mobile/v3/merchant_top_list/", request -> {
			String[] path = request.path.substring("/mobile/v3/merchant_top_list/".length()).split("/");
			if (path[0].equals("activated")) {
				JSONArray lists = new JSONArray();
				for (JSONObject list : each(catalog.getJSONArray("top_lists"))) {
					JSONObject merchant = find(catalog.getJSONArray("merchants"), "merchant_id", list.getString("merchant_id"));
					lists.put(new JSONObject(list.toString()).put("merchant_name", merchant.getString("merchant_name"))
							.put("logo_image_url", merchant.getString("merchant_logo_url"))
							.put("total_promotion_count", promotions(catalog, list.getString("list_id"), "", "").size()));
				}
				return new JSONObject().put("merchant_top_lists", lists);
			}
			if (path[0].equals("group")) {
				return groupBuys(catalog, request);
			}
			JSONObject list = find(catalog.getJSONArray("top_lists"), "list_id", path[0]);
			if (list == null) {
				return StubServer.error("该榜单不存在");
			}
			String category = value(request.param("category"));
			String type = value(request.param("promotion_type"));
			if (path.length > 1 && path[1].equals("category_tree")) {
				return new JSONObject().put("available_merchant_categorys", categoryTree(catalog, catalog.getJSONArray("promotion_categories"), promotions(catalog, path[0], "", type)));
			}
			List<JSONObject> all = promotions(catalog, path[0], "", "");
			List<JSONObject> shown = promotions(catalog, path[0], category, type);
			JSONArray types = new JSONArray();
			for (JSONObject promotionType : each(catalog.getJSONArray("promotion_types"))) {
				int count = 0;
				for (JSONObject promotion : all) {
					count += promotion.getString("promotion_type").equals(promotionType.getString("promotion_type")) ? 1 : 0;
				}
				if (count > 0) {
					types.put(new JSONObject(promotionType.toString()).put("type_result_count", String.valueOf(count)));
				}
			}
			JSONObject answer = new JSONObject(list.toString()).put("available_promotion_types", types)
					.put("total_promotion_count", shown.size()).put("merchant_promotions", page(shown, request));
			return type.isEmpty() ? answer : answer.put("promotion_type_id", type);
		});
		stub.route("/mobile/v3/merchant_promotion/", request -> {
			String[] path = request.path.substring("/mobile/v3/merchant_promotion/".length()).split("/");
			JSONObject promotion = find(catalog.getJSONArray("promotions"), "promotion_id", path[0]);
			if (promotion == null) {
				return StubServer.error("该促销不存在");
			}
			if (path.length > 1 && path[1].equals("description")) {
				return "<html><body><p>" + promotion.optString("description") + "</p></body></html>";
			}
			return promotion(catalog, promotion);
		});
		for (String type : new String[] { "popular", "pricecut" }) {
			stub.route("/mobile/v3/search/" + type + "/", request -> browsingPicks(catalog, type, request));
		}
	}

	/** A top list's promotions (all lists' with list null) of a category and type, running ones first, each by popularity. */
	static List<JSONObject> promotions(JSONObject catalog, String listId, String category, String typeId) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject entry : each(catalog.getJSONArray("promotions"))) {
			JSONObject promotion = promotion(catalog, entry);
			JSONObject type = find(catalog.getJSONArray("promotion_types"), "promotion_type", entry.getString("promotion_type"));
			if ((listId == null || listId.equals(entry.optString("list_id"))) && (typeId.isEmpty() || type.getString("type_id").equals(typeId))
					&& (category.isEmpty() || categoryPath(catalog.getJSONArray("promotion_categories"), promotion.getString("category")).contains(category))) {
				found.add(promotion);
			}
		}
		found.sort(Comparator.comparing((JSONObject p) -> !p.optString("promotion_deadline").isEmpty() && Long.parseLong(p.optString("promotion_deadline")) < now)
				.thenComparing(p -> -p.optInt("popularity")));
		return found;
	}

	/** A promotion as the app's MerchantPromotion reads it: the catalog's entry with its merchant, product and price. */
	static JSONObject promotion(JSONObject catalog, JSONObject entry) throws Exception {
		JSONObject promotion = new JSONObject(entry.toString());
		JSONObject merchant = find(catalog.getJSONArray("merchants"), "merchant_id", entry.getString("merchant_id"));
		JSONObject product = find(catalog.getJSONArray("products"), "product_id", entry.getString("product_id"));
		JSONObject price = find(product.getJSONArray("prices"), "merchant_id", entry.getString("merchant_id"));
		String id = entry.getString("promotion_id");
		promotion.put("merchant_name", merchant.getString("merchant_name")).put("merchant_desc", merchant.getString("merchant_desc"))
				.put("merchant_logo_url", merchant.getString("merchant_logo_url")).put("product_name", product.getString("product_name"))
				.put("short_description", product.getString("short_description")).put("category", product.getString("category"))
				.put("related_product_id", product.getString("product_id")).put("merchant_price_id", price.getString("price_id"))
				.put("price_display", "¥" + entry.getString("price")).put("original_price_display", "¥" + price.getString("price"))
				.put("fee", price.getString("fee")).put("fee_display", "¥" + price.getString("fee")).put("available", "1")
				.put("has_other_prices", product.getJSONArray("prices").length() > 1 ? 1 : 0)
				.put("has_html_description", entry.has("description") ? 1 : 0)
				.put("small_image_url", "http://www.shop-server.example/images/" + id + "_s.png")
				.put("medium_image_url", "http://www.shop-server.example/images/" + id + "_m.png")
				.put("big_image_urls", new JSONArray().put("http://www.shop-server.example/images/" + id + "_b.png"))
				.put("merchant_product_url", "http://www.shop-server.example/merchant/" + merchant.getString("merchant_id") + "/" + product.getString("product_id"));
		if (entry.has("deadline_hours")) {
			long deadline = System.currentTimeMillis() / 1000 + entry.getLong("deadline_hours") * 3600;
			long left = Math.max(0, deadline - System.currentTimeMillis() / 1000);
			promotion.put("promotion_deadline", String.valueOf(deadline)).put("promotion_content", entry.getString("promotion_type").equals("group")
					? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(deadline * 1000))
					: left == 0 ? "" : left / 86400 + "天" + left % 86400 / 3600 + "小时" + left % 3600 / 60 + "分" + left % 60 + "秒");
		}
		return promotion;
	}

	/** The category tree, each node with the count of the given promotions under it; empty nodes are left out. */
	static JSONArray categoryTree(JSONObject catalog, JSONArray categories, List<JSONObject> promotions) throws Exception {
		JSONArray tree = new JSONArray();
		for (JSONObject category : each(categories)) {
			int count = 0;
			for (JSONObject promotion : promotions) {
				count += categoryPath(catalog.getJSONArray("promotion_categories"), promotion.getString("category")).contains(category.getString("category_id")) ? 1 : 0;
			}
			if (count > 0) {
				JSONObject node = new JSONObject().put("category_id", category.getString("category_id"))
						.put("category_name", category.getString("category_name")).put("category_promotion_count", String.valueOf(count));
				if (category.has("sub_categorys")) {
					node.put("sub_categorys", categoryTree(catalog, category.getJSONArray("sub_categorys"), promotions));
				}
				tree.put(node);
			}
		}
		return tree;
	}

	/** The ids of the categories from the root down to the one named (a product's category), or an empty list. */
	static List<String> categoryPath(JSONArray categories, String name) throws Exception {
		for (JSONObject category : each(categories)) {
			List<String> below = category.has("sub_categorys") ? categoryPath(category.getJSONArray("sub_categorys"), name) : new ArrayList<String>();
			if (category.getString("category_name").equals(name) || !below.isEmpty()) {
				below.add(0, category.getString("category_id"));
				return below;
			}
		}
		return new ArrayList<String>();
	}

	/** Group buys, in the logged-in user's city unless no_city=yes, by popularity or by price cut. */
	static JSONObject groupBuys(JSONObject catalog, StubServer.Request request) throws Exception {
		JSONObject user = Account.user(request);
		String city = user == null ? "" : user.optString("city");
		String province = user == null ? "" : user.optString("province");
		String type = value(request.param("promotion_type")).isEmpty() ? "popular" : request.param("promotion_type");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject promotion : promotions(catalog, null, "", "")) {
			if (promotion.getString("promotion_type").equals("group")
					&& (city.isEmpty() || "yes".equals(request.param("no_city")) || city.equals(promotion.getString("city")))) {
				found.add(promotion);
			}
		}
		if (type.equals("pricecut")) {
			found.sort(Comparator.comparing(p -> p.optDouble("discount")));
		}
		return new JSONObject().put("user_city", city).put("user_province", province).put("promotion_type_id", type)
				.put("available_promotion_types", new JSONArray().put(new JSONObject().put("type_id", "popular").put("type_name", "最热"))
						.put(new JSONObject().put("type_id", "pricecut").put("type_name", "降价")))
				.put("total_promotion_count", found.size()).put("merchant_promotions", page(found, request));
	}

	/** Browsing picks: products by popularity, or the products on promotion by their price cut. */
	static JSONObject browsingPicks(JSONObject catalog, String type, StubServer.Request request) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : each(catalog.getJSONArray("products"))) {
			double cut = 0;
			for (JSONObject promotion : promotions(catalog, null, "", "")) {
				if (promotion.getString("related_product_id").equals(product.getString("product_id"))) {
					cut = Math.max(cut, 1 - promotion.getDouble("discount"));
				}
			}
			if (type.equals("popular") || cut > 0) {
				found.add(product(catalog, product).put("cut", cut));
			}
		}
		found.sort(Comparator.comparing(p -> type.equals("popular") ? -p.optDouble("popularity") : -p.optDouble("cut")));
		return new JSONObject().put("total_count", found.size()).put("product_list", page(found, request));
	}

	/** A product as the app's ProductItem reads it, with its dealers' prices from the lowest. */
	static JSONObject product(JSONObject catalog, JSONObject entry) throws Exception {
		List<JSONObject> prices = new ArrayList<JSONObject>();
		for (JSONObject price : each(entry.getJSONArray("prices"))) {
			JSONObject merchant = find(catalog.getJSONArray("merchants"), "merchant_id", price.getString("merchant_id"));
			prices.add(new JSONObject(price.toString()).put("merchant_name", merchant.getString("merchant_name"))
					.put("price_display", "¥" + price.getString("price")).put("product_name", entry.getString("product_name")));
		}
		prices.sort(Comparator.comparing(p -> p.optDouble("price")));
		String low = prices.get(0).getString("price_display");
		String high = prices.get(prices.size() - 1).getString("price_display");
		JSONObject product = new JSONObject(entry.toString());
		product.remove("prices");
		return product.put("price_list", new JSONArray(prices)).put("price_range", low.equals(high) ? low : low + "～" + high);
	}

	/** The page that "page" (from 1) and "page_count" ask for. */
	static JSONArray page(List<JSONObject> items, StubServer.Request request) {
		int page = value(request.param("page")).isEmpty() ? 1 : Integer.parseInt(request.param("page"));
		int size = value(request.param("page_count")).isEmpty() ? PAGE_SIZE : Integer.parseInt(request.param("page_count"));
		JSONArray answer = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			answer.put(items.get(i));
		}
		return answer;
	}

	static String value(String param) {
		return param == null ? "" : param;
	}

	static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (JSONObject item : each(array)) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	static List<JSONObject> each(JSONArray array) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

}
