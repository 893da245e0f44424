/*
 * Searches items from a TaoBaoSearch. The keyword, seller, category and product are copied in
 * along with a fixed full_category_tree flag, and the request goes to the same taobao/search path
 * as the category search. Caching is allowed.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.taobao.TaoBaoSearch;

import java.util.HashMap;

public class SearchTaoBaoItemsRequest extends BetterPriceServerRequest {
	
	private TaoBaoSearch taoBaoSearch;
	
	public SearchTaoBaoItemsRequest(TaoBaoSearch taoBaoSearch,BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.taoBaoSearch=taoBaoSearch;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		requestParameters.put("q", this.taoBaoSearch.getSearchKeyword());
		requestParameters.put("seller", this.taoBaoSearch.getSellerNick());
		requestParameters.put("category", this.taoBaoSearch.getCategoryId());
		requestParameters.put("product", this.taoBaoSearch.getProductId());
		// Unlike the category search, no pagination keys or boolean filters are added; "True" is
		// the only constant value in the map.
		requestParameters.put("full_category_tree", "True");

		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {

		return "http://www.price-server.example/mobile/v3/" +"taobao/search/";
	}
	@Override
	protected boolean isAllowedCache() {
		return true;
	}
	@Override
	protected long expirationAge() {
		//一小时
		return 3600000L;
	}
}
