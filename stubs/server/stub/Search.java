/*
 * Stand-in server endpoints: Search. Stands in for the price server's product search (by keyword
 * or barcode, and within one product group), its product pages (prices, dealers' prices,
 * comments, related products, description page), product images, and TaoBao's suggestion
 * service (suggest.taobao.com/sug), all computed from catalog.json's products, merchants and
 * search_categories (a search's TaoBao links from TaoBao's stand-in).
 */
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the product-search, product-page, image and suggestion routes straight from the shared
 * catalog. register runs once and stores the server in the static stub field, which every catalog
 * lookup reads afterwards. A keyword search first runs matching. Then either search groups the
 * hits by category name and caps each group at PAGE_SIZE, or group pages the one category whose
 * category_id the request names. Product routes find the id by a linear scan of products and
 * dispatch on the next path segment. item and prices build the shared row shapes, and slice pages
 * a list by a 1-based page number.
 */
public class Search {

	/** Rows in one page of a list, and the prices or related products a product page shows. */
	static final int PAGE_SIZE = 10;
	static final int PREVIEW_SIZE = 2;
	static final String SERVER = "http://www.price-server.example";

	static StubServer stub;

	static void register(StubServer server) throws Exception {
		stub = server;
		stub.route("/mobile/v3/search/", request -> {
			List<JSONObject> found = matching(request.param("q"));
			return request.param("category") != null ? group(request, found) : search(request.param("q"), found);
		});
		stub.route("/mobile/v3/product/", request -> {
			String[] parts = request.path.substring("/mobile/v3/product/".length()).split("/");
			JSONObject product = product(parts[0]);
			String part = parts.length > 1 ? parts[1] : "";
			if (product == null) {
				return StubServer.error("商品不存在");
			} else if (part.equals("")) {
				return page(product);
			} else if (part.equals("normal_prices")) {
				return item(product, false).put("price_list", prices(product, product.getJSONArray("prices").length()));
			} else if (part.equals("comments")) {
				return comments(product, page(request));
			} else if (part.equals("related_products")) {
				return related(product, request.param("related_type"), page(request));
			} else if (part.equals("description")) {
				return product.has("description") ? "<html><body><h3>" + product.getString("product_name") + "</h3>"
						+ product.getString("description") + "</body></html>" : null;
			}
			return null;
		});
		stub.route("/images/", request -> new StubServer.Response(200, "image/gif", image()));
		stub.route("/sug", request -> {
			String typed = request.param("q").replaceAll("@$", "").trim();
			JSONArray result = new JSONArray();
			for (JSONObject product : products()) {
				if (!typed.isEmpty() && result.length() < PAGE_SIZE && product.getString("product_name").toLowerCase().contains(typed.toLowerCase())) {
					result.put(new JSONArray().put(product.getString("product_name")).put(product.getString("popularity")));
				}
			}
			return new JSONObject().put("result", result);
		});
	}

