/*
 * Builds a request that changes the status of one order: the order and an operation string are
 * kept from construction and read when getRequestParameters runs. The map holds the current user's
 * info and authentication keys, then the order id and the operation, and the request type is "3".
 * No URL or method override appears here, so the base class supplies both.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.Order;

import java.util.HashMap;

public class ModifyOrderStatusRequest extends BetterPriceServerRequest {

	private Order order;
	private String operation;
	
	public ModifyOrderStatusRequest(Order order, String operation, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler){
		super(requestDelegate,context,uiTheadHandler);
		this.order = order;
		this.operation = operation;
	}

	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		this.addCurrentUserInfoParameters(requestParameters);
		this.addCurrentUserAuthenticationParameters(requestParameters);
		// The order id and operation are put after the helper calls, so they replace any key of
		// the same name that those helpers wrote.
		requestParameters.put("orderid", this.order.getOrderId());
		requestParameters.put("type", this.operation);
		return requestParameters;
	}


	@Override
	protected String getRequestType() {
		return "3";
	}	
	
}
