/*
 * Pairs a favorite tag with the product it holds, either from existing objects or parsed from
 * JSON, where the same object supplies both the favorite id and the product fields.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class FavoriteItem extends BaseModel {
	private String itemId;
	private FavoriteTag favoriteTag;
	private ProductItem productItem;
	private UserPrice userPrice;

	/**
	 * Skips parsing, so itemId and userPrice stay null until set.
	 */
	public FavoriteItem(FavoriteTag favoriteTag, ProductItem productItem) {
		this.favoriteTag = favoriteTag;
		this.productItem = productItem;
	}

	public FavoriteItem(FavoriteTag favoriteTag, JSONObject jsonData) {
		// Parsing runs first inside the base constructor; the tag is assigned only afterwards.
		super(jsonData);
		this.favoriteTag = favoriteTag;
	}

	protected void initialWithJSONData(JSONObject jsonData) {
		itemId = jsonData.optString("fid"); // favorite item id
		productItem = new ProductItem(jsonData);
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public ProductItem getProductItem() {
		return productItem;
	}

	public void setProductItem(ProductItem productItem) {
		this.productItem = productItem;
	}

	public UserPrice getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(UserPrice userPrice) {
		this.userPrice = userPrice;
	}

	public FavoriteTag getFavoriteTag() {
		return favoriteTag;
	}

	public void setFavoriteTag(FavoriteTag favoriteTag) {
		this.favoriteTag = favoriteTag;
	}
	
}
