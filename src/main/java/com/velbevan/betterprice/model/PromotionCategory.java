/*
 * Builds a tree of promotion categories from nested JSON. Each node copies its id, name and count
 * as strings and turns sub_categorys into child nodes, each one level deeper. The parent field
 * carries that depth. The expand field holds a flag that parsing never touches.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionCategory extends BaseModel {

	private static final long serialVersionUID = 1L;
	private boolean expand;
	private String categoryPromotionCount;
	private String categoryId;
	private List<PromotionCategory> subCategorys;
	private String categoryName;
	private int parent;

	/**
	 * Does not pass the JSON to BaseModel. It sets parent before parsing because the child
	 * constructors below read parent to compute their own depth; reversed, every child would get
	 * depth 1.
	 */
	public PromotionCategory(JSONObject jsonData, int parent) {
		this.parent = parent;
		initialWithJSONData(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.categoryPromotionCount = jsonData.optString("category_promotion_count");
		this.categoryId = jsonData.optString("category_id");
		this.categoryName = jsonData.optString("category_name");
		JSONArray sub_categorys_array = jsonData.optJSONArray("sub_categorys");
		// When sub_categorys is missing or is not an array, subCategorys stays null rather than
		// empty, so leaf nodes need a null check.
		if (sub_categorys_array != null) {
			subCategorys = new ArrayList<PromotionCategory>();
			for (int i = 0; i < sub_categorys_array.length(); i++) {
				JSONObject tempJSON = sub_categorys_array.optJSONObject(i);
				// Depth grows by one per level. A root built with 0 gives children 1 and
				// grandchildren 2.
				PromotionCategory subCategory = new PromotionCategory(tempJSON, parent + 1);
				subCategorys.add(subCategory);
			}
		}

	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public String getCategoryPromotionCount() {
		return categoryPromotionCount;
	}

	public void setCategoryPromotionCount(String categoryPromotionCount) {
		this.categoryPromotionCount = categoryPromotionCount;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public List<PromotionCategory> getSubCategorys() {
		return subCategorys;
	}

	public void setSubCategorys(List<PromotionCategory> subCategorys) {
		this.subCategorys = subCategorys;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
