/*
 * Posts a password change to a fixed HTTPS endpoint. The constructor stores the email, the old
 * password and the new password given twice. getRequestParameters puts all four into the map under
 * their own keys, and getRequestMethod switches the call to POST. Unlike the profile requests, it
 * adds no current-user or authentication parameters.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class ModifyUserPswRequest extends BetterPriceServerRequest {

	String email;
	String old_password;
	String new_password1;
	String new_password2;
	
	public ModifyUserPswRequest(BetterPriceServerRequestDelegate requestDelegate,
			Activity context, Handler uiTheadHandler,String email,
			String old_password, String new_password1, String new_password2)
	{
		super(requestDelegate, context, uiTheadHandler);
		this.email = email;
		this.old_password = old_password;
		this.new_password1 = new_password1;
		this.new_password2 = new_password2;
	}
	@Override
	protected HashMap<String, Object> getRequestParameters()
	{
		// Both new-password entries are put as given; nothing here compares them or checks for
		// null or empty values.
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		requestParameters.put("email", this.email);
		requestParameters.put("old_password", this.old_password);
		requestParameters.put("new_password1", this.new_password1);
		requestParameters.put("new_password2", this.new_password2);
		return requestParameters;
	}
	@Override
	protected String getServerURL()
	{
		// The URL is fixed; a StringBuffer only joins the base path and the modify_password
		// segment.
		StringBuffer queryString = new StringBuffer();
		queryString.append("https://www.price-server.example/mobile/v3/");
		queryString.append("modify_password/");
		return queryString.toString();
	}
	@Override
	protected String getRequestMethod()
	{
		return "POST";
	}
	
}
