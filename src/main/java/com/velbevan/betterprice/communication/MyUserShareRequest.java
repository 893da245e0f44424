/*
 * Requests the user's shared images from the user_share path, outside the mobile v3 prefix. The
 * only parameters it sends are pagination keys.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MyUserShareRequest extends BetterPriceServerRequest {


	public MyUserShareRequest(BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		// The map starts empty, so it holds exactly what addPaginationParameters puts into it.
		this.addPaginationParameters(requestParameters);

		return requestParameters;
	}

	@Override
	protected String getServerURL() {
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/");
		queryString.append("user_share/list_my_share_images/");
		return queryString.toString();
	}
}
