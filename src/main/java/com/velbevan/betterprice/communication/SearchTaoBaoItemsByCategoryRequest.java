/*
 * Searches items in one category. Every filter on the TaoBaoCategory is copied into the map when
 * it is built, with booleans as the strings "True" or "False", plus the sort field and pagination.
 * The request goes to the taobao/search path. Caching is allowed, with the same age as the other
 * search requests.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.taobao.TaoBaoCategory;

import java.util.HashMap;

public class SearchTaoBaoItemsByCategoryRequest extends BetterPriceServerRequest {
	
	/**
	 * Read only when the parameters are built, so changes made to it before then appear in the
	 * request.
	 */
	private TaoBaoCategory taobaoCategory;
	
	public SearchTaoBaoItemsByCategoryRequest(TaoBaoCategory taobaoCategory, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.taobaoCategory=taobaoCategory;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		requestParameters.put("q", this.taobaoCategory.getSearchKeyword());
		requestParameters.put("category", this.taobaoCategory.getCategoryId());
		requestParameters.put("seller", this.taobaoCategory.getSellerNick());
		requestParameters.put("product", this.taobaoCategory.getProductId());
		requestParameters.put("location_state", this.taobaoCategory.getLocationState());
		requestParameters.put("location_city", this.taobaoCategory.getLocationCity());
		// Booleans become capitalised strings: isMall() true puts is_mall=True, and false still
		// puts the key with "False", so each of the three flags is always present.
		requestParameters.put("is_mall", this.taobaoCategory.isMall()?"True":"False");
		requestParameters.put("is_cod", this.taobaoCategory.isCod()?"True":"False");
		requestParameters.put("is_security", this.taobaoCategory.isSecurity()?"True":"False");
		
		requestParameters.put("first_sort_by", this.taobaoCategory.getFirstSortBy());

		// Pagination is added last; because HashMap.put overwrites, any key it shared with the
		// filters above would replace the filter value.
		this.addPaginationParameters(requestParameters);

		return requestParameters;
	}
	
	@Override
	protected String getServerURL() {

		return "http://www.price-server.example/mobile/v3/" +"taobao/search/";
	}
	@Override
	protected boolean isAllowedCache() {
		return true;
	}
	@Override
	protected long expirationAge() {
		//一小时
		return 3600000L;
	}
}
