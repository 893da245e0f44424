package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class UserShareCommentItem {

	private String userName;
	private String userIcon;
	private String comment;

	public UserShareCommentItem(JSONObject jsonData) {
		userName = jsonData.optString("user_name");
		userIcon = jsonData.optString("user_icon");
		comment = jsonData.optString("comment");
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getComment() {
		return comment;
	}

}
