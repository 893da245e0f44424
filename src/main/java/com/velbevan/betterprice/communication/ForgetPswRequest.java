/*
 * Starts password recovery by posting the given e-mail address to a fixed endpoint. It adds no
 * user or authentication fields.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class ForgetPswRequest extends BetterPriceServerRequest {
	
	private String email;

	public ForgetPswRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, String email) {
		super(serverRequestDelegate,activity,uiTheadHandler);
		this.email = email;
	}
	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// The email is put into the map exactly as passed, so a null value stays null.
		requestParameters.put("email", email);
		return requestParameters;
	}

	@Override
	protected String getRequestMethod() {
		return "POST";
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append("retrieve_password/");
		return url.toString();
	}

}
