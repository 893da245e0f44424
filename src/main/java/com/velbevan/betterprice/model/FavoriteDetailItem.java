/*
 * Parses one page of a favorites list from JSON, turning each entry of its array into a typed
 * model chosen by the list's type string. Product, promotion and Taobao lists map every entry to
 * one class, while a recent list picks each entry's class from the keys it carries. The result is
 * a list of plain objects that callers must check by type.
 */
package com.velbevan.betterprice.model;

import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteDetailItem extends BaseModel {
	private String itemKey;
	private String itemType;
	private int totalItemCount;
	private int pageCount;
	private List<Object> favoriteItems;

	public FavoriteDetailItem(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// Read first because the loop below branches on it; a missing key gives an empty string,
		// which matches no branch and leaves the list empty.
		itemType = jsonData.optString("item_type");
		itemKey = jsonData.optString("item_key");
		totalItemCount = jsonData.optInt("total_item_count");
		pageCount = jsonData.optInt("page_count");
		JSONArray arrayData = jsonData.optJSONArray("favorite_items");
		// Created even when the array is absent, so an instance parsed from JSON never holds a
		// null list.
		favoriteItems = new ArrayList<Object>();
		for (int i = 0; arrayData != null && i < arrayData.length(); ++i) {
			JSONObject jsonObject = arrayData.optJSONObject(i);
			if (itemType.equals("product")) {
				ProductItem productItem = new ProductItem(jsonObject);
				favoriteItems.add(productItem);
			} else if (itemType.equals("promotion")) {
				MerchantPromotion merchantPromotion = new MerchantPromotion(
						jsonObject);
				favoriteItems.add(merchantPromotion);
			} else if (itemType.equals("taobao_item")) {
				TaoBaoItem taoBaoItem = new TaoBaoItem(jsonObject);
				favoriteItems.add(taoBaoItem);
			} else if (itemType.equals("recent")) { // Mixed types, detected by their keys.
				if (jsonObject.has("promotion_content")) {
					MerchantPromotion merchantPromotion = new MerchantPromotion(
							jsonObject);
					favoriteItems.add(merchantPromotion);
				} else if (jsonObject.has("item_30_volume")) {
					TaoBaoItem taoBaoItem = new TaoBaoItem(jsonObject);
					favoriteItems.add(taoBaoItem);
				} else if (jsonObject.has("product_id")) {
					ProductItem productItem = new ProductItem(jsonObject);
					favoriteItems.add(productItem);
				}
			}
		}
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public List<Object> getFavoriteItems() {
		return favoriteItems;
	}

	public void setFavoriteItems(List<Object> favoriteItems) {
		this.favoriteItems = favoriteItems;
	}

}
