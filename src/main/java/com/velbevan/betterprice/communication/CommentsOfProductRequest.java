/*
 * Fetches one page of comments for a product. The parameters carry the product id plus the user
 * and pagination fields, and a fixed type code tags the call. The response check adds an
 * empty-result rule on top of the base class's error check.
 */
package com.velbevan.betterprice.communication;

import android.app.Activity;
import android.os.Handler;

import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.exception.ServerProcessException;
import com.velbevan.betterprice.model.ProductItem;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentsOfProductRequest extends BetterPriceServerRequest {
	
	private ProductItem productItem;

	public CommentsOfProductRequest(ProductItem productItem, BetterPriceServerRequestDelegate serverRequestDelegate,
			Activity activity, Handler uiTheadHandler) {
		super(serverRequestDelegate, activity, uiTheadHandler);
		this.productItem = productItem;
	}

	@Override
	protected HashMap<String, Object> getRequestParameters() {
		HashMap<String, Object> requestParameters = new HashMap<String, Object>();
		// The product id is sent under the key barcode_id, so productItem must be non-null.
		requestParameters.put("barcode_id", productItem.getProductId());
		this.addCurrentUserInfoParameters(requestParameters);
		this.addPaginationParameters(requestParameters);
		return requestParameters;
	}

	@Override
	protected String getRequestType() {
		return "21";
	}
	
	@Override
	protected void checkServerErrorMessage(JSONObject responseJSON) throws ServerProcessException{
		super.checkServerErrorMessage(responseJSON);
		int commentsCount = responseJSON.optInt("rowcount",0);
		if (commentsCount == 0){
			throw new ServerProcessException("暂无评论!");
		}
	}

}
