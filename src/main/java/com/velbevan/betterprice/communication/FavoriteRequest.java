/*
 * Posts a favorite action whose whole meaning lives in the URL path. The type, product id and
 * dealType become three path segments, and the parameter map is always empty.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class FavoriteRequest extends BetterPriceServerRequest {
	
	private String productId;
	private String type;
	private String dealType;

	public FavoriteRequest(BetterPriceServerRequestDelegate serverRequestDelegate, Activity activity, Handler uiTheadHandler,String productId,String type,String dealType) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.productId = productId;
		this.type = type;
		this.dealType = dealType;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		return new HashMap<String, Object>();
	}
	
	@Override
	protected String getRequestMethod() {
		return "POST";
	}

	@Override
	protected String getServerURL() {
		// For type "product", id "42" and dealType "fav", the path after the v3 prefix becomes
		// product/42/fav/. The parts are appended exactly as given.
		StringBuffer url = new StringBuffer();
		url.append("http://www.shop-server.example/mobile/v3/");
		url.append(type + "/");
		url.append(productId);
		url.append("/" + dealType + "/");
		return url.toString();
	}

}
