/*
 * Builds a POST to an email_shopping endpoint for a product or a price, with an empty parameter
 * map. The merchantTag flag chooses between the product/price paths and the
 * merchant_promotion/merchant_product paths.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class ShareProductInfoRequest extends BetterPriceServerRequest {
	private String productId;
	private String priceId;
	private boolean merchantTag;
	
	public ShareProductInfoRequest(BetterPriceServerRequestDelegate delegate, Activity context,
			Handler uiTheadHandler, String productId, String priceId, boolean merchantTag) {
		super(delegate, context, uiTheadHandler);
		this.productId = productId;
		this.priceId = priceId;
		this.merchantTag = merchantTag; // 判断是商人;
	}
	
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		// Every identifier travels in the URL path, so the map stays empty.
		HashMap<String,Object> requestParameters = new HashMap<String,Object>();
		return requestParameters;
	}
	
	@Override
	protected String getRequestMethod()
	{
		return "POST";
	}
	
	@Override
	protected String getServerURL()
	{
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		// Each non-empty id appends its own segment, product before price. With merchantTag false,
		// productId "5" and priceId "", the URL ends in product/5/email_shopping/. A null id
		// throws NullPointerException from equals, so an unused id must be passed as "".
		if(!this.merchantTag){
		if(!this.productId.equals(""))
			queryString.append("product/"+this.productId+"/email_shopping/");
		if(!this.priceId.equals(""))
			queryString.append("price/"+this.priceId+"/email_shopping/");
		
		}else{
			if(!this.productId.equals(""))
				queryString.append("merchant_promotion/"+this.productId+"/email_shopping/");
			if(!this.priceId.equals(""))
				queryString.append("merchant_product/"+this.priceId+"/email_shopping/");
		}
		return queryString.toString();
	}

}
