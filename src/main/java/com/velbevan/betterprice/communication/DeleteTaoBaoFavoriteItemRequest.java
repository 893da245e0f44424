/*
 * Deletes one TaoBao favorite. It sends the user info and authentication fields plus a one-element
 * JSON array that holds only the item's id, under to_be_deleted_items, and tags the call with a
 * fixed type code.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.InvalidJSONDataException;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTaoBaoFavoriteItemRequest extends BetterPriceServerRequest {
	
	private TaoBaoItem taoBaoItem;

	public DeleteTaoBaoFavoriteItemRequest(TaoBaoItem taoBaoItem, BetterPriceServerRequestDelegate serverRequestDelegate,
			Activity activity, Handler uiTheadHandler) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.taoBaoItem = taoBaoItem;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		this.addCurrentUserInfoParameters(requestParameters);
		this.addCurrentUserAuthenticationParameters(requestParameters);
		try {
			JSONArray favoriteItemList = new JSONArray();
			JSONObject itemData = new JSONObject();
			// Only the item id is sent, and taoBaoItem must be non-null.
			itemData.put("item_id", taoBaoItem.getItemId());
			favoriteItemList.put(itemData);
			// The key is a list even when it holds one entry, for example [{"item_id":…}].
			requestParameters.put("to_be_deleted_items", favoriteItemList);
			return requestParameters;
		} catch (JSONException e) {
			// A JSONException is rethrown as InvalidJSONDataException, which carries the original
			// message and cause.
			throw new InvalidJSONDataException("Compose delete taobao favorite item JSON request with error[" + e.getMessage() + "]!", e);
		}
	}
	
	@Override
	protected String getRequestType(){
		return "31";
	}

}
