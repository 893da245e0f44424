/*
 * Requests the top_ten entry of the merchant top list. It uses a constant URL, an empty parameter
 * map and no per-request state.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class HomeTopTenRequest extends BetterPriceServerRequest {
	

	public HomeTopTenRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		// Each call builds a new empty map, so nothing is shared between requests.
		return new HashMap<String, Object>();
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append("merchant_top_list/top_ten/");
		return url.toString();
	}

}
