/*
 * Builds a request to the analytics more_app path rather than the mobile v3 prefix that most
 * requests here use. Its two parameters are constants, so no user or device data goes in.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MoreAppRequest extends BetterPriceServerRequest {

	public MoreAppRequest(BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
	}

	@Override
	protected HashMap<String, Object> getRequestParameters()
	{		
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		// Every call produces the same two-entry map: the bundle name and the platform string
		// "android".
		requestParameters.put("appBundleName", "com.velbevan.betterprice");
		requestParameters.put("userPlatform", "android");
		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {

		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/");	
		queryString.append("analytics/more_app/");
		return queryString.toString();
	}
}
