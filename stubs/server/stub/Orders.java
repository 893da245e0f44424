/*
 * Stand-in server endpoints: Orders. The address tree (provinces, cities, districts), the
 * logged-in user's receivers, buying (buy now, shopping confirm) and the user's orders (statuses
 * with counts, orders of a status, detail, status changes, edits, messages), kept in memory and
 * seeded from the catalog's addresses, receivers and orders.
 */
package stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {

	static final int PAGE_SIZE = 10;
	static final long DAY = 24 * 3600;
	/** The status code each order operation of the app leads to. */
	static final Map<String, String> OPERATIONS = Map.of("cancel", "1", "confirm", "2", "confirm_payment", "2", "confirm_success", "4");

	/** Each user's orders by email, oldest first, each in the JSON the app's ProcessingOrders reads. */
	static final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
	static int nextOrderId;
	static JSONObject catalog;

	static void register(StubServer stub) throws Exception {
		catalog = stub.catalog;
		orders.clear();
		nextOrderId = 1001;
		JSONArray seeded = catalog.getJSONArray("orders");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject seed = seeded.getJSONObject(i);
			String email = seed.getString("email");
			long time = now() - seed.getInt("days_ago") * DAY;
			JSONObject order = create(email, price(seed.getString("price_id"), null), seed.getInt("count"), receiverNamed(email, seed.getString("receiver")),
					"1", time);
			if (!seed.getString("status_code").equals("0")) {
				status(order, seed.getString("status_code"), time + 3600);
			}
			JSONArray messages = seed.optJSONArray("messages");
			for (int j = 0; messages != null && j < messages.length(); j++) {
				JSONObject message = messages.getJSONObject(j);
				message(order, message.getString("user_name"), message.getString("message"), message.getString("is_read"), time + 7200);
			}
		}

		// The address tree: /province/ lists the provinces, /province/{id}/ a province's cities,
		// /city/{id}/ a city's districts. A city's id is its province's id * 100 + its place.
		JSONArray provinces = catalog.getJSONObject("addresses").getJSONArray("provinces");
		stub.route("/mobile/v3/province/", request -> {
			String id = request.path.substring("/mobile/v3/province/".length()).replace("/", "");
			JSONArray list = new JSONArray();
			if (id.isEmpty()) {
				for (int i = 0; i < provinces.length(); i++) {
					list.put(new JSONObject().put("province_id", String.valueOf(i + 1)).put("province_name", provinces.getJSONObject(i).getString("name")));
				}
				return new JSONObject().put("provinces", list);
			}
			JSONArray citys = provinces.getJSONObject(Integer.parseInt(id) - 1).getJSONArray("citys");
			for (int i = 0; i < citys.length(); i++) {
				list.put(new JSONObject().put("city_id", String.valueOf(Integer.parseInt(id) * 100 + i + 1)).put("city_name", citys.getString(i)));
			}
			return new JSONObject().put("citys", list);
		});
		stub.route("/mobile/v3/city/", request -> {
			int id = Integer.parseInt(request.path.substring("/mobile/v3/city/".length()).replace("/", ""));
			JSONObject province = provinces.getJSONObject(id / 100 - 1);
			String city = province.getJSONArray("citys").getString(id % 100 - 1);
			JSONArray names = catalog.getJSONObject("addresses").getJSONObject("districts").optJSONArray(province.getString("name") + "/" + city);
			JSONArray list = new JSONArray();
			for (int i = 0; names != null && i < names.length(); i++) {
				list.put(new JSONObject().put("district_id", String.valueOf(id * 100 + i + 1)).put("district_name", names.getString(i)));
			}
			return new JSONObject().put("province_name", province.getString("name")).put("city_name", city).put("districts", list);
		});

		stub.route("/mobile/v3/my_receivers/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONArray receivers = catalog.getJSONObject("receivers").optJSONArray(user.getString("email"));
			return new JSONObject().put("receivers", receivers != null ? receivers : new JSONArray());
		});

		// Buy now: GET gives the dealer's price, POST orders it with the posted receiver and count.
		stub.route("/mobile/v3/price/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONObject price = price(request.path.split("/")[4], request.param("promotion"));
			if (price == null) {
				return StubServer.error("商品价格不存在");
			}
			if (request.method.equals("GET")) {
				return price;
			}
			int count = count(request.param("count"));
			if (count < 1) {
				return StubServer.error("购买数量必须大于等于1");
			}
			JSONObject order = create(user.getString("email"), price, count, receiver(request, "name", "mobile", "address", "zip"),
					request.param("delivery_time_type"), now());
			order.put("promotion_id", request.param("promotion"));
			return details(order, request, user);
		});

		// Shopping confirm (reqtype 3 of the common URL): orders a dealer's price.
		stub.requestType("3", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			JSONObject price = price(request.param("priceid"), null);
			if (price == null) {
				return StubServer.error("商品价格不存在");
			}
			int count = count(request.param("ordercount"));
			if (count < 1) {
				return StubServer.error("购买数量必须大于等于1");
			}
			JSONObject order = create(user.getString("email"), price, count,
					receiver(request, "username", "phone", "deliveryaddr", "zip"), request.param("delivery_time"), now());
			if (request.param("user_note") != null && !request.param("user_note").isEmpty()) {
				message(order, user.optString("username"), request.param("user_note"), "1", now());
			}
			return done(order);
		});

		stub.route("/mobile/v3/my_orders/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			List<JSONObject> mine = orders.getOrDefault(user.getString("email"), new ArrayList<JSONObject>());
			String status = request.param("status");
			if (status == null) {
				return overview(mine);
			}
			List<JSONObject> matched = new ArrayList<JSONObject>();
			for (int i = mine.size() - 1; i >= 0; i--) {
				if (status.equals("recent") ? created(mine.get(i)) > now() - 7 * DAY : status.equals(mine.get(i).getString("status_code"))) {
					matched.add(mine.get(i));
				}
			}
			int first = (request.param("page") == null ? 0 : Integer.parseInt(request.param("page")) - 1) * PAGE_SIZE;
			JSONArray page = new JSONArray();
			for (int i = first; i < matched.size() && i < first + PAGE_SIZE; i++) {
				page.put(matched.get(i));
			}
			return new JSONObject().put("order_status_code", status)
					.put("order_status_name", status.equals("recent") ? "7天内订单" : catalog.getJSONObject("order_statuses").getString(status))
					.put("status_order_count", String.valueOf(matched.size())).put("status_orders", page);
		});

		// /order/{id}/ gives the order; /order/{id}/{operation}/ changes it.
		stub.route("/mobile/v3/order/", request -> {
			JSONObject user = Account.user(request);
			if (user == null) {
				return StubServer.challenge();
			}
			String[] parts = request.path.split("/");
			JSONObject order = null;
			for (JSONObject mine : orders.getOrDefault(user.getString("email"), new ArrayList<JSONObject>())) {
				order = mine.getString("order_id").equals(parts[4]) ? mine : order;
			}
			String operation = parts.length > 5 ? parts[5] : "";
			if (order == null) {
				return StubServer.error("订单不存在");
			} else if (operation.isEmpty()) {
				return order;
			} else if (operation.equals("edit")) {
				if (count(request.param("count")) < 1) {
					return StubServer.error("购买数量必须大于等于1");
				}
				order.put("delivery_time_type", request.param("delivery_time_type"));
				order.put("receiver", receiver(request, "name", "mobile", "address", "zip"));
				return details(order, request, user);
			} else if (operation.equals("add_message")) {
				message(order, user.optString("username"), request.param("message"), "1", now());
			} else if (operation.equals("mark_all_messages_readed")) {
				for (int i = 0; i < order.getJSONArray("order_messages").length(); i++) {
					order.getJSONArray("order_messages").getJSONObject(i).put("is_read", "1");
				}
				order.put("has_unread_message", "0");
			} else {
				status(order, OPERATIONS.get(operation), now());
			}
			return done(order);
		});
	}

	/** The answer to an order operation. */
	static JSONObject done(JSONObject order) throws Exception {
		return new JSONObject().put("successed", "1").put("order_id", order.getString("order_id")).put("order_amount", order.getString("order_amount"));
	}

	/** The count (and so the amount) and invoice from a buy-now or edit post; its message is added to the order's. */
	static Object details(JSONObject order, StubServer.Request request, JSONObject user) throws Exception {
		amount(order, count(request.param("count")));
		order.put("need_invoice", request.param("need_invoice")).put("invoice_title", request.param("invoice_title"))
				.put("invoice_content", request.param("invoice_content"));
		if (request.param("message") != null && !request.param("message").isEmpty()) {
			message(order, user.optString("username"), request.param("message"), "1", now());
		}
		return done(order);
	}

	/** A new order (status 新订单) of the user for a dealer's price, kept in the user's orders. */
	static JSONObject create(String email, JSONObject price, int count, JSONObject receiver, String deliveryTimeType, long time) throws Exception {
		JSONObject order = new JSONObject().put("order_id", String.valueOf(nextOrderId++)).put("price", price)
				.put("order_price", price.getString("price")).put("order_fee", price.getString("fee"))
				.put("price_display", price.getString("price_display")).put("fee_display", price.getString("fee_display"))
				.put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000))).put("receiver", receiver)
				.put("has_receiver", "1").put("delivery_time_type", deliveryTimeType).put("need_invoice", "0").put("invoice_title", "")
				.put("invoice_content", "").put("has_unread_message", "0").put("order_messages", new JSONArray())
				.put("status_history", new JSONArray());
		amount(order, count);
		status(order, "0", time);
		orders.computeIfAbsent(email, e -> new ArrayList<JSONObject>()).add(order);
		return order;
	}

	/** Total = count times the dealer's price, plus the dealer's fee once. */
	static void amount(JSONObject order, int count) throws Exception {
		BigDecimal total = new BigDecimal(order.getString("order_price")).multiply(new BigDecimal(count)).add(new BigDecimal(order.getString("order_fee")));
		order.put("order_count", String.valueOf(count)).put("order_amount", total.toPlainString()).put("amount_display", "￥" + total.toPlainString());
	}

	/** Moves the order to a status; its history lists the newest first, with times as seconds + ".0". */
	static void status(JSONObject order, String code, long time) throws Exception {
		String name = catalog.getJSONObject("order_statuses").getString(code);
		order.put("status_code", code).put("status_name", name);
		JSONArray history = new JSONArray().put(new JSONObject().put("status_code", code).put("status_name", name).put("created_datetime", time + ".0")
				.put("user_name", "").put("service_user_name", ""));
		JSONArray old = order.getJSONArray("status_history");
		for (int i = 0; i < old.length(); i++) {
			history.put(old.get(i));
		}
		order.put("status_history", history);
	}

	/** Adds a message, newest first; an empty user name marks customer service's. */
	static void message(JSONObject order, String userName, String text, String isRead, long time) throws Exception {
		JSONArray messages = new JSONArray().put(new JSONObject().put("user_name", userName).put("service_user_name", userName.isEmpty() ? "客服" : "")
				.put("message", text).put("add_date", time + ".0").put("is_read", isRead));
		JSONArray old = order.getJSONArray("order_messages");
		for (int i = 0; i < old.length(); i++) {
			messages.put(old.get(i));
		}
		order.put("order_messages", messages).put("has_unread_message", isRead.equals("0") ? "1" : order.getString("has_unread_message"));
	}

	/** Counts of the user's orders, the orders in process and the unread messages (with their order). */
	static JSONObject overview(List<JSONObject> mine) throws Exception {
		if (mine.isEmpty()) {
			return new JSONObject();
		}
		int recent = 0, success = 0, cancel = 0;
		BigDecimal saved = BigDecimal.ZERO;
		JSONArray processing = new JSONArray(), unread = new JSONArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject order = mine.get(i);
			String code = order.getString("status_code");
			recent += created(order) > now() - 7 * DAY ? 1 : 0;
			if (code.equals("4")) {
				success++;
				// Saved: the highest dealer price of the product less the price paid, per piece.
				JSONArray prices = product(order.getJSONObject("price").getString("price_id")).getJSONArray("prices");
				BigDecimal highest = BigDecimal.ZERO;
				for (int j = 0; j < prices.length(); j++) {
					highest = highest.max(new BigDecimal(prices.getJSONObject(j).getString("price")));
				}
				saved = saved.add(highest.subtract(new BigDecimal(order.getString("order_price"))).multiply(new BigDecimal(order.getString("order_count"))));
			} else if (code.equals("1")) {
				cancel++;
			} else {
				processing.put(order);
			}
			JSONArray messages = order.getJSONArray("order_messages");
			for (int j = 0; j < messages.length(); j++) {
				if (messages.getJSONObject(j).getString("is_read").equals("0")) {
					unread.put(new JSONObject(messages.getJSONObject(j).toString()).put("order", order));
				}
			}
		}
		return new JSONObject().put("order_count_in_7_day", String.valueOf(recent)).put("complete_order_count", String.valueOf(success))
				.put("success_order_count", String.valueOf(success)).put("cancel_order_count", String.valueOf(cancel))
				.put("complete_order_save_amount_display", "￥" + saved.setScale(2).toPlainString()).put("processing_orders", processing)
				.put("unread_messages", unread);
	}

	/**
	 * A dealer's price in the JSON the app's PriceAtDealer reads, or null; with a promotion of the
	 * catalog's, at the promotion's price.
	 */
	static JSONObject price(String priceId, String promotionId) throws Exception {
		JSONObject product = product(priceId);
		if (product == null) {
			return null;
		}
		JSONArray prices = product.getJSONArray("prices");
		JSONObject price = null;
		for (int i = 0; i < prices.length(); i++) {
			price = prices.getJSONObject(i).getString("price_id").equals(priceId) ? prices.getJSONObject(i) : price;
		}
		JSONArray merchants = catalog.getJSONArray("merchants");
		String merchantName = "";
		for (int i = 0; i < merchants.length(); i++) {
			if (merchants.getJSONObject(i).getString("merchant_id").equals(price.getString("merchant_id"))) {
				merchantName = merchants.getJSONObject(i).getString("merchant_name");
			}
		}
		String amount = price.getString("price");
		JSONArray promotions = catalog.optJSONArray("promotions");
		for (int i = 0; promotionId != null && promotions != null && i < promotions.length(); i++) {
			amount = promotions.getJSONObject(i).getString("promotion_id").equals(promotionId) ? promotions.getJSONObject(i).getString("price") : amount;
		}
		return new JSONObject().put("price_id", priceId).put("merchant_id", price.getString("merchant_id")).put("merchant_name", merchantName)
				.put("product_name", product.getString("product_name")).put("price", amount).put("fee", price.getString("fee"))
				.put("price_display", "￥" + new BigDecimal(amount).setScale(2)).put("fee_display", "￥" + new BigDecimal(price.getString("fee")).setScale(2));
	}

	/** The catalog product that has a price of that id, or null. */
	static JSONObject product(String priceId) throws Exception {
		JSONArray products = catalog.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONArray prices = products.getJSONObject(i).getJSONArray("prices");
			for (int j = 0; j < prices.length(); j++) {
				if (prices.getJSONObject(j).getString("price_id").equals(priceId)) {
					return products.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The posted receiver, in the JSON the app's Receiver reads; the names of its fields differ by request. */
	static JSONObject receiver(StubServer.Request request, String name, String mobile, String address, String zip) throws Exception {
		return new JSONObject().put("name", request.param(name)).put("mobile", request.param(mobile)).put("address", request.param(address))
				.put("zip", request.param(zip)).put("province", request.param("province")).put("city", request.param("city"))
				.put("district", request.param("district") != null ? request.param("district") : "");
	}

	static JSONObject receiverNamed(String email, String name) throws Exception {
		JSONArray receivers = catalog.getJSONObject("receivers").getJSONArray(email);
		JSONObject receiver = null;
		for (int i = 0; i < receivers.length(); i++) {
			receiver = receivers.getJSONObject(i).getString("name").equals(name) ? receivers.getJSONObject(i) : receiver;
		}
		return receiver;
	}

	static int count(String count) {
		return count != null && count.matches("\\d{1,6}") ? Integer.parseInt(count) : 0;
	}

	static long created(JSONObject order) throws Exception {
		JSONArray history = order.getJSONArray("status_history");
		String first = history.getJSONObject(history.length() - 1).getString("created_datetime");
		return Long.parseLong(first.substring(0, first.length() - 2));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

}
