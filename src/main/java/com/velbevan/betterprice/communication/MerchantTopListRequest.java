/*
 * Requests the activated merchant top lists, using a constant URL, an empty parameter map and no
 * request type code.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MerchantTopListRequest extends BetterPriceServerRequest {

	public MerchantTopListRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler) {
		super(serverRequestDelegate, activity, uiTheadHandler);
	}

	@Override
	protected String getServerURL() {
		return "http://www.shop-server.example/mobile/v3/" + "merchant_top_list/activated/";
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		return new HashMap<String, Object>();
	}
	/**
	 * Returns null as its request type, like the other merchant top-list requests.
	 */
	protected String getRequestType(){
        return null;
    }
}
