/*
 * Fetches the category tree of a merchant top list, filtered by category and promotion type. The
 * list id is not stored on the request. It is read from MerchantTopListActivity when the URL is
 * built, so that static value must already hold the wanted list.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.MerchantTopListActivity;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MerchantCategoryTreeRequest extends BetterPriceServerRequest {
	/**
	 * These start as empty strings but the constructor always overwrites them, even with null.
	 */
	private String category_id = "";
	private String promotion_type_id = "";

	public MerchantCategoryTreeRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, String category_id, String promotion_type_id) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.category_id = category_id;
		this.promotion_type_id = promotion_type_id;
	}

	@Override
	protected String getServerURL() {
		// A list id of 5 gives merchant_top_list/5/category_tree/ after the v3 prefix.
		return "http://www.shop-server.example/mobile/v3/" + "merchant_top_list/" + MerchantTopListActivity.getChartsList_id() + "/category_tree/";
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// Both keys are always sent, even when their values are empty.
		requestParameters.put("category", category_id);
		requestParameters.put("promotion_type", promotion_type_id);
		return requestParameters;
	}

    protected String getRequestType(){
        return null;
    }

}
