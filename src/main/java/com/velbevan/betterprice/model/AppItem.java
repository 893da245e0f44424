/*
 * Holds one app entry read from a JSON object. Each field comes from optString, so a missing key
 * gives an empty string instead of an exception, and there are no setters to change the values
 * later.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class AppItem {

	private String name;
	private String icon;
	private String shortDesc;
	private String size;
	private String downloadUrl;

	public AppItem(JSONObject jsonData) {
		name = jsonData.optString("name");
		icon = jsonData.optString("icon");
		shortDesc = jsonData.optString("short_desc");
		size = jsonData.optString("size");
		downloadUrl = jsonData.optString("download_url");
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public String getSize() {
		return size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

}
