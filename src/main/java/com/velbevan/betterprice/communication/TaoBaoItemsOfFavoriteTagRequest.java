/*
 * Requests the current user's favorite-tag Taobao items page by page. The map holds only the
 * pagination values and the current user's info, both added by inherited helpers, and
 * getRequestType returns the code "30".
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class TaoBaoItemsOfFavoriteTagRequest extends BetterPriceServerRequest {

	@Override
	protected String getRequestType() {
		return "30";
	}
	
	public TaoBaoItemsOfFavoriteTagRequest(BetterPriceServerRequestDelegate favoriteDelegate,Activity context,Handler handler){
		super(favoriteDelegate,context,handler);
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		addPaginationParameters(parameters);
		addCurrentUserInfoParameters(parameters);
		return parameters;
	}
	
}
