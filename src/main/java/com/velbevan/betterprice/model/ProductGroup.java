/*
 * Parses a product category wrapped in a one-key JSON object such as {"k": {...}}. The first key
 * is used to reach the inner object, whose keys fill the id, code, name, logo URL and total count,
 * plus a list of ProductItem models. getLocalImageName returns the category code.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductGroup extends BaseModel {
	
	private String groupId;
	private String groupName;
	private String groupLogo;
	private String groupCode;
	private List<ProductItem> groupProducts;
	private int totalCount;

	public ProductGroup(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		
		// Takes the first key that keys() yields. An empty object makes next() throw
		// NoSuchElementException, and with several keys the choice depends on the JSONObject's key
		// order. The name here is only a lookup key and is replaced by category_name below.
		this.groupName = (String) jsonData.keys().next();
		
		// If the value under that key is not an object, groupData is null and the next line throws
		// NullPointerException.
		JSONObject groupData = jsonData.optJSONObject(groupName);
		this.groupId = groupData.optString("category_id");
		this.groupCode = groupData.optString("category_code");
		this.groupName = groupData.optString("category_name");
		this.groupLogo = groupData.optString("logo_image_url");
		// optInt gives 0 when total_count is missing. It is read on its own and need not equal
		// groupProducts.size().
		this.totalCount = groupData.optInt("total_count");
		this.groupProducts = new ArrayList<ProductItem>();
		JSONArray productItemsData = groupData.optJSONArray("product_list");
		
		for(int i = 0; productItemsData!=null && i<productItemsData.length(); i++) {
			JSONObject productItemData = productItemsData.optJSONObject(i);
			ProductItem item = new ProductItem(productItemData);
			this.groupProducts.add(item);
		}
	}
	
	
	public String getLocalImageName() {
		return groupCode;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<ProductItem> getGroupProducts() {
		return groupProducts;
	}

	public void setGroupProducts(List<ProductItem> groupProducts) {
		this.groupProducts = groupProducts;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

}
