/*
 * Marks all messages of one order as read. The order id passed to the constructor is spliced into
 * the URL path, the parameter map is empty, and the request type is "4". The three lifecycle hooks
 * at the end have empty bodies, replacing whatever the base class does at those points.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

import org.json.JSONObject;

public class OrdersOfMessageStatusRequest extends BetterPriceServerRequest {

	/**
	 * 标记所有未读消息为已读,不显示loading状态
	 * @param requestDelegate
	 * @param context
	 * @param uiTheadHandler
	 */
	public OrdersOfMessageStatusRequest(
			BetterPriceServerRequestDelegate requestDelegate, Activity context,
			Handler uiTheadHandler,String orderId) {
		super(requestDelegate, context, uiTheadHandler);
		this.orderId=orderId;
	}

	/**
	 * Read only by getServerURL; a null id would appear in the path as the literal text "null".
	 */
	private String orderId;

	

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();

		return requestParameters;
	}
	@Override
	protected String getRequestType() {
		return "4";
	}
	
	@Override
	protected String getServerURL() {
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		// For order id 42, the path ends in order/42/mark_all_messages_readed/.
		queryString.append("order/"+orderId+"/mark_all_messages_readed/");
		return queryString.toString();
	}

	protected void willBeginRequest(){}
	protected void didSuccessFinishRequest(JSONObject responseJSON){}
	protected void didEndRequest(){}
}
