/*
 * Registers a new account by POSTing the email and both password entries over https to the
 * register path. The server-error check is overridden with an empty body, so for this request that
 * hook never throws ServerProcessException, whatever the server returns.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.ServerProcessException;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRegisterRequest extends BetterPriceServerRequest {

	String email;
	/**
	 * password1 and password2 are sent as two separate fields and are never compared in this
	 * class.
	 */
	String password1;
	String password2;
	
	public UserRegisterRequest(BetterPriceServerRequestDelegate userRegisterDelegate, Activity context, Handler handler,
								String email, String password1, String password2) {
		super(userRegisterDelegate, context,handler);
		this.email = email;
		this.password1 = password1;
		this.password2 = password2;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestparameters = new HashMap<String, Object>();
		requestparameters.put("email",email);
		requestparameters.put("password1", password1);
		requestparameters.put("password2", password2);
		return requestparameters;
	}
	
	protected String getRequestMethod(){
		return "POST";
	}
	
	/**
	 * Does not call super, so the inherited error check is replaced entirely for registration
	 * responses.
	 */
	@Override
	protected void checkServerErrorMessage(JSONObject serverReturnMessage) throws ServerProcessException{
	}

	@Override
	protected String getServerURL() {
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("https://www.shop-api.example/mobile/v3/");
			urlBuffer.append("register/");
			return urlBuffer.toString();
	}
	
}
