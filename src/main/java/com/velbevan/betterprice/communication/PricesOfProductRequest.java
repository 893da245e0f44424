/*
 * Looks up prices for one product. The product's id is sent under the key barcodeid together with
 * the current user's info, and the request type is "14".
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.ProductItem;

import java.util.HashMap;

public class PricesOfProductRequest extends BetterPriceServerRequest {

	private ProductItem productItem;
	
	public PricesOfProductRequest(ProductItem productItem, BetterPriceServerRequestDelegate requestDelegate, Activity context, Handler uiTheadHandler) {
		super(requestDelegate, context, uiTheadHandler);
		this.productItem=productItem;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		// The id is read when the map is built; a null productItem throws NullPointerException at
		// this point.
		requestParameters.put("barcodeid", this.productItem.getProductId());
		this.addCurrentUserInfoParameters(requestParameters);

		return requestParameters;
	}
	
	@Override
	protected String getRequestType() {

		return "14";
	}
}
