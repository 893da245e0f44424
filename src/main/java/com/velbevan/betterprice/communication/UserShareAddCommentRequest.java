/*
 * Posts a comment and a loveit value on one shared image. The image id is not a parameter but a
 * path segment, so ".../user_share/comment_share_image/7/" targets image 7.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class UserShareAddCommentRequest extends BetterPriceServerRequest {

	String imageId;
	String comment;
	/**
	 * Sent exactly as given; this class gives it no default and no check.
	 */
	String loveit;
	
	public UserShareAddCommentRequest(BetterPriceServerRequestDelegate delegate,Activity context,Handler handler,
			String imageId,String comment,String loveit) {
		super(delegate, context,handler);
		this.imageId = imageId;
		this.comment = comment;
		this.loveit = loveit; 
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		requestParameters.put("comment", comment);
		requestParameters.put("loveit", loveit);
		return requestParameters;
	}

	@Override
	protected String getRequestMethod() {
		return "POST";
	}
	
	@Override
	protected String getServerURL() {
		// Unlike the mobile/v3 requests, this path sits directly under the site root.
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.shop-api.example/");
		sb.append("user_share/comment_share_image/");
		sb.append(imageId);
		sb.append("/");
		return sb.toString();
	}
	
	
	
}
