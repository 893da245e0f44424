/*
 * Lists shared images page by page, with two optional filters given at construction. Each filter
 * is added only when StringUtil.isBlank reports it as not blank, so null or a blank string leaves
 * that key out. Pagination values are always added after the filters.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.util.StringUtil;

import java.util.HashMap;

public class UserShareRequest extends BetterPriceServerRequest {
	
	String onlyFriend;
	String noCity;
	
	/**
	 * noCity comes before onlyFriend here, the reverse of the field order. Swapping them at a call
	 * site silently changes which filter is applied.
	 */
	public UserShareRequest(BetterPriceServerRequestDelegate delegate, Activity context, Handler handler,
			String noCity,String onlyFriend) {
		super(delegate, context,handler);
		this.onlyFriend = onlyFriend;
		this.noCity = noCity; 
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		if(!StringUtil.isBlank(noCity))	parameters.put("no_city", noCity);
		if(!StringUtil.isBlank(onlyFriend)) parameters.put("only_friend", onlyFriend);
		addPaginationParameters(parameters);
		return parameters;
	}

	@Override
	protected String getRequestMethod() {
	    // Returns whatever the base class chooses; this override changes nothing.
	    return super.getRequestMethod();
	}
	
	@Override
	protected String getServerURL() {
	    
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.shop-api.example/");
		sb.append("user_share/list_share_images/");
		return sb.toString();
	}
	
	
	
}
