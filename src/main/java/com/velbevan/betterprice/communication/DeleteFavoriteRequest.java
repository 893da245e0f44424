/*
 * Removes one favorite from the user's list. The parameter map combines user info, authentication
 * fields, the operation flag "del" and a one-element JSON array that describes the favorite. A
 * fixed type code names the call.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.InvalidJSONDataException;
import com.velbevan.betterprice.model.FavoriteItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFavoriteRequest extends BetterPriceServerRequest {
	
	FavoriteItem favoriteItem;

	public DeleteFavoriteRequest (FavoriteItem favoriteItem, BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler){
		super(serverRequestDelegate,activity,uiTheadHandler);
		this.favoriteItem = favoriteItem;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		this.addCurrentUserInfoParameters(requestParameters);
		this.addCurrentUserAuthenticationParameters(requestParameters);
		// This "type" is a request parameter and is separate from the code returned by
		// getRequestType.
		requestParameters.put("type", "del");
		try {
			// The payload is a list even for a single deletion, sent under flist as
			// [{"fid":…,"tag":…,"barcodeid":…}].
			JSONArray favoriteItemList = new JSONArray();
			JSONObject itemData = new JSONObject();
			itemData.put("fid", favoriteItem.getItemId());
			// favoriteItem, its favorite tag and its product item must all be non-null for these
			// lookups.
			itemData.put("tag", favoriteItem.getFavoriteTag().getTagName());
			itemData.put("barcodeid", favoriteItem.getProductItem().getProductId());
			favoriteItemList.put(itemData);
			requestParameters.put("flist", favoriteItemList);
			return requestParameters;
		} catch (JSONException e) {
			// Any JSON build error comes out as InvalidJSONDataException, which keeps the original
			// exception as its cause.
			throw new InvalidJSONDataException("Compose add favorite item JSON request with error[" + e.getMessage() + "]!", e);
		}
	}
	
	@Override
	protected String getRequestType(){
		return "9";
	}


}
