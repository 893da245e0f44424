/*
 * Searches products within one category by sending the keyword and group id as q and category,
 * along with pagination, to the mobile search endpoint.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class SearchProductByGroupRequest extends BetterPriceServerRequest {

	private String searchKeyword;
	private String groupId;
	
	public SearchProductByGroupRequest(String searchKeyword,String groupId, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.searchKeyword=searchKeyword;
		this.groupId=groupId;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		// Pagination is added first, so the explicit q and category values below replace any
		// same-named key. Both are put even when null, so the keys are always present.
		this.addPaginationParameters(requestParameters);
		requestParameters.put("q", this.searchKeyword);
		requestParameters.put("category", this.groupId);

		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		queryString.append("search/");
		return queryString.toString();
	}
}
