/*
 * Loads the products under one favourite tag. The tag's name is sent as "tag", followed by
 * pagination and the current user's info, with request type "11".
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.FavoriteTag;

import java.util.HashMap;

public class ProductsOfFavoriteTagRequest extends BetterPriceServerRequest {

	private FavoriteTag favoriteTag;
	
	public ProductsOfFavoriteTagRequest(FavoriteTag favoriteTag, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.favoriteTag=favoriteTag;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		// The tag name is read when the map is built; a null favoriteTag fails here with
		// NullPointerException.
		requestParameters.put("tag", this.favoriteTag.getTagName());
		
		this.addPaginationParameters(requestParameters);
		this.addCurrentUserInfoParameters(requestParameters);

		return requestParameters;
	}
	
	@Override
	protected String getRequestType() {

		return "11";
	}
}
