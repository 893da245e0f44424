/*
 * Stand-in server endpoints: TaoBao. Stands in for the price server's TaoBao item search (the
 * category tree of a keyword's matches, or the items of one search with the location, mall, cash
 * on delivery and security filters, the order and the page the app sends), the shop API's item
 * detail with its seller, the item description and item pages, and adding a TaoBao item to the
 * logged-in user's favorites. Items, categories and sellers come from the catalog's taobao_*
 * sections.
 */
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBao {

	static final int PAGE_SIZE = 10;
	static final int RECOMMENDED_CATEGORIES = 3;


	static void register(StubServer stub) throws Exception {
		stub.route("/mobile/v3/taobao/search/", request -> {
			if ("True".equals(request.param("full_category_tree"))) {
				return new JSONObject().put("taobao_search_result_in_category_tree", searchResultInCategoryTree(stub, request.param("q")));
			}
			List<JSONObject> found = search(stub, request);
			if (found.isEmpty()) {
				return new JSONObject();
			}
			String order = request.param("first_sort_by");
			if ("price".equals(order)) {
				found.sort(Comparator.comparingDouble(item -> item.optDouble("price")));
			} else if ("volume".equals(order)) {
				found.sort(Comparator.comparingInt(item -> -item.optInt("item_30_volume")));
			} else if ("seller_credit".equals(order)) {
				found.sort(Comparator.comparingInt(item -> -seller(stub, item).optInt("seller_good_num")));
			}
			int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
			JSONArray items = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
				items.put(itemJSON(stub, found.get(i)));
			}
			String categoryId = request.param("category");
			JSONObject category = categoryId == null ? null : category(stub, categoryId);
			return new JSONObject().put("taobao_category_search_result", new JSONObject().put("category_id", categoryId)
					.put("category_name", category == null ? null : category.getString("category_name"))
					.put("category_result_count", found.size()).put("items", items));
		});
		stub.route("/mobile/v3/taobao/item/", request -> {
			String[] path = request.path.substring("/mobile/v3/taobao/item/".length()).split("/");
			JSONObject item = item(stub, path[0]);
			if (item == null) {
				return StubServer.error("该商品不存在");
			}
			String action = path.length > 1 ? path[1] : "";
			if ("description".equals(action)) {
				return "<html><body><h3>" + item.getString("item_title") + "</h3>" + item.getString("description") + "</body></html>";
			}
			if ("page".equals(action)) {
				return "<html><body><h3>" + item.getString("item_title") + "</h3><p>" + itemJSON(stub, item).getString("item_price_display")
						+ "</p><p>" + seller(stub, item).getString("seller_nick") + "</p></body></html>";
			}
			if ("add_favorite".equals(action)) {
				if (request.sessionUser == null) {
					return StubServer.challenge();
				}
				Favorites.add(request.sessionUser, new JSONObject().put("item_type", "taobao_item").put("item", itemJSON(stub, item)));
				return new JSONObject().put("item_id", item.getString("item_id"));
			}
			JSONObject detail = itemJSON(stub, item);
			for (String key : new String[] { "item_count", "item_sale_attributes", "item_attributes" }) {
				detail.put(key, item.get(key));
			}
			return detail.put("item_has_description", 1).put("item_bp_redirect_url", "/mobile/v3/taobao/item/" + item.getString("item_id") + "/page/");
		});
	}

	/**
	 * A keyword's matches as the category tree (top categories with their matching leaves), the
	 * leaves with most matches as recommended categories, and the total count.
	 */
	public static JSONObject searchResultInCategoryTree(StubServer stub, String keyword) throws Exception {
		JSONArray categorys = new JSONArray();
		List<JSONObject> leaves = new ArrayList<JSONObject>();
		int total = 0;
		JSONArray tops = stub.catalog.getJSONArray("taobao_categories");
		for (int i = 0; i < tops.length(); i++) {
			JSONObject top = tops.getJSONObject(i);
			JSONArray subs = new JSONArray();
			int topCount = 0;
			for (int j = 0; j < top.getJSONArray("sub_categorys").length(); j++) {
				JSONObject sub = top.getJSONArray("sub_categorys").getJSONObject(j);
				int count = 0;
				for (JSONObject item : items(stub)) {
					if (matches(item, keyword) && item.getString("category_id").equals(sub.getString("category_id"))) {
						count++;
					}
				}
				if (count > 0) {
					JSONObject leaf = new JSONObject(sub.toString()).put("category_result_count", count);
					subs.put(leaf);
					leaves.add(leaf);
					topCount += count;
				}
			}
			if (topCount > 0) {
				categorys.put(new JSONObject().put("category_id", top.getString("category_id")).put("category_name", top.getString("category_name"))
						.put("category_result_count", topCount).put("sub_categorys", subs));
				total += topCount;
			}
		}
		leaves.sort(Comparator.comparingInt(leaf -> -leaf.optInt("category_result_count")));
		return new JSONObject().put("total_count", total).put("categorys", categorys)
				.put("recommend_categorys", new JSONArray(leaves.subList(0, Math.min(RECOMMENDED_CATEGORIES, leaves.size()))))
				.put("more_than_recommend_categorys", leaves.size() > RECOMMENDED_CATEGORIES ? 1 : 0);
	}

	/** The catalog items that pass a search's keyword, seller, category, location and flag filters. */
	static List<JSONObject> search(StubServer stub, StubServer.Request request) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items(stub)) {
			JSONObject seller = seller(stub, item);
			String category = request.param("category");
			if (matches(item, request.param("q"))
					&& same(request.param("seller"), seller.getString("seller_nick"))
					&& (same(category, item.getString("category_id")) || category(stub, item.getString("category_id")).getString("parent").equals(category))
					&& same(request.param("location_state"), seller.getString("seller_state"))
					&& same(request.param("location_city"), seller.getString("seller_city"))
					&& (!"True".equals(request.param("is_mall")) || item.getBoolean("is_mall"))
					&& (!"True".equals(request.param("is_cod")) || item.getBoolean("is_cod"))
					&& (!"True".equals(request.param("is_security")) || item.getBoolean("is_security"))) {
				found.add(item);
			}
		}
		return found;
	}

	/** An item as the app's TaoBaoItem reads it in lists and favorites, with its seller. */
	public static JSONObject itemJSON(StubServer stub, JSONObject item) throws Exception {
		String id = item.getString("item_id");
		double postFee = item.getDouble("post_fee");
		return new JSONObject().put("item_id", id).put("item_taobao_id", item.getString("item_taobao_id"))
				.put("item_title", item.getString("item_title"))
				.put("item_picture", "http://www.shop-api.example/images/taobao/" + id + "_80.jpg")
				.put("item_medium_picture", "http://www.shop-api.example/images/taobao/" + id + "_160.jpg")
				.put("item_price_display", "¥" + item.getString("price"))
				.put("item_post_fee_display", postFee > 0 ? "运费: ¥" + item.getString("post_fee") : "免运费")
				.put("item_30_volume", item.getInt("item_30_volume")).put("item_stuff_status", item.getString("item_stuff_status"))
				.put("item_seller", new JSONObject(seller(stub, item).toString()));
	}

	static boolean matches(JSONObject item, String keyword) {
		if (keyword == null) {
			return true;
		}
		for (String word : keyword.trim().toLowerCase().split("\\s+")) {
			if (!item.optString("item_title").toLowerCase().contains(word)) {
				return false;
			}
		}
		return true;
	}

	static boolean same(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals(value);
	}

	static List<JSONObject> items(StubServer stub) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = stub.catalog.getJSONArray("taobao_items");
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	static JSONObject item(StubServer stub, String itemId) throws Exception {
		for (JSONObject item : items(stub)) {
			if (item.getString("item_id").equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	static JSONObject seller(StubServer stub, JSONObject item) {
		JSONArray sellers = stub.catalog.optJSONArray("taobao_sellers");
		for (int i = 0; i < sellers.length(); i++) {
			if (sellers.optJSONObject(i).optString("seller_id").equals(item.optString("seller_id"))) {
				return sellers.optJSONObject(i);
			}
		}
		return null;
	}

	/** A category by id, top or leaf, with "parent" the id of its top category ("" for a top one). */
	static JSONObject category(StubServer stub, String categoryId) throws Exception {
		JSONArray tops = stub.catalog.getJSONArray("taobao_categories");
		for (int i = 0; i < tops.length(); i++) {
			JSONObject top = tops.getJSONObject(i);
			if (top.getString("category_id").equals(categoryId)) {
				return new JSONObject().put("category_name", top.getString("category_name")).put("parent", "");
			}
			JSONArray subs = top.getJSONArray("sub_categorys");
			for (int j = 0; j < subs.length(); j++) {
				if (subs.getJSONObject(j).getString("category_id").equals(categoryId)) {
					return new JSONObject().put("category_name", subs.getJSONObject(j).getString("category_name")).put("parent", top.getString("category_id"));
				}
			}
		}
		return null;
	}

}
