/*
 * Stand-in server endpoints: Home. The home screen's top ten promotions, the most popular running
 * promotions of all merchants' top lists (see Merchants), with the count of all of them.
 */
package stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home {

	static void register(StubServer stub) throws Exception {
		stub.route("/mobile/v3/merchant_top_list/top_ten/", request -> {
			List<JSONObject> promotions = Merchants.promotions(stub.catalog, null, "", "");
			List<JSONObject> topTen = promotions.subList(0, Math.min(10, promotions.size()));
			return new JSONObject().put("total_promotion_count", promotions.size()).put("merchant_promotions", new JSONArray(topTen));
		});
	}

}
