/*
 * Searches for points of interest near the device. GPSUtil supplies latitude and longitude from
 * the stored Activity. An optional range and search keyword are added when they are non-empty, and
 * the request goes to the lbs search_poi_by_coord path.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.util.GPSUtil;

import java.util.HashMap;

public class SearchPoiRequest extends BetterPriceServerRequest {
	/**
	 * Kept here as well as passed to super, because GPSUtil reads it when the parameters are
	 * built.
	 */
	Activity context;
	String range;
	String searchKeyword;
	public SearchPoiRequest(
			BetterPriceServerRequestDelegate requestDelegate,
			Activity context, Handler uiTheadHandler,String range,String searchKeyword) {
		super(requestDelegate, context, uiTheadHandler);
		this.context = context;
		this.range=range;
		this.searchKeyword=searchKeyword;
	}
	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String,Object>requestParameters=new HashMap<String,Object>();
		// The coordinates are read when the map is built, so they reflect what GPSUtil reports at
		// that moment, not at construction.
		requestParameters.put("latitude", GPSUtil.getLatitude(this.context));
		requestParameters.put("longitude", GPSUtil.getLongitude(this.context));
		// Null and empty are treated alike: a range of "" omits the key entirely instead of
		// sending an empty value, and the keyword follows the same rule.
		if(this.range!=null&&!this.range.equals("")){
			requestParameters.put("range", this.range);
		}
		if(this.searchKeyword!=null&&!this.searchKeyword.equals("")){
			requestParameters.put("search_keyword", this.searchKeyword);
		}
		return requestParameters;
	}
	@Override
	protected String getServerURL() {
		StringBuffer queryString = new StringBuffer();
		queryString.append("http://www.price-server.example/");
		queryString.append("lbs/search_poi_by_coord/");
		return queryString.toString();
	}
}
