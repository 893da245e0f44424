/*
 * Sends a buy-now call for one price record. The caller supplies the parameter map, the price id
 * and the HTTP method, and the overridden hooks of BetterPriceServerRequest return them unchanged,
 * except that the id is placed into the URL path.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class BuyNowRequest extends BetterPriceServerRequest {
	
	HashMap<String, Object> requestParameters;
	String priceId;
	boolean getPrice;
	String requestMethod;

	public BuyNowRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, HashMap<String, Object> requestParameters, String price_id, boolean get_price, String requestMethod){
		super(serverRequestDelegate,activity,uiTheadHandler);
		this.requestParameters = requestParameters;
		this.priceId = price_id;
		this.getPrice = get_price;
		this.requestMethod = requestMethod;
	}
	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		// A null map given to the constructor becomes a fresh empty map here, so this hook never
		// returns null.
		return requestParameters != null?requestParameters : new HashMap<String, Object>();
	}

	@Override
	protected String getRequestMethod() {
		return requestMethod;
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append("price/");
		// The id goes in as a bare path segment, so the path after the v3 prefix is
		// price/{priceId}/buy_now/.
		url.append(priceId + "/");
		url.append("buy_now/");
		return url.toString();
	}

}
