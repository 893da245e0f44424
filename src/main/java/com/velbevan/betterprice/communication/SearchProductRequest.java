/*
 * Runs a product keyword search against the mobile search endpoint with two fixed flags and the
 * current user's info. Caching is allowed for this request, and the expiration age is set here.
 * getRequestType returns null.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class SearchProductRequest extends BetterPriceServerRequest {

	private String searchKeyword;
	
	public SearchProductRequest(String searchKeyword, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.searchKeyword=searchKeyword;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		requestParameters.put("q", this.searchKeyword);
		// Both flags are the constant string "yes", so they are sent with every search regardless
		// of the keyword; only q changes between calls.
		requestParameters.put("with_taobao", "yes");
		requestParameters.put("only_category_tree", "yes"); // support for search grouping
		this.addCurrentUserInfoParameters(requestParameters);

		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {
		return "http://www.price-server.example/mobile/v3/" + "search/";
	}
	@Override
	protected String getRequestType() {
		return null;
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
