/*
 * Logs a user in by POSTing email and password over https to the login path. Among these requests
 * it is the only one whose storeCookies returns true.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class UserLoginRequest extends BetterPriceServerRequest {

	private String email;
	private String password;

	public UserLoginRequest(String email, String password, BetterPriceServerRequestDelegate betterPriceServerRequestDelegate,Activity context,Handler handler) {
		super(betterPriceServerRequestDelegate,context,handler);
		this.email = email;
		this.password = password;
	}

	/**
	 * Both values are put exactly as given, so a null email or password goes into the map as null.
	 */
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("email", email);
		parameters.put("password", password);
		return parameters;
	}

	@Override
	protected String getServerURL() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("https://www.shop-api.example/mobile/v3/");
		urlBuffer.append("login/");
		return urlBuffer.toString();
	}
	
	protected String getRequestMethod(){
		return "POST";
	}

	@Override
	protected boolean storeCookies() {
		return true;
	}
	
	
	
}
