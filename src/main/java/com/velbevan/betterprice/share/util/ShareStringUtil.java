/*
 * Builds share text from a fixed Chinese lead-in plus details of the shared object.
 */
package com.velbevan.betterprice.share.util;

import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductItem;

public class ShareStringUtil {

	/**
	 * A MerchantPromotion adds its product name and then its URL, with no separator. A ProductItem
	 * adds only its name. Null or any other type returns just the lead-in.
	 */
	public static String formatFromContent(Object keyObject) {
		String org = "跟大家分享一个我发现的好东西：";
		if (keyObject instanceof MerchantPromotion) {
			MerchantPromotion mMerchantPromotion = (MerchantPromotion) keyObject;
			org += mMerchantPromotion.getProductName();
			org += mMerchantPromotion.getMerchantProductUrl();
		} else if (keyObject instanceof ProductItem) {
			ProductItem mProductItem = (ProductItem) keyObject;
			org += mProductItem.getName();
		}
		return org;
	}

}
