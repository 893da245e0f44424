/*
 * Fetches the my_favorites endpoint with request type "10", using a parameter map that the caller
 * supplies at construction.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MyFavoriteTagsRequest extends BetterPriceServerRequest {
	
	private HashMap<String,Object> requestParams;
	public MyFavoriteTagsRequest(BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler, HashMap<String, Object> params)
	{
		super(requestDelegate, context, uiTheadHandler);
		this.requestParams = params;
	}
	
	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		// Pagination keys are written into the caller's own map, not a copy. A map reused across
		// requests therefore keeps them, and any keys of the same name already in it are replaced.
		if(this.requestParams !=null)
		{
			addPaginationParameters(this.requestParams);
		}

		// When no map was given, a new empty map is returned and no pagination is added.
		return (this.requestParams!=null) ? requestParams : new HashMap<String,Object>();
	}

	@Override
	protected String getRequestType() {
		return "10";
	}

	@Override
	protected String getServerURL()
	{
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		queryString.append("my_favorites/");
		return queryString.toString();
	}

}
