/*
 * Reads the commenter's name, icon and comment text with optString in initialWithJSONData, so an
 * absent key becomes an empty string. With no setters, the item stays as it was read.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

/**
 * One comment on a shared image, as the share list's "comment_list" and the comment list's
 * "image_comment_list" carry it.
 */
public class UserShareCommentItem extends BaseModel {

	private String userName;
	private String userIcon;
	private String comment;

	public UserShareCommentItem(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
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
