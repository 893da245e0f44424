/*
 * Loads one page of the group list from the merchant top-list endpoint. Constructor arguments
 * become request parameters, and an empty string means that key is left out.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class GroupListRequest extends BetterPriceServerRequest {
	
	String promotionType; 
	String pageCount;
	String noCity;

	public GroupListRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, String promotionType, String pageCount, String noCity) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.pageCount = pageCount;
		this.promotionType = promotionType;
		this.noCity = noCity;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// promotion_type is always sent, even when it is empty or null.
		requestParameters.put("promotion_type", promotionType);
		// pageCount and noCity must be non-null because equals is called on them. For example,
		// ("", "1") sends no_city=1 and promotion_type but no page_count.
		if (!pageCount.equals(""))
			requestParameters.put("page_count", pageCount);
		if (!noCity.equals(""))
			requestParameters.put("no_city", noCity);
		// The pagination fields are added last, by the base class helper.
		this.addPaginationParameters(requestParameters);
		return requestParameters;
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append("merchant_top_list/group/");
		return url.toString();
	}

}
