/*
 * Fetches one page of search results of a given type. The type becomes a path segment, and
 * pageCount is an optional parameter sent alongside the shared pagination fields.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class GuangguangRequest extends BetterPriceServerRequest {
	
	String pageCount;
	String type;

	public GuangguangRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, String pageCount, String type) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.pageCount = pageCount;
		this.type = type;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// pageCount must be non-null, and an empty string leaves out page_count entirely.
		if (!pageCount.equals(""))
			requestParameters.put("page_count", pageCount);
		this.addPaginationParameters(requestParameters);
		return requestParameters;
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append("search/");
		// A type of "hot" gives search/hot/ after the v3 prefix.
		url.append(type + "/");
		return url.toString();
	}
}
