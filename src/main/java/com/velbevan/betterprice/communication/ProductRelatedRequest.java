/*
 * Fetches products related to a given product. The product id goes into the URL path, while the
 * relation type and pagination go into the parameters. getRequestType returns null instead of a
 * type string.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class ProductRelatedRequest extends BetterPriceServerRequest {

	private String related_product_id;
	private String related_type;
	public ProductRelatedRequest(BetterPriceServerRequestDelegate requestDelegate,
			Activity context, Handler uiTheadHandler,String related_product_id, String related_type) {
		super(requestDelegate, context, uiTheadHandler);
		this.related_product_id = related_product_id;
		this.related_type = related_type;
	}
	@Override
	protected String getServerURL()
	{
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/mobile/v3/");
		// For id 7, the URL becomes the v3 prefix followed by product/7/related_products/; a null
		// id becomes the literal text "null".
		queryString.append("product/"+this.related_product_id+"/related_products/");
		return queryString.toString();
	}
	
	@Override
	protected HashMap<String, Object> getRequestParameters()
	{
		HashMap<String,Object> requestparames = new HashMap<String,Object>();
		// related_type is put even when it is null; HashMap accepts null values, so the key is
		// always present.
		requestparames.put("related_type",this.related_type);
		this.addPaginationParameters(requestparames);
		return requestparames;
	}
	
	@Override
	protected String getRequestType()
	{
		return null;
	}

}
