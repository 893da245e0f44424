/*
 * Builds the parameter map for confirming a purchase. The current user's authentication values are
 * added first. Then the order given at construction is read field by field into the same map.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.Order;

import java.util.HashMap;

public class ShoppingConfrimRequest extends BetterPriceServerRequest {
	/**
	 * Held by reference and read only when getRequestParameters runs, so changes made to the order
	 * before that call are what gets sent. It must not be null by then.
	 */
	private Order order;
	
	@Override
	protected String getRequestType() {
		return "3";
	}
	
	public ShoppingConfrimRequest(Order currentOrder, BetterPriceServerRequestDelegate shopConfirmDelegate,
			Activity context,Handler handler){
		super(shopConfirmDelegate,context,handler);
		this.order = currentOrder;
	}
	
	protected HashMap<String, Object> getRequestParameters(){
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		addCurrentUserAuthenticationParameters(parameters);
		parameters.put("priceid", order.getPriceAtDealer().getPriceId());
		// Price and count go through String.valueOf, so a count of 2 is sent as "2". The other
		// fields go in as the order returns them, nulls included.
		parameters.put("prodprice", String.valueOf(order.getPriceAtDealer().getPrice()));
		parameters.put("ordercount", String.valueOf(order.getProductCount()));
		parameters.put("username", order.getReceiver());
		parameters.put("phone", order.getContactPhoneNumber());
		parameters.put("deliveryaddr", order.getShipAddress());
		parameters.put("zip", order.getPostcode());
		parameters.put("delivery_type", order.getDeliveryType());
		parameters.put("delivery_time", order.getDeliveryTimeType());
		parameters.put("pay_type", order.getPayType());
		parameters.put("user_note", order.getUserOrderNote());
		parameters.put("province", order.getProvince());
		parameters.put("city", order.getCity());
		return parameters;
	}
}
