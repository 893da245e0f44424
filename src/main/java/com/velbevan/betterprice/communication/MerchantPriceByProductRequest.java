/*
 * Fetches merchant prices for a product one page at a time. The product id and a caller-given
 * suffix form the URL path, and the only parameters are the pagination ones.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MerchantPriceByProductRequest extends BetterPriceServerRequest {
	
	private String related_product_id;
	private String params;

	public MerchantPriceByProductRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler
	,String related_product_id,String params) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.related_product_id = related_product_id;
		this.params = params;
	}

	@Override
	protected String getServerURL() {
		// params is appended raw with no slash added after it, so it sets the end of the path. For
		// example, id 7 with "prices/" gives product/7/prices/.
		return "http://www.shop-server.example/mobile/v3/" + "product/" + related_product_id + "/" + params;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestparames = new HashMap<String, Object>();
		addPaginationParameters(requestparames);
		return requestparames;
	}

    protected String getRequestType(){
        return null;
    }
}
