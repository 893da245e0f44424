/*
 * Lists orders from the my_orders endpoint, optionally filtered by a status code that is fixed at
 * construction.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MyOrderStatusesRequest extends BetterPriceServerRequest {

	private String statusCode;
	
	public MyOrderStatusesRequest(BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler,String statusCode) {
		super(requestDelegate, context, uiTheadHandler);
		this.statusCode=statusCode;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		
		// Status and pagination are added only together. A null or empty statusCode, for example
		// "", leaves the map empty with neither key, while any non-empty code adds both.
		if(this.statusCode != null && !this.statusCode.equals("")){
			requestParameters.put("status", this.statusCode);
			
			this.addPaginationParameters(requestParameters);
		}

		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		queryString.append("my_orders/");
		return queryString.toString();
	}


}
