package com.velbevan.betterprice.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagName;
	private int totalItemCount;
	private ArrayList<FavoriteItem> favoriteItems;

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
