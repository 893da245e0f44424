/*
 * Asks the server to add a Taobao item to favorites with a POST to a v3 path that carries the item
 * id. Nothing is sent as parameters or in a body.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.HashMap;

public class AddTaoBaoFavoriteRequest extends BetterPriceServerRequest {
    private TaoBaoItem taoBaoItem;

    public AddTaoBaoFavoriteRequest(TaoBaoItem aTaoBaoItem, BetterPriceServerRequestDelegate aDelegate, Activity aContext, Handler uiTheadHandler) {
        super(aDelegate, aContext, uiTheadHandler);
        this.taoBaoItem = aTaoBaoItem;
    }

    @Override
    protected HashMap<String, Object> getRequestParameters() {
        // The empty map means run attaches no form entity to the POST, and no reqtype is added
        // because getRequestType stays null.
        return new HashMap<String, Object>();
    }

    @Override
    protected String getServerURL() {
        StringBuffer url = new StringBuffer();
        url.append(COMMON_SERVER_URL_V3);
        url.append("taobao/item/");
        // The id goes into the path unencoded. For example, id 123 gives COMMON_SERVER_URL_V3 +
        // "taobao/item/123/add_favorite/".
        url.append(taoBaoItem.getItemId());
        url.append("/add_favorite/");
        return url.toString();
    }

    @Override
    protected String getRequestMethod() {
        // This override is required: the default method is GET for any URL other than
        // COMMON_SERVER_URL.
        return "POST";
    }
}
