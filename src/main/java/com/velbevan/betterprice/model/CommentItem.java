/*
 * Holds one comment record whose values are all copied as strings from a JSON object, with plain
 * getters and setters. Parsing happens once, inside the base constructor, and nothing validates or
 * converts the values.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

public class CommentItem extends BaseModel {
	private String merchantName;
	private String commentId;
	private String sourceUrl;
	private String publishUser;
	private String publishDatetime;
	private String rating;
	private String content;
	private String subject;

	/**
	 * A null object skips parsing and leaves every field null; a non-null object missing a key
	 * gives an empty string for that field.
	 */
	public CommentItem(JSONObject jsonData) {
		super(jsonData);
	}

	/**
	 * Runs from the base constructor before this class's field initializers, so giving any field
	 * an initializer would overwrite the parsed value.
	 */
	protected void initialWithJSONData(JSONObject jsonData) {
		// Rating stays text, so callers must parse it themselves.
		rating = jsonData.optString("rating");
		merchantName = jsonData.optString("merchant_name");
		commentId = jsonData.optString("comment_id");
		sourceUrl = jsonData.optString("source_url");
		content = jsonData.optString("content");
		publishUser = jsonData.optString("publish_user");
		publishDatetime = jsonData.optString("publish_datetime");
		subject = jsonData.optString("subject");
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(String publishUser) {
		this.publishUser = publishUser;
	}

	public String getPublishDatetime() {
		return publishDatetime;
	}

	public void setPublishDatetime(String publishDatetime) {
		this.publishDatetime = publishDatetime;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
