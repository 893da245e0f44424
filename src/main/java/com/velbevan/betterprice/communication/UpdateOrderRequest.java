/*
 * Reads or changes one order, with orderId and operation shaping the URL. An empty operation means
 * a GET of the order path. Any other value POSTs the caller's parameter map to a sub-path named by
 * the operation.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class UpdateOrderRequest extends BetterPriceServerRequest {
	
	HashMap<String, Object> requestParameters;
	
	
	private String orderId;
	String operation;
	@Override
	protected String getRequestType() {
		return "3";
	}
	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		// A null map from the caller is replaced by an empty one, so no parameters are sent.
		return requestParameters != null? requestParameters : new HashMap<String, Object>();
	}
	
	@Override
	protected String getServerURL() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.shop-api.example/mobile/v3/");
		sb.append("order/");
		sb.append(orderId+"/");
		// operation must not be null, since equals is called on it here and in getRequestMethod.
		// With orderId "42" and operation "op" the URL is ".../order/42/op/" sent by POST. With ""
		// it is ".../order/42/" sent by GET.
		if(!operation.equals("")){
			sb.append(operation+"/");
		}
		return sb.toString();
	}
	
	@Override
	protected String getRequestMethod() {
		return operation.equals("") ? "GET" : "POST";
	}
	
	
	public UpdateOrderRequest(String orderId, HashMap<String, Object> requestParameters, 
			String operation, BetterPriceServerRequestDelegate updateOrderDelegate,
			Activity context,Handler handler){
		super(updateOrderDelegate,context,handler);
		this.orderId = orderId;
		this.requestParameters = requestParameters;
		this.operation = operation;
	}
}
