/*
 * Requests the my_receivers endpoint with an empty parameter map. Apart from the URL, all
 * behaviour comes from BetterPriceServerRequest.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class ReceiverRequest extends BetterPriceServerRequest {


	public ReceiverRequest(BetterPriceServerRequestDelegate requestDelegate,
			Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();

		return requestParameters;
	}

	@Override
	protected String getServerURL() {
		// The path is fixed and carries no id, so every instance targets the same URL.
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		queryString.append("my_receivers/");
		return queryString.toString();
	}

}
