/*
 * Lists the comments on one shared image page by page. The image id goes into the URL path and the
 * map carries only the pagination values.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;

import java.util.HashMap;

public class UserShareViewCommentRequest extends BetterPriceServerRequest {

	String imageId;
	
	public UserShareViewCommentRequest(BetterPriceServerRequestDelegate delegate,Activity context,Handler handler,
			String imageId) {
		super(delegate, context,handler);
		this.imageId = imageId;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		addPaginationParameters(parameters);
		return parameters;
	}
	
	@Override
	protected String getServerURL() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.shop-api.example/");
		sb.append("user_share/list_image_comments/");
		// imageId "7" gives ".../user_share/list_image_comments/7/". A null id puts "null/" in the
		// path.
		sb.append(imageId+"/");
		return sb.toString();
	}
}
