/*
 * Loads one page of a merchant top-list view. target sets the first path segment. The second
 * segment is promotionId, or, when that is empty, the list id read from MerchantTopListActivity.
 * The category and promotion-type filters are optional parameters sent next to the pagination
 * fields.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.MerchantTopListActivity;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class MerchantRequest extends BetterPriceServerRequest {
	private String category_id = "";
	private String promotion_type_id = "";
	private String target;
	private String promotionId;

	public MerchantRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler, String target, String category_id, String promotion_type_id, String promotionId) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.category_id = category_id;
		this.promotion_type_id = promotion_type_id;
		this.promotionId = promotionId;
		this.target = target;
	}

	@Override
	protected String getServerURL() {
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append(target + "/");
		// promotionId must be non-null. For example, target "merchant_top_list" with promotionId
		// "" and a list id of 5 gives merchant_top_list/5/.
		if(promotionId.equals("")){
			url.append(MerchantTopListActivity.getChartsList_id() + "/");
		}else{
			url.append(promotionId + "/");
		}
		return url.toString();
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// Each filter is sent only when it is non-empty, and both must be non-null because equals
		// is called on them.
		if (!promotion_type_id.equals(""))
			requestParameters.put("promotion_type", promotion_type_id);
		if (!category_id.equals("") )
			requestParameters.put("category", category_id);
		// The pagination fields are added after the filters, by the base class helper.
		addPaginationParameters(requestParameters);
		return requestParameters;
	}

    protected String getRequestType(){
        return null;
    }
}
