/*
 * Sends a user's edited profile with request type "15". The User passed in is held until
 * getRequestParameters runs. Its name, phone, province, city, postcode and shipping address are
 * then copied into the map next to the current user's info and authentication keys.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.local.User;

import java.util.HashMap;

public class ModifyUserInfoRequest extends BetterPriceServerRequest {

	private User newUser;
	
	public ModifyUserInfoRequest(User newUser, BetterPriceServerRequestDelegate requestDelegate,Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context,uiTheadHandler);
		this.newUser=newUser;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		this.addCurrentUserInfoParameters(requestParameters);
		this.addCurrentUserAuthenticationParameters(requestParameters);
		
		// Fields are read from newUser when the map is built, not at construction, so edits made
		// to that object before then are sent.
		requestParameters.put("username", this.newUser.getUserName());
		requestParameters.put("phone", this.newUser.getCellPhoneNumber());
		requestParameters.put("province", this.newUser.getProvince());
		requestParameters.put("city", this.newUser.getCity());
		requestParameters.put("zip", this.newUser.getPostcode());
		requestParameters.put("address", this.newUser.getShippingAddress());

		return requestParameters;
	}

	@Override
	protected String getRequestType() {
		return "15";
	}
}