	/** Products whose name holds every word of the keyword, or whose barcode is the keyword. */
	static List<JSONObject> matching(String keyword) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String[] words = keyword.trim().toLowerCase().split("\\s+");
		for (JSONObject product : products()) {
			boolean all = !words[0].isEmpty();
			for (String word : words) {
				all &= product.getString("product_name").toLowerCase().contains(word);
			}
			if (all || product.getString("barcode").equals(keyword.trim())) {
				found.add(product);
			}
		}
		return found;
	}

	/**
	 * The search answer: the matching products in one group per category, and the TaoBao links:
	 * the TaoBao categories of the keyword's TaoBao items. Each part only when it has any.
	 */
	static Object search(String keyword, List<JSONObject> found) throws Exception {
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject product : found) {
			groups.computeIfAbsent(product.getString("category"), c -> new ArrayList<JSONObject>()).add(product);
		}
		JSONArray categoryList = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
			JSONObject category = category(group.getKey());
			JSONArray products = new JSONArray();
			for (JSONObject product : group.getValue().subList(0, Math.min(PAGE_SIZE, group.getValue().size()))) {
				products.put(item(product, true));
			}
			category.put("total_count", group.getValue().size()).put("product_list", products);
			categoryList.put(new JSONObject().put(group.getKey(), category));
		}
		JSONObject answer = found.isEmpty() ? new JSONObject() : new JSONObject().put("category_list", categoryList);
		JSONObject taobao = TaoBao.searchResultInCategoryTree(stub, keyword);
		if (taobao.getInt("total_count") > 0) {
			answer.put("taobao_search_result_in_category_tree", taobao);
		}
		return answer.length() > 0 ? answer : StubServer.error("没有符合条件的商品: " + keyword);
	}

	/** One page of the matching products of one group. */
	static JSONObject group(StubServer.Request request, List<JSONObject> found) throws Exception {
		String name = "";
		List<JSONObject> inGroup = new ArrayList<JSONObject>();
		for (JSONObject product : found) {
			JSONObject category = category(product.getString("category"));
			if (category.getString("category_id").equals(request.param("category"))) {
				name = category.getString("category_name");
				inGroup.add(product);
			}
		}
		JSONArray products = new JSONArray();
		for (JSONObject product : slice(inGroup, page(request))) {
			products.put(item(product, true));
		}
		return new JSONObject().put("category_name", name).put("total_count", inGroup.size()).put("product_list", products);
	}

	/** A product page: its information, its lowest prices and a preview of related products. */
	static JSONObject page(JSONObject product) throws Exception {
		JSONObject page = item(product, false);
		int count = product.getJSONArray("prices").length();
		page.put("price_list", prices(product, PREVIEW_SIZE)).put("has_more_prices", count > PREVIEW_SIZE ? 1 : 0);
		for (String type : new String[] { "also_buy", "also_look" }) {
			List<JSONObject> related = related(product, type);
			JSONArray list = new JSONArray();
			for (JSONObject other : related.subList(0, Math.min(PREVIEW_SIZE, related.size()))) {
				list.put(item(other, true));
			}
			page.put(type + "_product_list", list).put("has_more_" + type + "_products", related.size() > PREVIEW_SIZE ? 1 : 0);
		}
		return page;
	}

	static JSONObject comments(JSONObject product, int page) throws Exception {
		JSONArray all = product.optJSONArray("comments");
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject comment = new JSONObject(all.getJSONObject(i).toString());
			comments.add(comment.put("merchant_name", merchant(comment.getString("merchant_id")).getString("merchant_name")));
		}
		return new JSONObject().put("product_id", product.getString("product_id")).put("product_name", product.getString("product_name"))
				.put("product_short_description", product.getString("short_description"))
				.put("total_comments_count", String.valueOf(comments.size())).put("product_comments", new JSONArray(slice(comments, page)));
	}

	static JSONObject related(JSONObject product, String type, int page) throws Exception {
		List<JSONObject> related = related(product, type);
		JSONArray list = new JSONArray();
		for (JSONObject other : slice(related, page)) {
			list.put(item(other, true));
		}
		return new JSONObject().put("product_id", product.getString("product_id")).put("product_name", product.getString("product_name"))
				.put("total_related_products_count", related.size()).put("related_products", list);
	}

	static List<JSONObject> related(JSONObject product, String type) throws Exception {
		List<JSONObject> related = new ArrayList<JSONObject>();
		JSONArray ids = product.optJSONArray(type);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			related.add(product(ids.getString(i)));
		}
		return related;
	}

	/**
	 * A product as ProductItem reads it. In a list it carries its lowest price: the price range
	 * and that one dealer's price.
	 */
	static JSONObject item(JSONObject product, boolean inList) throws Exception {
		JSONObject item = new JSONObject();
		for (String field : new String[] { "product_id", "barcode", "product_name", "short_description", "evaluation", "popularity" }) {
			item.put(field, product.getString(field));
		}
		String image = product.has("image") ? SERVER + product.getString("image") : "";
		item.put("small_image_url", image).put("medium_image_url", image).put("big_image_url", image);
		item.put("original_price_display", product.has("original_price") ? "¥" + product.getString("original_price") : "");
		item.put("has_html_desc", product.has("description") ? 1 : 0);
		item.put("comment_count", product.has("comments") ? product.getJSONArray("comments").length() : 0);
		if (inList) {
			JSONArray lowest = prices(product, 1);
			item.put("price_list", lowest).put("price_range", lowest.length() > 0 ? lowest.getJSONObject(0).getString("price_display") : "");
		}
		return item;
	}

	/** The product's first count prices at dealers, lowest first, as PriceAtDealer reads them. */
	static JSONArray prices(JSONObject product, int count) throws Exception {
		List<JSONObject> prices = new ArrayList<JSONObject>();
		JSONArray seeded = product.getJSONArray("prices");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject price = seeded.getJSONObject(i);
			JSONObject merchant = merchant(price.getString("merchant_id"));
			prices.add(new JSONObject().put("price_id", price.getString("price_id")).put("merchant_id", price.getString("merchant_id"))
					.put("merchant_name", merchant.getString("merchant_name")).put("merchant_desc", merchant.getString("merchant_desc"))
					.put("merchant_logo_url", SERVER + merchant.getString("merchant_logo_url")).put("product_name", product.getString("product_name"))
					.put("price", price.getString("price")).put("price_display", "¥" + price.getString("price"))
					.put("fee", price.getString("fee")).put("fee_display", "¥" + price.getString("fee"))
					.put("available", 1).put("order_allowed", 1));
		}
		prices.sort(Comparator.comparing((JSONObject price) -> Double.parseDouble(price.optString("price"))));
		return new JSONArray(prices.subList(0, Math.min(count, prices.size())));
	}

	static JSONObject category(String name) throws Exception {
		JSONArray categories = stub.catalog.getJSONArray("search_categories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getString("category_name").equals(name)) {
				return new JSONObject(categories.getJSONObject(i).toString()).put("logo_image_url", "");
			}
		}
		return new JSONObject().put("category_id", name).put("category_code", name).put("category_name", name).put("logo_image_url", "");
	}

	static List<JSONObject> products() throws Exception {
		List<JSONObject> products = new ArrayList<JSONObject>();
		JSONArray all = stub.catalog.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			products.add(all.getJSONObject(i));
		}
		return products;
	}

	static JSONObject product(String id) throws Exception {
		for (JSONObject product : products()) {
			if (product.getString("product_id").equals(id)) {
				return product;
			}
		}
		return null;
	}

	static JSONObject merchant(String id) throws Exception {
		JSONArray merchants = stub.catalog.getJSONArray("merchants");
		for (int i = 0; i < merchants.length(); i++) {
			if (merchants.getJSONObject(i).getString("merchant_id").equals(id)) {
				return merchants.getJSONObject(i);
			}
		}
		return null;
	}

	static int page(StubServer.Request request) {
		return request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
	}

	static <T> List<T> slice(List<T> all, int page) {
		int from = Math.min((page - 1) * PAGE_SIZE, all.size());
		return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	/**
	 * A 1x1 GIF, written with bytes below 0x80 only: the stub's answers are text, sent as UTF-8.
	 */
	static String image() {
		char[] gif = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';' };
		return new String(gif);
	}

}
