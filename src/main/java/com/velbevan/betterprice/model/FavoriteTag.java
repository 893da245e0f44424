/*
 * Reads only the tag name and total count from JSON, in initialWithJSONData. The favorite items
 * are never read from JSON, so getFavoriteItems returns null until setFavoriteItems supplies a
 * list.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A favorite tag as the server lists it ("tag_name", "item_count"); the favorite items under it are
 * filled in page by page.
 */
public class FavoriteTag extends BaseModel {

	/**
	 * A fixed serialVersionUID keeps a serialized tag readable, such as one passed as the
	 * "_favoriteTag" intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private String tagName;
	private int totalItemCount;
	private ArrayList<FavoriteItem> favoriteItems;

	public FavoriteTag(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		tagName = jsonData.optString("tag_name");
		// optInt gives 0 when "item_count" is absent or cannot be read as a number, so a tag built
		// from a name alone reports zero items.
		totalItemCount = jsonData.optInt("item_count");
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public ArrayList<FavoriteItem> getFavoriteItems() {
		return favoriteItems;
	}

	public void setFavoriteItems(ArrayList<FavoriteItem> favoriteItems) {
		this.favoriteItems = favoriteItems;
	}

}
