/*
 * Builds a category tree from search JSON: each node copies its id, name, result count and
 * tree-start id as strings, then builds one child node per object in its "sub_categorys" array,
 * recursing into each child the same way. Every node also carries an expand flag that starts false
 * and an int level, supplied by the caller for the root and raised by one per nesting step; both
 * have setters for callers that change them later.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoSearchCategoryModel extends BaseModel{

	private String categoryResultCount;
	private String treeStartCategoryId;
	private String categoryName;
	private String categoryId;
	private List<TaoBaoSearchCategoryModel> subCategorys;
	private boolean expand;
	private int parent;
	
	/**
	 * `parent` is assigned before parsing because initialWithJSONData passes `this.parent + 1` to
	 * each child; a root built with 0 gives its children 1 and their children 2.
	 */
	public TaoBaoSearchCategoryModel(JSONObject jsonData, int parent){
		this.parent = parent;
		this.initialWithJSONData(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.categoryId = jsonData.optString("category_id");
		this.categoryResultCount = jsonData.optString("category_result_count");
		this.treeStartCategoryId = jsonData.optString("tree_start_category_id");
		this.categoryName = jsonData.optString("category_name");
		this.expand=false;
		// An empty array prints as "[]", length 2, so it fails this test and `subCategorys` stays
		// null rather than becoming an empty list, as it also does when the key is missing.
		if(jsonData.has("sub_categorys") && jsonData.optString("sub_categorys").toString().trim().length()>2){
			JSONArray category_array = jsonData.optJSONArray("sub_categorys");
			this.subCategorys = new ArrayList<TaoBaoSearchCategoryModel>();
			for(int i=0;i<category_array.length();i++){
				TaoBaoSearchCategoryModel category = new TaoBaoSearchCategoryModel(category_array.optJSONObject(i), this.parent+1);
				this.subCategorys.add(category);
			}
		}
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<TaoBaoSearchCategoryModel> getSubCategorys() {
		return subCategorys;
	}

	public void setSubCategorys(List<TaoBaoSearchCategoryModel> subCategorys) {
		this.subCategorys = subCategorys;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryResultCount() {
		return categoryResultCount;
	}

	public void setCategoryResultCount(String categoryResultCount) {
		this.categoryResultCount = categoryResultCount;
	}

	public String getTreeStartCategoryId() {
		return treeStartCategoryId;
	}

	public void setTreeStartCategoryId(String treeStartCategoryId) {
		this.treeStartCategoryId = treeStartCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
