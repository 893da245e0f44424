/*
 * Builds the parameters for a request that adds one favorite item for the current user. The
 * parameters hold the user's info and credentials, type "add", and an "flist" JSON array with one
 * entry carrying the item's tag name and product id. The class keeps the base server URL, so the
 * base class sends it as a POST. That path puts every parameter except email and password into
 * JSON in the URL.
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

public class AddFavoriteRequest  extends BetterPriceServerRequest {
    private FavoriteItem favoriteItem;

    public AddFavoriteRequest(FavoriteItem aFavoriteItem, BetterPriceServerRequestDelegate aDelegate, Activity aContext, Handler uiTheadHandler) {
        super(aDelegate, aContext, uiTheadHandler);
        this.favoriteItem = aFavoriteItem;
    }

    @Override
    protected HashMap<String, Object> getRequestParameters() {
        HashMap<String, Object> requestParameters = new HashMap<String, Object>();
        addCurrentUserInfoParameters(requestParameters);
        // This call also writes userid, city and province again, with the same values, before
        // adding email and password, so the call above adds nothing new.
        addCurrentUserAuthenticationParameters(requestParameters);

        requestParameters.put("type", "add");

        try {
            JSONArray favoriteItemList = new JSONArray();
            JSONObject itemData = new JSONObject();
            // "fid" is always sent as an empty string from this class.
            itemData.put("fid", "");
            itemData.put("tag", favoriteItem.getFavoriteTag().getTagName());
            itemData.put("barcodeid", favoriteItem.getProductItem().getProductId());
            favoriteItemList.put(itemData);
            // The value is a JSONArray, not a String. This works only because the base-URL path in
            // run folds it into the JSON placed in the URL, while the form body keeps just email
            // and password, which are cast to String.
            requestParameters.put("flist", favoriteItemList);
        } catch (JSONException e) {
            // getRequestParameters declares no checked exceptions, so this wrapper must be
            // unchecked. It is raised from doRequest on the caller's thread before any delegate
            // callback fires.
            throw new InvalidJSONDataException("Compose add favorite item JSON request with error[" + e.getMessage() + "]!", e);
        }
        return requestParameters;
    }

    @Override
    protected String getRequestType() {
        // addCommonRequestParameters sends this as "reqtype"="9".
        return "9";
    }
}
