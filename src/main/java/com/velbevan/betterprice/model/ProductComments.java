/*
 * Parses a product's comment page from JSON. Four header values are copied as strings, and each
 * entry of product_comments becomes a CommentItem in array order. The list is empty when that
 * array is missing or is not an array.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductComments extends BaseModel {
	
	private String productShortDescription;
	/**
	 * Read from its own key as text and never derived from productComments, so it can differ from
	 * the list's size.
	 */
	private String totalCommentsCount;
	private String productId;
	private List<CommentItem> productComments;
	private String productName;

	public ProductComments(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.productShortDescription = jsonData.optString("product_short_description");
		this.totalCommentsCount = jsonData.optString("total_comments_count");
		this.productId = jsonData.optString("product_id");
		this.productName = jsonData.optString("product_name");
		this.productComments = new ArrayList<CommentItem>();
		JSONArray array = jsonData.optJSONArray("product_comments");
		
		// The null check in the condition gives zero passes for a missing array. A non-object
		// element reaches CommentItem as null.
		for (int i = 0; array != null && i < array.length(); i++) {
			CommentItem commentItem = new CommentItem(array.optJSONObject(i));
			productComments.add(commentItem);
		}
	}

	public String getProductShortDescription() {
		return productShortDescription;
	}

	public void setProductShortDescription(String productShortDescription) {
		this.productShortDescription = productShortDescription;
	}

	public String getTotalCommentsCount() {
		return totalCommentsCount;
	}

	public void setTotalCommentsCount(String totalCommentsCount) {
		this.totalCommentsCount = totalCommentsCount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this model.
	 */
	public List<CommentItem> getProductComments() {
		return productComments;
	}

	public void setProductComments(List<CommentItem> productComments) {
		this.productComments = productComments;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
